/*
 * Holds the result of a word content check as four strings, rate, suggestion, label and scene,
 * filled only through the setters. None of them has a default, so any value never set stays null,
 * and toString prints it as null.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class CheckWordContentResult implements Serializable {
    private static final long serialVersionUID = -4615728925678635811L;

    private String rate;
    private String suggestion;
    private String label;
    private String scene;

    public String getLabel() {
        return label;
    }

    public String getRate() {
        return rate;
    }

    public String getScene() {
        return scene;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }


    @Override
    public String toString() {
        // Wraps each value in single quotes, so an empty string shows as '' while an unset field
        // shows as null, which tells the two apart in logs.
        return "CheckWordContentResult{" +
                "rate='" + rate + '\'' +
                ", suggestion='" + suggestion + '\'' +
                ", label='" + label + '\'' +
                ", scene='" + scene + '\'' +
                '}';
    }
}
