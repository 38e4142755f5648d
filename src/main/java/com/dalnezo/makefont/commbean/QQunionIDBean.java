/*
 * Holds three identifier strings, client_id, openid and unionid, as public fields.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class QQunionIDBean implements Serializable {
    public String client_id;
    public String openid;
    public String unionid;

}
