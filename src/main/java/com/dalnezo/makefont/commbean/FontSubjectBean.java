package com.dalnezo.makefont.commbean;

import java.io.Serializable;

/**
 * Holds the id, name and picture of one subject.
 */
public class FontSubjectBean implements Serializable {

    public String  sub_id;

    public String  sub_name;

    public String  sub_pic;

}
