/*
 * Holds the like state for a production or font. Two string flags mean liked only when equal to
 * "1": one for the current user and one for the author. An int holds the like count.
 */
package com.dalnezo.makefont.javaBean;

public class FavourBean {

//    当前用户是否点赞
    public String zanState;
//    作者是否点赞
    public String hasZan;
    //点赞数量
    public int zanCount;

    public String productionId;
    public String fontId;

//    当前用户是否点赞
public boolean isZan() {
    return "1".equals(zanState);
}
//    作者是否点赞
    public boolean hasAlreadyZan(){
        return "1".equals(hasZan);
    }
}
