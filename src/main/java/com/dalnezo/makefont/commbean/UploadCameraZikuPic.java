/*
 * Holds an upload reply: a result string and a ziku_pic string.
 */
package com.dalnezo.makefont.commbean;

public class UploadCameraZikuPic {
    public String result;
    public String ziku_pic;
}
