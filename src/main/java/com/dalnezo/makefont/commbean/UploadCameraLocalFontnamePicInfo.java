/*
 * Holds four public strings: result, picurl, date and ziku_pic.
 */
package com.dalnezo.makefont.commbean;

public class UploadCameraLocalFontnamePicInfo {
    public String result;
    public String picurl;
    public String date;
    public String ziku_pic;


}
