/*
 * Holds one gateway found during discovery. It is built either from a parsed search reply plus the
 * packet's sender address, or directly from known values for an IP or Bluetooth entry. Each
 * construction stamps lastSeen with the current time, which the discovery list later refreshes and
 * uses for expiry. The uuid and its 16-byte form are kept together, so mac() can read bytes while
 * equals and hashCode work on the UUID. Two entries match only when their UUIDs agree and they
 * also share an IP or a Bluetooth address.
 */
package com.zenberel.connectcontrol.network.discovery;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.utils.Utils;
import com.zehnder.connect.proto.Zehnder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Formatter;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveredGateway {
    private static final Logger Log = LoggerFactory.getLogger(DiscoveredGateway.class);
    public Gateway.GatewayType gatewayType;
    public String serialNumber;
    public InetAddress ip;
    public Date lastSeen;
    public UUID uuid;
    public byte[] uuidbytes;
    public String siteName;
    public String bluetoothAddress;
    /**
     * Both this field and cloudConnectable stay null when a search reply did not carry them, so
     * null means unknown rather than zero or false.
     */
    public Integer availableConnections;
    public Boolean cloudConnectable;

    /**
     * For a gateway reached over IP. If getByName throws UnknownHostException, ip stays null while
     * every other field is still set, and bluetoothAddress is left null.
     */
    public DiscoveredGateway(Gateway.GatewayType gatewayType, String siteName, UUID uuid, String ipAddress, String serialNumber, Integer availableConnections, Boolean cloudConnectable) throws IllegalArgumentException {
        this.gatewayType = gatewayType;
        this.uuid = uuid;
        this.uuidbytes = Utils.UUIDtoBytes(uuid);
        try {
            this.ip = InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
        }
        this.lastSeen = new Date();
        this.siteName = siteName;
        this.serialNumber = serialNumber;
        this.availableConnections = availableConnections;
        this.cloudConnectable = cloudConnectable;
    }

    /**
     * For a gateway reached over Bluetooth. ip stays null here, so such an entry can only equal
     * another through the same UUID plus the same bluetoothAddress.
     */
    public DiscoveredGateway(Gateway.GatewayType gatewayType, String siteName, String bluetoothAddress, String serialNumber, UUID uuid, Integer availableConnections, Boolean cloudConnectable) throws IllegalArgumentException {
        this.gatewayType = gatewayType;
        this.uuid = uuid;
        this.uuidbytes = Utils.UUIDtoBytes(uuid);
        this.bluetoothAddress = bluetoothAddress;
        this.lastSeen = new Date();
        this.siteName = siteName;
        this.serialNumber = serialNumber;
        this.availableConnections = availableConnections;
        this.cloudConnectable = cloudConnectable;
    }

    /**
     * The IP carried inside the reply is only logged; the ip field takes the caller's address,
     * which in discovery is the UDP packet's sender.
     */
    public DiscoveredGateway(Zehnder.SearchGatewayResponse searchGatewayResponse, InetAddress ip) throws IllegalArgumentException {
        Log.debug("Search gateway response null: " + (searchGatewayResponse == null));

        if (searchGatewayResponse != null) {
	        Log.debug("Search gateway response:" +
    		        "\nuuid = " + searchGatewayResponse.getUuid() +
        	        ", \nipAddress = " + searchGatewayResponse.getIpaddress() +
            	    ", \ntype = " + searchGatewayResponse.getGatewayType() +
                    ", \nsiteName = " + searchGatewayResponse.getSiteName() +
                    ", \nserialNumber = " + searchGatewayResponse.getSerialNumber() + ", \n");
        }
        // Rejecting here guarantees a UUID on every reply-built entry, which equals and the
        // lookups in discovery rely on.
        if (searchGatewayResponse == null || !searchGatewayResponse.hasUuid() || !searchGatewayResponse.hasIpaddress()) {
            throw new IllegalArgumentException("Invalid searchGatewayResponse");
        }

        // The proto eValve type maps to ConnectBox, and the other listed types map to same-named
        // values; any other type leaves gatewayType null.
        switch (searchGatewayResponse.getGatewayType()) {
            case eValve:
                this.gatewayType = Gateway.GatewayType.ConnectBox;
                break;
            case Zenia:
                this.gatewayType = Gateway.GatewayType.Zenia;
                break;
            case Wivar:
                this.gatewayType = Gateway.GatewayType.Wivar;
                break;
            case RF_KIT:
                this.gatewayType = Gateway.GatewayType.RF_KIT;
                break;
            case RF_KIT_LITE_IHD:
                this.gatewayType = Gateway.GatewayType.RF_KIT_LITE_IHD;
                break;
            default:
        }
        this.gatewayType = gatewayType;

        this.siteName = searchGatewayResponse.getSiteName();
        this.serialNumber = searchGatewayResponse.getSerialNumber();
        this.uuidbytes = searchGatewayResponse.getUuid().toByteArray();
        this.uuid = Utils.bytesToUUID(uuidbytes);
        this.ip = ip;
        this.lastSeen = new Date();
        this.serialNumber = searchGatewayResponse.getSerialNumber();
        // Presence checks keep absent optional fields null instead of taking the proto defaults of
        // 0 or false.
        this.availableConnections = searchGatewayResponse.hasPossibleLocalConnections() ? searchGatewayResponse.getPossibleLocalConnections() : null;
        this.cloudConnectable = searchGatewayResponse.hasConnectedToCloud() ? searchGatewayResponse.getConnectedToCloud() : null;
    }

    /**
     * @return the MAC format formatted MACAddress or null in case the uuidbytes are invalid
     */
    public String mac() {
        // Only a 16-byte array whose version nibble (high four bits of byte 6) is 1 or 4 gives a
        // result. For example, 00000000-0038-1066-802C-02000B2C8DF8 has byte 6 = 0x10 and yields
        // "MAC: 02:00:0B:2C:8D:F8", prefix included.
        if (uuidbytes != null && uuidbytes.length == 16) {
            // UUID version 1 or 4: the MAC address is taken from bytes 10-15
            if ((uuidbytes[6] & 0b11110000) == 0b10000 || (uuidbytes[6] & 0b11110000) == 0b1000000) {
                Formatter formatter = new Formatter();
                formatter.format("MAC: %02X", uuidbytes[10]);
                for (int i = 11; i < 16; i++) {
                    formatter.format(":%02X", uuidbytes[i]);
                }
                return formatter.toString();
            }
        }
        return null;
    }

    /**
     * Requires ip to be set, which is not the case for Bluetooth-built entries or for addresses
     * that failed to resolve.
     */
    public String ipAddress() {
        return this.ip.getHostAddress();
    }

    @Override
    public boolean equals(Object other) {
        // A non-DiscoveredGateway argument falls back to identity comparison, which is false for
        // any such object.
        if (!(other instanceof DiscoveredGateway)) {
            return super.equals(other);
        }
        DiscoveredGateway othergw = (DiscoveredGateway)other;
        // Discovery finds existing entries through indexOf, which uses this method, so a known
        // UUID answering from a new IP is added as a second entry.
        if (this.uuid.compareTo(othergw.uuid) != 0) {
            // UUIDs are distinct, this is definitely not the same controller
            return false;
        }

        if (ip != null && othergw.ip != null && ip.equals(othergw.ip)) {
            // IP addresses are the same. This is probably the same controller.
            return true;
        }

        if (bluetoothAddress != null && othergw.bluetoothAddress != null && bluetoothAddress.equals(othergw.bluetoothAddress)) {
            // Bluetooth addresses are the same. This probably really is the same controller.
            return true;
        }

        // UUIDs are the same, but no other identifying property is.
        return false;
    }

    @Override
    public int hashCode() {
        // Equal entries always share a uuid, so the uuid alone keeps hashCode consistent with equals.
        return uuid == null ? 0 : uuid.hashCode();
    }
}
