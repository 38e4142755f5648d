package com.dalnezo.makefont.share;

/**
 * The WeChat channels need the WeChat client, the QQ channels the QQ client.
 */
public enum ShareChannel {
    WECHAT,             //微信好友
    FRIEND_CIRCLE,      //朋友圈
    QQ_FRIEND,          //QQ好友
    QQ_SPACE            //QQ空间
}
