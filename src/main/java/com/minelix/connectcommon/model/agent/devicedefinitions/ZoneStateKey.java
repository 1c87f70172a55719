/*
 * Key for a zone state, built only on CRF_EventId. Ordering, equality and hashing all use that id,
 * so keys with the same id match in lists, sorted collections and hash maps.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

public class ZoneStateKey implements Comparable<ZoneStateKey> {

    public Integer CRF_EventId;

    public ZoneStateKey(Integer CRF_EventId) {
        this.CRF_EventId = CRF_EventId;
    }

    @Override
    public int compareTo(ZoneStateKey other) {
        // Unboxing comparison; keys with a null id throw here and in equals.
        return CRF_EventId.compareTo(other.CRF_EventId);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ZoneStateKey) {
            return (compareTo((ZoneStateKey) other) == 0);
        } else {
            // Anything that is not a ZoneStateKey, including null, falls back to identity and so
            // is never equal.
            return super.equals(other);
        }
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes, as equals requires; a null id hashes to 0.
        return (CRF_EventId == null) ? 0 : CRF_EventId.hashCode();
    }
}
