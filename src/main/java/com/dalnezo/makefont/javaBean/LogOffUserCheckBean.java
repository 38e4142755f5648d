/*
 * Extends CommonResponse with a phone number and a phone code, both strings that may be null.
 */
package com.dalnezo.makefont.javaBean;

import com.dalnezo.makefont.commbean.CommonResponse;

import java.io.Serializable;

public class LogOffUserCheckBean extends CommonResponse implements Serializable {
    public String phoneCode;
    public String phoneNumber;


}
