/*
 * Holds one URL string, read directly from the public field.
 */
package com.dalnezo.makefont.commbean;

public class CameraPdfUrl {
    public String url;
}
