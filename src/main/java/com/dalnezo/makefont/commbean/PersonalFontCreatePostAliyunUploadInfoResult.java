package com.dalnezo.makefont.commbean;

/**
 * The server's answer to a written-characters update: result "0" means accepted, date is the
 * server's time of the update, unzipurl the home of the uploaded small pictures.
 */
public class PersonalFontCreatePostAliyunUploadInfoResult {
    private String result;
    private String date;
    private String unzipurl;

    public String getResult() {
        return result;
    }

    public String getDate() {
        return date;
    }

    public String getUnzipurl() {
        return unzipurl;
    }
}
