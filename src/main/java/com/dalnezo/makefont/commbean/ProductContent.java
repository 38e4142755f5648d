/*
 * Serializable carrier for ten string values: result, msg, id, zip_url, four picture fields, date
 * and h_url. Each value is read and written through a plain getter and setter, with no checks or
 * defaults.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class ProductContent implements Serializable {
    /**
     * A fixed value lets serialized instances stay readable after compatible changes to this
     * class; changing it makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -6562730514556941177L;

    /**
     * Every field is null until its setter is called.
     */
    private String result;
    private String msg;
    private String id;
    private String zip_url;
    private String big_pic;
    private String thumb_pic;
    private String square_pic;
    private String surface_pic;
    private String date;
    private String h_url;

    public String getBig_pic() {
        return big_pic;
    }

    public String getDate() {
        return date;
    }

    public String getH_url() {
        return h_url;
    }

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public String getSquare_pic() {
        return square_pic;
    }

    public String getSurface_pic() {
        return surface_pic;
    }

    public String getThumb_pic() {
        return thumb_pic;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setBig_pic(String big_pic) {
        this.big_pic = big_pic;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setH_url(String h_url) {
        this.h_url = h_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSquare_pic(String square_pic) {
        this.square_pic = square_pic;
    }

    public void setSurface_pic(String surface_pic) {
        this.surface_pic = surface_pic;
    }

    public void setThumb_pic(String thumb_pic) {
        this.thumb_pic = thumb_pic;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    /**
     * Prints all ten fields, and an unset one appears as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "ProductContent{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", id='" + id + '\'' +
                ", zip_url='" + zip_url + '\'' +
                ", big_pic='" + big_pic + '\'' +
                ", thumb_pic='" + thumb_pic + '\'' +
                ", square_pic='" + square_pic + '\'' +
                ", surface_pic='" + surface_pic + '\'' +
                ", date='" + date + '\'' +
                ", h_url='" + h_url + '\'' +
                '}';
    }
}
