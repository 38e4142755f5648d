/*
 * Wraps a list of font beans under the field data.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.List;

public class MovableActiveList implements Serializable{
    public List<MovableFontBean> data;
}
