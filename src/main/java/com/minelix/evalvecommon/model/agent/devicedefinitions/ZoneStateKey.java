/*
 * Key for a zone state that is ordered, compared and hashed by its event id alone, so keys with
 * the same id match in equals, hashCode and compareTo.
 */
package com.minelix.evalvecommon.model.agent.devicedefinitions;

public class ZoneStateKey implements Comparable<ZoneStateKey> {
    // Event id identifying the zone state
    public Integer CRF_EventId;

    public ZoneStateKey(Integer CRF_EventID) {
        this.CRF_EventId = CRF_EventID;
    }

    @Override
    public int compareTo(ZoneStateKey o) {
        // Throws NullPointerException if either event id is null, and equals depends on this
        // method.
        return this.CRF_EventId.compareTo(o.CRF_EventId);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ZoneStateKey) {
            return this.compareTo(((ZoneStateKey) o)) == 0;
        }
        // Any other type, or null, falls back to Object identity, which gives false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return CRF_EventId == null ? 0 : CRF_EventId.hashCode();
    }
}
