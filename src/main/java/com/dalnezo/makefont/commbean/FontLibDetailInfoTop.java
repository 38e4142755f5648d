/*
 * Carries the header details of one font library as strings: library name and picture, the author,
 * counts, links to TTF, ZIP and contour files, and brush and style settings. Each field has a
 * plain getter and setter that store and return it unchanged. The only derived value is isDeleted,
 * which reads is_delete and treats every value other than the exact string "0" as deleted. Nothing
 * here checks, converts or validates the values, so whatever a setter receives is what later
 * readers see.
 */
package com.dalnezo.makefont.commbean;

public class FontLibDetailInfoTop {
    /**
     * Counts and flags are held as Strings, like every other field here, so callers must parse
     * them before doing arithmetic or numeric comparisons.
     */
    private String complete_count;
    private String download_count;
    private String want_count;
    /**
     * is_want holds a flag as text, so callers compare it as a string rather than as a number.
     */
    private String is_want;
    private String ziku_pic;
    private String ziku_name;
    private String user_id;
    private String user_name;
    private String date;
    private String subject_name;
    private String contour_url;
    private String ziku_id;
    private String ttf_url;
    private String zip_url;
    private String method;
    private String mode;
    private String brush_type;
    private String brush_width;
    private String late_data;
    private String style_name;
    /**
     * isDeleted reads this flag, and only the exact string "0" counts as not deleted.
     */
    private String is_delete;

    public String getBrush_type() {
        return brush_type;
    }

    public String getBrush_width() {
        return brush_width;
    }

    public String getComplete_count() {
        return complete_count;
    }

    public String getContour_url() {
        return contour_url;
    }

    public String getDate() {
        return date;
    }

    public String getDownload_count() {
        return download_count;
    }

    /**
     * Returns false only when is_delete is exactly "0", and true for everything else.
     */
    public boolean isDeleted() {
        // Appending "" turns a null is_delete into the text "null", so an unset flag reports
        // deleted instead of throwing. The values "00", " 0" and "1" also fail the exact match and
        // report deleted.
        if (!((is_delete + "").equals("0"))) {
            return true;
        }

        return false;
    }

    /**
     * Returns the raw flag unchanged, for callers that need the value itself rather than the
     * boolean that isDeleted derives from it.
     */
    public String getIs_delete() {
        return is_delete;
    }

    public String getIs_want() {
        return is_want;
    }

    public String getLate_data() {
        return late_data;
    }

    public String getMethod() {
        return method;
    }

    public String getMode() {
        return mode;
    }

    public String getStyle_name() {
        return style_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getTtf_url() {
        return ttf_url;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getWant_count() {
        return want_count;
    }

    public String getZiku_id() {
        return ziku_id;
    }

    public String getZiku_name() {
        return ziku_name;
    }

    public String getZiku_pic() {
        return ziku_pic;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setBrush_type(String brush_type) {
        this.brush_type = brush_type;
    }

    public void setBrush_width(String brush_width) {
        this.brush_width = brush_width;
    }

    public void setComplete_count(String complete_count) {
        this.complete_count = complete_count;
    }

    public void setContour_url(String contour_url) {
        this.contour_url = contour_url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDownload_count(String download_count) {
        this.download_count = download_count;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_want(String is_want) {
        this.is_want = is_want;
    }

    public void setLate_data(String late_data) {
        this.late_data = late_data;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setTtf_url(String ttf_url) {
        this.ttf_url = ttf_url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setWant_count(String want_count) {
        this.want_count = want_count;
    }

    public void setZiku_id(String ziku_id) {
        this.ziku_id = ziku_id;
    }

    public void setZiku_name(String ziku_name) {
        this.ziku_name = ziku_name;
    }

    public void setZiku_pic(String ziku_pic) {
        this.ziku_pic = ziku_pic;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }
}
