/*
 * Wraps a code, a message and a single queue count bean.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class FontQueueNumList implements Serializable {
    public int code;
    public   String msg;
    public   FontQueueNumBean data;
}
