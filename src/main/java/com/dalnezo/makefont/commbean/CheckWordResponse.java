package com.dalnezo.makefont.commbean;

import java.util.ArrayList;

/**
 * The word check's answer: code 200 when the check ran, with one entry per checked text.
 */
public class CheckWordResponse {
    private int code;
    private ArrayList<CheckWordContent> data;

    public int getCode() {
        return code;
    }

    public ArrayList<CheckWordContent> getData() {
        return data;
    }
}
