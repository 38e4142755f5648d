/*
 * Describes one activity: doc id, act type and name, content text, picture, a font list, model
 * data and a list of productions. Most fields are private with a getter and setter each, and the
 * list fields keep whatever list the setter was given.
 */
package com.dalnezo.makefont.commbean;

import java.util.ArrayList;
import java.util.List;

public class EventBean {

    private String doc_id;
    private String act_type;
    private String act_name;
    private String content;
    private String activity_pic;
    private List<FontListItem> zikulist;
    private List<ModelBean> model_data;
    /**
     * Unlike the other fields this one is public and has no accessors, so callers read and assign
     * it directly.
     */
    public ArrayList<DynamicBean> production_list;

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public String getAct_name() {
        return act_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivity_pic() {
        return activity_pic;
    }

    public void setActivity_pic(String activity_pic) {
        this.activity_pic = activity_pic;
    }

    public List<FontListItem> getZikulist() {
        return zikulist;
    }

    public void setZikulist(List<FontListItem> zikulist) {
        this.zikulist = zikulist;
    }


    public List<ModelBean> getModel_data() {
        return model_data;
    }

    public void setModel_data(List<ModelBean> model_data) {
        this.model_data = model_data;
    }
 

}
