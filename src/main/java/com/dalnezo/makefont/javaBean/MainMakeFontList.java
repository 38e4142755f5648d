/*
 * Holds two MainMakeFontItem lists, writing and writeUp, either of which may be null. It reports
 * whether any font exists and how many there are in total.
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MainMakeFontList implements Serializable {

    private ArrayList<MainMakeFontItem> writingList;
    public ArrayList<MainMakeFontItem> getWritingList() {
        return writingList;
    }
    private ArrayList<MainMakeFontItem> writeUpList;
    public ArrayList<MainMakeFontItem> getWriteUpList() {
        return writeUpList;
    }

    public boolean hasCreateFont() {
        return (writeUpList != null && !writeUpList.isEmpty()) || (writingList != null && !writingList.isEmpty());
    }

    /**
     * 所有创建中和已经创建完成的字体的数量和
     */
    public int getTotalFontCount() {
        // A null list counts as zero, so two writing items with a null writeUp list give 2.
        int count = writingList == null ? 0 : writingList.size();
        count += writeUpList == null ? 0 : writeUpList.size();
        return count;
    }

    @Override
    public String toString() {
        return "MainMakeFontList{" +
                "writingList=" + writingList +
                ", writeUpList=" + writeUpList +
                '}';
    }
}
