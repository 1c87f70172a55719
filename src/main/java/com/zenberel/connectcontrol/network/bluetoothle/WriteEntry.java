package com.zenberel.connectcontrol.network.bluetoothle;

import com.minelix.connectcommon.network.GatewayMessage;

import java.util.Date;

/**
 * One framed gateway message queued for writing to the write characteristic in chunks.
 * writtenBytes counts the bytes already confirmed; retries counts how often it was sent again.
 */
public class WriteEntry {
    /**
     * Used when the message carries no timeout of its own; the same 10 s GatewayConnection uses.
     */
    public static final long DEFAULT_TIMEOUT_MS = 10000;

    public GatewayMessage gatewayMessage;
    public byte[] data;
    public int writtenBytes = 0;
    public int retries = 0;
    /**
     * Milliseconds allowed for a chunk or for the reply: the message's timeoutLong, else
     * DEFAULT_TIMEOUT_MS.
     */
    public long timeout;
    /**
     * Deadline of the chunk in flight; null until the first chunk is written.
     */
    public Date timeoutDate;

    public WriteEntry(GatewayMessage gatewayMessage, byte[] data) {
        this(gatewayMessage, data, 0);
    }

    public WriteEntry(GatewayMessage gatewayMessage, byte[] data, int retries) {
        this.gatewayMessage = gatewayMessage;
        this.data = data;
        this.retries = retries;
        this.timeout = gatewayMessage != null && gatewayMessage.timeoutLong != null ? gatewayMessage.timeoutLong : DEFAULT_TIMEOUT_MS;
    }

    public GatewayMessage getGatewayMessage() {
        return gatewayMessage;
    }

    public void setGatewayMessage(GatewayMessage gatewayMessage) {
        this.gatewayMessage = gatewayMessage;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getWrittenBytes() {
        return writtenBytes;
    }

    public void setWrittenBytes(int writtenBytes) {
        this.writtenBytes = writtenBytes;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public Date getTimeoutDate() {
        return timeoutDate;
    }

    public void setTimeoutDate(Date timeoutDate) {
        this.timeoutDate = timeoutDate;
    }
}
