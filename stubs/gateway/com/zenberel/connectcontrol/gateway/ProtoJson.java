// Stand-in for the gateway device the app talks to: reads the parts of a site file
// (stubs/sites/*.json) that have the shape of a protocol message into that message, by the field
// names of src/main/proto/zehnder.proto. Enums are written by name, bytes as a UUID
// ("1b4e28ba-2fa1-11d2-883f-0016d3cca427") or as hex ("2d00"), and an int64 date may be written
// relative to the start-up time: "+90m", "-2h", "+1d" (seconds since 1970 otherwise).
package com.zenberel.connectcontrol.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

final class ProtoJson {
    private ProtoJson() {
    }

    /** Fills builder b from the JSON object o; an unknown key is an error (a typo in a site file). */
    static <B extends Message.Builder> B merge(JsonElement o, B b) {
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject().entrySet()) {
            FieldDescriptor f = b.getDescriptorForType().findFieldByName(e.getKey());
            if (f == null) {
                throw new IllegalArgumentException("site file: no field '" + e.getKey() + "' in " + b.getDescriptorForType().getName());
            }
            if (f.isRepeated()) {
                for (JsonElement x : e.getValue().getAsJsonArray()) b.addRepeatedField(f, value(f, x, b));
            } else {
                b.setField(f, value(f, e.getValue(), b));
            }
        }
        return b;
    }

    private static Object value(FieldDescriptor f, JsonElement v, Message.Builder parent) {
        switch (f.getJavaType()) {
            case MESSAGE:
                return merge(v, parent.newBuilderForField(f)).build();
            case ENUM:
                EnumValueDescriptor ev = v.getAsJsonPrimitive().isNumber()
                        ? f.getEnumType().findValueByNumber(v.getAsInt())
                        : f.getEnumType().findValueByName(v.getAsString());
                if (ev == null) throw new IllegalArgumentException("site file: bad " + f.getEnumType().getName() + " '" + v + "'");
                return ev;
            case BYTE_STRING:
                return ByteString.copyFrom(bytes(v.getAsString()));
            case LONG:
                return v.getAsJsonPrimitive().isString() ? time(v.getAsString()) : v.getAsLong();
            case INT:
                return v.getAsInt();
            case BOOLEAN:
                return v.getAsBoolean();
            case STRING:
                return v.getAsString();
            case FLOAT:
                return v.getAsFloat();
            default:
                return v.getAsDouble();
        }
    }

    /** "+90m" / "-2h" / "+1d" / "+30s": seconds since 1970, relative to now; otherwise a number. */
    static long time(String s) {
        if (!s.startsWith("+") && !s.startsWith("-")) return Long.parseLong(s);
        long n = Long.parseLong(s.substring(1, s.length() - 1));
        long unit = "smhd".indexOf(s.charAt(s.length() - 1));
        long seconds = n * new long[]{1, 60, 3600, 86400}[(int) unit];
        return System.currentTimeMillis() / 1000 + (s.startsWith("-") ? -seconds : seconds);
    }

    static long time(JsonObject o, String key, long dflt) {
        return o.has(key) ? (o.get(key).getAsJsonPrimitive().isString() ? time(o.get(key).getAsString()) : o.get(key).getAsLong()) : dflt;
    }

    static byte[] bytes(String s) {
        if (s.length() == 36 && s.charAt(8) == '-') return uuidBytes(UUID.fromString(s));
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return r;
    }

    static String hex(ByteString b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b.toByteArray()) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static byte[] uuidBytes(UUID u) {
        return ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
    }

    static ByteString uuid(UUID u) {
        return ByteString.copyFrom(uuidBytes(u));
    }

    /** null unless exactly 16 bytes */
    static UUID uuid(ByteString b) {
        if (b == null || b.size() != 16) return null;
        ByteBuffer bb = b.asReadOnlyByteBuffer();
        return new UUID(bb.getLong(), bb.getLong());
    }

    /** Copies every field that from and to share by name and type (cRoom to cRoomValue and the like). */
    static void copyByName(Message from, Message.Builder to) {
        for (Map.Entry<FieldDescriptor, Object> e : from.getAllFields().entrySet()) {
            FieldDescriptor t = to.getDescriptorForType().findFieldByName(e.getKey().getName());
            FieldDescriptor f = e.getKey();
            boolean same = t != null && t.getType() == f.getType() && t.isRepeated() == f.isRepeated()
                    && (f.getJavaType() != FieldDescriptor.JavaType.MESSAGE || t.getMessageType() == f.getMessageType())
                    && (f.getJavaType() != FieldDescriptor.JavaType.ENUM || t.getEnumType() == f.getEnumType());
            if (same) {
                to.setField(t, e.getValue());
            }
        }
    }
}
