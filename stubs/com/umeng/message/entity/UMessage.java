/* Stand-in for Umeng push (com.umeng.message.entity.UMessage), which no registry serves: one pushed message. */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String activity;
    public String after_open;
    public String display_type;
    public boolean screen_on;
    public Map<String, String> extra;
}
