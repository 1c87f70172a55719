/*
 * Mutable holder for one message passed to a connection's sendMessage, carrying source and
 * destination IDs, the protobuf operation, raw bytes, a result handler and a timeout.
 */
package com.minelix.connectcommon.network;

import com.google.protobuf.GeneratedMessageV3;
import com.zehnder.connect.proto.Zehnder;

import java.util.Date;
import java.util.UUID;

public class GatewayMessage {
    public UUID srcUUID;
    public UUID dstUUID;
    public byte[] operation;
    public long reference;
    public Zehnder.GatewayOperation.OperationType gatewayOperationType;
    public GeneratedMessageV3 gatewayOperation;
    public GatewayConnection.IResultHandler resultHandler;
    public byte[] body;
    public Date timeout;
    public Long timeoutLong;
};
