/*
 * Serializable reply with an int result and gz_state.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class FavorStateBean implements Serializable
{
    private static final long serialVersionUID = 1901854062703634568L;
    public int result;
    /**
     * Starts at -1, outside the three listed states, so a reply lacking gz_state can be told apart
     * from a real 0.
     */
    public int gz_state = -1; // 关注状态 0:代表未关注 1：代表已关注 2：代表互相关注
}
