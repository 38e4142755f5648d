/*
 * Extends CommonResponse without fields of its own, only adding Serializable.
 */
package com.dalnezo.makefont.javaBean;

import com.dalnezo.makefont.commbean.CommonResponse;

import java.io.Serializable;

public class LogOffUserBean extends CommonResponse implements Serializable {
}
