/*
 * Links a font library to its template with a completion count.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class MovableFontBean implements Serializable{
    public int ziku_id;
    public int	model_id;
    public String	ziku_name;
    public String	model_name;
    public int complete_count;
}
