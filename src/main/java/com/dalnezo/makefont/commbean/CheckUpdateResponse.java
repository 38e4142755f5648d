/*
 * Update check result: target version, package URL, description and a state string, with getters
 * and setters.
 */
package com.dalnezo.makefont.commbean;

public class CheckUpdateResponse {
    public static final String NEW_VERSION = "1";
    public static final String MUST_NEW_VERSION = "0";
    public String mresver;// 目标版本号
    public String url;// 升级包地址
    public String attinfo;// 升级描述
    public String state;// 0：强制升级，1：自愿升级

    /**
     * True only for state "1", so a forced update in state "0" returns false here and callers must
     * also ask mustUpdateToNewVersion. A null state makes both methods false, because the constant
     * is the receiver of equals.
     */
    public boolean hasNewVersion() {
        if (NEW_VERSION.equals(state)) {
            return true;
        }
        return false;
    }

    public String getAttinfo() {
        return attinfo;
    }

    public String getState() {
        return state;
    }

    public String getTargetVersion() {
        return mresver;
    }

    public String getUrl() {
        return url;
    }

    public boolean mustUpdateToNewVersion() {
        if (MUST_NEW_VERSION.equals(state)) {
            return true;
        }
        return false;
    }

    public void setAttinfo(String attinfo) {
        this.attinfo = attinfo;
    }

    public void setMresver(String mresver) {
        this.mresver = mresver;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
