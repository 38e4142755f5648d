/*
 * Describes one recommended font by its TTF URL, user name, background picture, id and name. All
 * are private fields reached through getters and setters.
 */
package com.dalnezo.makefont.commbean;

public class RecommendFontsItem {

    private String ttf_url;
    private String user_name;
    private String ziku_bgpic;
    private String ziku_id;
    private String ziku_name;

    /**
     * Accessor names differ from field names: getTtfurl and setTtfurl use ttf_url, and getUsername
     * and setUsername use user_name.
     */
    public String getTtfurl() {
        return ttf_url;
    }

    public String getUsername() {
        return user_name;
    }

    public String getZiku_bgpic() {
        return ziku_bgpic;
    }

    public String getZiku_id() {
        return ziku_id;
    }

    public String getZiku_name() {
        return ziku_name;
    }

    public void setTtfurl(String ttf_url) {
        this.ttf_url = ttf_url;
    }

    public void setUsername(String username) {
        this.user_name = username;
    }

    public void setZiku_bgpic(String ziku_bgpic) {
        this.ziku_bgpic = ziku_bgpic;
    }

    public void setZiku_id(String ziku_id) {
        this.ziku_id = ziku_id;
    }

    public void setZiku_name(String ziku_name) {
        this.ziku_name = ziku_name;
    }


}
