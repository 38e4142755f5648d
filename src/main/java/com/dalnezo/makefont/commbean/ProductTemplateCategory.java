/*
 * Groups ProductTemplate entries under one category id and name.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductTemplateCategory implements Serializable {

    private static final long serialVersionUID = 4905766779063024257L;

    /**
     * Category id "1", used as the default category.
     */
    public static final String TEMPLATE_CATEGORY_DEFAULT = "1";

    /**
     * Holds the same kind of id that ProductTemplate reads from its "sub_id" key into categoryId,
     * which ties templates to this category.
     */
    private String sub_id;
    private String sub_name;
    private ArrayList<ProductTemplate> subjects;

    public String getSub_id() {
        return sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public ArrayList<ProductTemplate> getSubjects() {
        return subjects;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public void setSubjects(ArrayList<ProductTemplate> subjects) {
        this.subjects = subjects;
    }

    @Override
    public String toString() {
        return "ProductTemplateCategory{" +
                "sub_id='" + sub_id + '\'' +
                ", sub_name='" + sub_name + '\'' +
                ", subjects=" + subjects +
                '}';
    }
}
