/*
 * Holds one flag saying whether a feature is supported.
 */
package com.dalnezo.makefont.commbean;

public class PressCheckenable {
    public boolean is_support;


    }
