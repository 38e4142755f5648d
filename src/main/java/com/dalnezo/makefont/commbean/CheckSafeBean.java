/*
 * Single public int flag, which is 0 until assigned.
 */
package com.dalnezo.makefont.commbean;

public class CheckSafeBean {
    public int is_safe;
}
