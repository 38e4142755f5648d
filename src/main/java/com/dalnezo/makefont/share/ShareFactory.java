/*
 * Hands out a fresh ShareBuilder for each share.
 */
package com.dalnezo.makefont.share;

public class ShareFactory {

    public static ShareBuilder createBuilder() {
        return new ShareBuilder();
    }

}
