package com.minelix.connectcommon.model.agent;

import java.util.Date;

/**
 * Representation of an app that has couples with an agent.
 */
public class AppPairing {

    public int id;

    /**
     * Date is mutable, and the assigned object is stored as is, not copied.
     */
    public Date timestamp;

    public String nickName;
}
