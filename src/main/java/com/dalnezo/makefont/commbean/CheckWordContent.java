/*
 * Serializable pair of the checked input text and its list of per-check results.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

/** 禁用字相关内容 */
public class CheckWordContent implements Serializable {
    private static final long serialVersionUID = 693111319668988707L;

    /** 输入内容 */
    private String content;
    /** 检查的结果 */
    private ArrayList<CheckWordContentResult> results;

    public String getContent() {
        return content;
    }

    public ArrayList<CheckWordContentResult> getResults() {
        return results;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResults(ArrayList<CheckWordContentResult> results) {
        this.results = results;
    }

    /**
     * Prints content in quotes and the results list through each element's own toString; a null
     * list prints as null.
     */
    @Override
	public String toString() {
		return "CheckWordContent{" +
				"content='" + content + '\'' +
				", results=" + results +
				'}';
	}
}
