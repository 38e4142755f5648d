/*
 * Serializable holder for an event's state value and its list of font items.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class AwardFontBean implements Serializable {

    private static final long serialVersionUID = -2392833866955693138L;
    public int activity_state;
    /** 字库列表信息 */
    public ArrayList<FontCreatingItem> zikulist;
    
}
