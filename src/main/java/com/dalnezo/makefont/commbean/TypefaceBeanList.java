/*
 * Pairs a count string with an ArrayList of TypefaceBean entries, both public fields.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class TypefaceBeanList implements Serializable {
    public String zikucount;
    public ArrayList<TypefaceBean> zikulist;

}
