package com.dalnezo.makefont.main.message;

import com.dalnezo.makefont.commbean.MessageListItem;
import com.dalnezo.makefont.commbean.MessageNewCount;
import com.dalnezo.makefont.commbean.ResultInfo;

import j.b0.o;

import java.util.ArrayList;
import java.util.Map;

/**
 * Each method maps to one path under mobile.php/Tips and takes its request parameters as a map.
 * The list calls return ResultInfo wrapping an ArrayList of MessageListItem.
 */
public interface MessageApi {

    /**
     * 获取最新的数量
     */
    @o("mobile.php/Tips/get_newcount")
    @j.b0.e_2
    j.d_2<ResultInfo<MessageNewCount>> getNewCount(@j.b0.d_2 Map<String, Object> params);

    /**
     *  获取关注数据
     */
    @o("mobile.php/Tips/get_gzmsglist")
    @j.b0.e_2
    j.d_2<ResultInfo<ArrayList<MessageListItem>>> getFollowMessages(@j.b0.d_2 Map<String, Object> params);

    /**
     * 助力笔迹消息列表
     */
    @o("mobile.php/Tips/get_assmsglist")
    @j.b0.e_2
    j.d_2<ResultInfo<ArrayList<MessageListItem>>> getAssMessages(@j.b0.d_2 Map<String, Object> params);

    /**
     * 获取字库制作消息列表
     */
    @o("mobile.php/Tips/get_zikumakelist")
    @j.b0.e_2
    j.d_2<ResultInfo<ArrayList<MessageListItem>>> getZikuMakeMessages(@j.b0.d_2 Map<String, Object> params);

    /**
     * 获取点赞消息列表
     */
    @o("mobile.php/Tips/get_zanmsglist")
    @j.b0.e_2
    j.d_2<ResultInfo<ArrayList<MessageListItem>>> getZanMessages(@j.b0.d_2 Map<String, Object> params);
}
