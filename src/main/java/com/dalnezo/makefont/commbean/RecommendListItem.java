/*
 * Describes one recommended app by description, id, name, picture and URL strings.
 */
package com.dalnezo.makefont.commbean;

public class RecommendListItem {
    public String app_desc;
    public String app_id;
    public String app_name;
    public String app_pic;
    public String app_url;
}
