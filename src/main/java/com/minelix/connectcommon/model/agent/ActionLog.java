/*
 * Plain record of an action, who took it and when.
 */
package com.minelix.connectcommon.model.agent;

import java.util.Date;

public class ActionLog {

    public Date date;

    public String nickName;

    public String action;
}
