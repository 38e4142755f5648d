/*
 * Wraps a list of template beans.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.List;

public class MovableTemplateList implements Serializable{
    public List<MovableTemplateBean> modellist;
}
