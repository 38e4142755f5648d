/*
 * Wraps a public list of MainMyFontsWrittenItem, null until assigned; unlike its items, it is not
 * Serializable.
 */
package com.dalnezo.makefont.javaBean;

import java.util.List;

public class MainMyFontsWrittenList  {

    public List<MainMyFontsWrittenItem> zikulist;
}
