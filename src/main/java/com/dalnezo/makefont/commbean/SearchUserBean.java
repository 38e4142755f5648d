/*
 * Describes one user found by search through public fields: id, name, image, sign, date, counts,
 * and the two boolean flags isNormalData and showNoFontTip.
 */
package com.dalnezo.makefont.commbean;

public class SearchUserBean {

    public String date;
    public int fensi_count;
    public int gz_state;
    public boolean isNormalData;
    public boolean showNoFontTip;
    public String user_id;
    public String user_img;
    public String user_name;
    public String user_sign;
    public String ziku_count;
}
