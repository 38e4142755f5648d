/*
 * Holds the name and count figures of one message queue.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class FontQueueNumBean  implements Serializable{
    public String	queuesName ;//队列名称

    /**
     * The counts are kept as Strings, so they must be parsed before any numeric use.
     */
    public String	persistentCount;//持久堆积量
    public String	ramMsgCount;
    public String	ramAckCount;
    public String	indexNumber;

}
