/*
 * Holds search results: a count string, an int type, and a private list of FontListItem entries
 * exposed through getZikulist and setZikulist. Serializable under a fixed serialVersionUID.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.List;

public class SearchResultList implements Serializable {
	private static final long serialVersionUID = -8530889438630220023L;
    public String search_count;
    public int type;
    private List<FontListItem> zikulist;

    public List<FontListItem> getZikulist() {
        return zikulist;
    }

    public void setZikulist(List<FontListItem> zikulist) {
        this.zikulist = zikulist;
    }
}
