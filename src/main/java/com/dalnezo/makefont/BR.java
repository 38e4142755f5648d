package com.dalnezo.makefont;

/**
 * What the binding compiler generates: the ids of the bound variables. The binding classes use
 * these names where one fits their variable (the rest keep the bare number), and the names serve
 * convertBrIdToString.
 */
public class BR {
    public static final int _all = 0;
    public static final int scale = 1;
    public static final int category = 2;
    public static final int categories = 3;
    public static final int item = 4;
    public static final int customField = 6;
    public static final int invoiceInfo = 7;
    public static final int fontDetails = 8;
    public static final int text = 9;
    public static final int checked = 10;
    public static final int editable = 11;
    public static final int categoryInfo = 12;
    public static final int selectedIndex = 13;
    public static final int spacing = 14;
    public static final int clickListener = 15;
    public static final int title = 16;
    public static final int presenter = 17;
    public static final int fontInfo = 18;
    public static final int subtitle = 19;
    public static final int customData = 20;
    public static final int status = 21;
    public static final int textColor = 23;
    public static final int busy = 24;
    public static final int state = 25;
    public static final int fontName = 29;
}
