/*
 * Holds one glyph's name, text, image path, width and height. They are set once through a
 * constructor and read through getters, and no setters exist.
 */
package com.dalnezo.makefont.createrttf.camera.bean;

public class FontInfo {
    private String name;
    private String text;
    private String path;
    private int height;
    private int width;

    /**
     * Mind the argument order: width comes before height, with another int between them.
     */
    public FontInfo(String name, String text, String path, int width, int size, int height) {
        this.name = name;
        this.text = text;
        this.path = path;
        this.height = height;
        this.width = width;
    }

    public FontInfo(int state, String name, String text, String path, int width, int size, int height) {
        this.name = name;
        this.text = text;
        this.path = path;
        this.height = height;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getPath() {
        return path;
    }

}
