/*
 * Holds picture and link strings, int codes for n_type, act_type and jumpType, an activity name, a
 * title, a user id, a status string and a custom notification type for one splash entry. Every
 * field is private and reached through a getter and setter pair whose name keeps the field's
 * underscores, such as getN_type for n_type. Fields are declared between the accessor pairs rather
 * than at the top; their position has no effect on behaviour or on the serialized form under the
 * fixed serialVersionUID.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class SplashBean implements Serializable {

    private static final long serialVersionUID = 2156932145007434379L;
    private String adpic;

    public String getAdpic() {
        return adpic;
    }

    public void setAdpic(String adpic) {
        this.adpic = adpic;
    }

    public String getAdurl() {
        return adurl;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    public int getN_type() {
        return n_type;
    }

    public void setN_type(int n_type) {
        this.n_type = n_type;
    }

    public int getAct_type() {
        return act_type;
    }

    public void setAct_type(int act_type) {
        this.act_type = act_type;
    }

    public String getAct_name() {
        return act_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The int fields n_type and act_type default to 0 when never set, while the string fields stay
     * null.
     */
    private String adurl;
    private int n_type;
    private int act_type;
    private String act_name;
    private String title;


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String user_id;

    public String getN_status() {
        return n_status;
    }

    public void setN_status(String n_status) {
        this.n_status = n_status;
    }

    public String getCustomNotificationType() {
        return customNotificationType;
    }

    public void setCustomNotificationType(String customNotificationType) {
        this.customNotificationType = customNotificationType;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    private String n_status;
    private String customNotificationType;
    /**
     * Int jump code that defaults to 0, unlike n_status and customNotificationType, which are
     * strings that stay null until set.
     */
    private int jumpType;

    @Override
    public String toString() {
        return "SplashBean{" +
                "adpic='" + adpic + '\'' +
                ", adurl='" + adurl + '\'' +
                ", n_type=" + n_type +
                ", act_type=" + act_type +
                ", act_name='" + act_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", n_status='" + n_status + '\'' +
                ", customNotificationType='" + customNotificationType + '\'' +
                '}';
    }
}
