/*
 * Turns small integer event ids into named custom events for the Umeng MobclickAgent analytics
 * SDK. One positional array of names is the whole lookup table and the only shared state. The
 * array is grouped by screen and feature only through source comments. reportEvent checks the
 * context and the id range, then picks the name at id - 1. It forwards that name to the SDK with
 * an attribute map and with the id itself as the event's numeric value. When the caller supplies
 * no attributes, a one-entry map marking the event as a click is built in its place.
 */
package com.dalnezo.makefont.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so callers never create an instance; they keep a numeric id and pass it
 * to reportEvent. Callers and this class agree only through array order, because ids are positions
 * rather than names. Nothing here maps a name back to an id. A caller that passes an old number
 * after the array has been reordered will report a different event, and no error is raised. Group
 * markers such as #1#, #5-2-1# or * 03* inside the array are plain comments and add no elements,
 * so they never shift ids, even where their numbering restarts.
 */
public class AnalyticsEvents {
    /**
     * Lookup table indexed by eventId - 1. Id 1 is SJZZ_Main_FontList_Item, id 2 is
     * SJZZ_Main_FontList_More, and the id equal to the array length is SJZZ_CREATE_DLG_A_NO.
     * Inserting or removing a name anywhere but the end renumbers every later event, so existing
     * call sites would send a different name with no warning; new names belong after the last
     * entry. Duplicate strings are not checked, so two ids sharing one name would be counted as
     * one event while still carrying different numeric values. The array is public, static and
     * read on every call, so any change made to it elsewhere affects the next report.
     */
    public static String[] eventNames = new String[]{
            // #1#
                    "SJZZ_Main_FontList_Item", //点击首页字库列表里面的字体条目
                    "SJZZ_Main_FontList_More", //字库列表里点击查看更多
                    "SJZZ_Main_FontList_Item_More", //点击查看当前条目的更多字体
            // #2#
                    "SJZZ_Main_Active_Create", //点击参加首页活动
                    "SJZZ_Main_Active_Update", //首页上传自己的活动作品
                    "SJZZ_Main_Active_Generate", //首页点击生成活动字体
            // #3#
                    "SJZZ_GuideBar_Fontlib", //点击主页字库
                    "SJZZ_GuideBar_Create", //点击首页制作字体
                    "SJZZ_GuideBar_Msg", //点击首页消息
                    "SJZZ_GuideBar_Mine", //点击首页我的
            // #4#
                    "SJZZ_Main_Create_Screen_Write", //点击屏幕手写
                    "SJZZ_Main_Create_Small_Paper_Write", //点击小格纸书写
                    "SJZZ_Main_Create_Big_Paper_Write", //点击大格纸书写
            // #5#
                    "SJZZ_Screen_Write_Create_Button", //屏幕手写制作字体点击
                    // #5-1#
                    "SJZZ_Screen_Write_Create_Right_Name", //屏幕手写制作-名称正确
                    "SJZZ_Screen_Write_Create_Wrong_Name", //屏幕手写制作-名称错误
                    // #5-2#
                    "SJZZ_Screen_Write_Create_Test_Pen", //点击制作字体试笔
                    // #5-2-1#
                    "SJZZ_Test_Pen_Yuan_Tou", //试笔-圆头
                    "SJZZ_Test_Pen_Lang_Hao", //试笔-狼毫
                    "SJZZ_Test_Pen_Yang_Hao", //试笔-羊毫
                    // #5-2-2#
                    "SJZZ_Test_Pen_Pen", //试笔-钢笔
                    "SJZZ_Test_Pen_Pencil", //试笔-铅笔
                    "SJZZ_Test_Pen_Xiu_Li", //试笔-秀丽
                    // #5-3#
                    "SJZZ_Test_Pen_Thickness", //点击粗细
                    "SJZZ_Test_Pen_Presure", //点击压感
                    "SJZZ_Test_Pen_Speed", //点击速度
            // #6#
                    "SJZZ_Writing_Main_Next", //点击书写界面下一篇
                    "SJZZ_Writing_Main_Pre", //点击上一篇
                    "SJZZ_Writing_Main_Cancel", //点击书写界面取消按钮
                    "SJZZ_Writing_Main_Long_Delete", //点击书写界面长按删除
                    "SJZZ_Writing_Main_Delete", //点击书写界面删除
            // #7#
                    "SJZZ_Writing_Bg_Mi", //点击米字格
                    "SJZZ_Writing_Bg_Heng", //点击横线格
                    "SJZZ_Writing_Bg_Shu", //点击竖线格
            // #8#
                    "SJZZ_Writing_Main_Note", //点击注意事项
                    "SJZZ_Writing_Main_Pre_Button", //点击书写界面预览
                    "SJZZ_Writing_Main_Pre_Button_Index", //点击预览界面的第index张
            // #9#
                    "SJZZ_Writing_Main_Generate", //点击书写界面提交生成按钮
                    "SJZZ_Writing_Main_Detail", //点击书写界面提交部分内容详情
                    "SJZZ_Writing_Main_Detail_Index", //点击生成后详情页面第index张纸
                    "SJZZ_Writing_Main_Help", //点击书写界面提交的帮助按钮
                    "SJZZ_Writing_Main_Submit_Success", //提交书写作品成功
                    "SJZZ_Writing_Main_Submit_Fail", //提交书写作品失败
            // #10#
                    "SJZZ_Writing_Main_Back_Submit", //点击书写界面返回，点击保存
                    "SJZZ_Writing_Main_Back_No_Submit", //点击书写界面返回，不保存
            // #11#
                    "SJZZ_Photo_Create_Success", //拍照制作字体成功
                    "SJZZ_Photo_Create_Fail", //拍照制作字体失败
            // #12#
                    "SJZZ_Photo_Down_Primary_Templet", //下载初级模版
                    "SJZZ_Photo_Mail_Shared_Templet", //初级模版通过邮箱分享
                    "SJZZ_Photo_Wechat_Shared_Templet", //初级模版分享到微信
                    "SJZZ_Photo_More_Shared_Templet", //初级模版分享到更多途径
            // #13#
                    "SJZZ_Photo_Down_Middle_Templet", //下载中级模版
                    "SJZZ_Photo_Shared_Middle_Templet", //中级模版的分享按钮
            // #14#
                    "SJZZ_Photo_Down_Senior_Templet", //下载高级模版
                    "SJZZ_Photo_Shared_Senior_Templet", //高级模版的分享按钮
            // #15#
                    "SJZZ_Photo_Main_Per_Page_Pre", //拍照写字的上一页按钮
                    "SJZZ_Photo_Main_Camera", //拍照写字拍照按钮
                    "SJZZ_Photo_Main_Preview", //拍照写字预览按钮
                    "SJZZ_Photo_Main_Generate", //点击拍照写字界面提交生成按钮
                    "SJZZ_Photo_Main_Submit_Success", //提交拍照版写字作品成功
            // #16#
            // #16-1#
                    "SJZZ_Photo_Submit_Fail_Templet", //选择模版文件格式不对客户端检测拦截
            // #16-2#
                    "SJZZ_Photo_Submit_Fail_Division", //切割文件失败
            // #16-3#
                    "SJZZ_Photo_Submit_Fail_Server", //服务器返回错误
            // #17#
                    "SJZZ_Photo_Main_Help", //点击拍照写字帮助
            // #18#
                    "SJZZ_Login_QQ", //QQ登录
                    "SJZZ_Login_Wechat", //微信登录
                    "SJZZ_Login_Phone_Success", //手机号验证码方式登录成功
                    "SJZZ_Login_Phone_Wrong_Num", //手机号验证码方式登录-错误手机号
                    "SJZZ_Login_Phone_Wrong_PassWord", //手机号验证码方式登录-错误密码
            // #19#
                    "SJZZ_Register_Wrong_Phone", //注册-错误的手机号
                    "SJZZ_Register_Wrong_Fix_Num", //注册-错误的验证码
                    "SJZZ_Register_Wrong_Password", //注册-错误的密码
            // #20#
                    "SJZZ_Password_Find_Wrong_Phone", //修改密码-错误的手机号
                    "SJZZ_Password_Find_Wrong_Fix_Num", //修改密码-错误的验证码
                    "SJZZ_Password_Find_Wrong_New_PassWord", //修改密码-错误的新密码
            // #21#
                    "SJZZ_Phone_Binding_Ignore", //点击忽略绑定手机
                    "SJZZ_Phone_Binding_Wrong_Phone", //绑定手机-错误的手机号
                    "SJZZ_Phone_Binding_Wrong_Fix_Num", //绑定手机-错误的验证码
                    "SJZZ_Phone_Binding_Wrong_Password", //绑定手机-错误的密码
                    "SJZZ_Phone_Binding_Enter", //绑定手机-确定
            // #22#
                    "SJZZ_Font_Deatil_Cut", //分享自己单个字体详情-裁切
                    "SJZZ_Font_Deatil_Cut_Wechat_Share", //微信分享
                    "SJZZ_Font_Deatil_Cut_Wechat_Share_Circle", //微信分享-微信朋友圈
                    "SJZZ_Font_Deatil_Cut_QQ_Friend", //QQ分享
                    "SJZZ_Font_Deatil_Cut_QQ_Circle", //QQ分享Q圈
                    "SJZZ_Font_Deatil_Cut_Save", // 保存
            // #23#
                    "SJZZ_Font_Deatil_Down_Success", //共享字体下载成功
                    "SJZZ_Font_Deatil_Down_Fail", //共享字体下载失败
                    "SJZZ_Font_Deatil_Open_QQ", //从QQ中打开共享字体
                    "SJZZ_Font_Deatil_Open_Wechat", //从微信中打开共享字体
                    "SJZZ_Font_Deatil_Open_Shou_Ji_Show", //点击手机秀
                    "SJZZ_Font_Deatil_Open_Shou_Ji_Font", //点击手机字体
                    "SJZZ_Font_H5_Share", // 字体H5分享
            // #24#
                    "SJZZ_Splash_Skip", //点击跳过
                    "SJZZ_Splash_Enter", //点击进入
            // #25#
                    "SJZZ_Splash_Create_Show", //引导页书法展示
            // #26#
                    "SJZZ_Login_Main_Show", //用户未登录主页面展示
                    "SJZZ_Login_Or_Register_In_Main",//点击登录或注册

                    //* 03*
                    "SJZZ_Find_Main_Show", //发现页面展示
                    "SJZZ_Find_Banner_1_Click", //发现页面第一个banner点击
                    "SJZZ_Find_Banner_2_Click", //发现页面第二个banner点击

                    // #04#
                    "SJZZ_Active_Mode_Show", //活动模式内容页展示
                    "SJZZ_Join_In_Active_Click", //活动模式-内容-参与活动点击

                    // #05#
                    "SJZZ_Shared_Active_Click", //活动模式-内容-分享活动点击

                    // #06#
                    "SJZZ_Write_Set_Click", //书写内容页-设置按钮点击

                    // #07#
                    "SJZZ_Write_Brush_Type_Changed", //书写内容页-设置-笔刷切换
                    "SJZZ_Write_Brush_Width_Changed", //书写内容页-设置-笔尖粗细切换
                    "SJZZ_Write_Press_Model_Changed", //书写内容页-设置-压感切换
                    "SJZZ_Write_Auxiliary_Line_Changed", //书写内容页-设置-辅助线切换

                    // #08#
                    "SJZZ_Edit_Font_Info_Click", //编辑字体信息点击

                    // #09#
                    "SJZZ_Font_Name_Changed", //编辑字体信息-更改字体名称成功
                    "SJZZ_Font_Background_Changed", //编辑字体信息-更改字体背景成功
                    "SJZZ_Font_Desc_Changed", //编辑字体信息-更改字体描述成功

                    // #10#
                    "SJZZ_Font_Change_Click", //点击 字体变身 按钮

                    // #11#
                    "SJZZ_Edit_Font_Info_Showed", //进入编辑字体信息展示

                    // #12#
                    "SJZZ_FontLib_Recommend_Click", //字体库点击进入推荐
                    "SJZZ_FontLib_Hot_Click", //字体库点击进入热门榜单
                    "SJZZ_Activity_Drop_Down_At_The_Top", //下拉活动榜单

                    // #13#
                    "SJZZ_Writing_Import_TTF", //书写界面导入字体
                    "SJZZ_Camera_Import_TTF", //拍照写字界面导入字体

                    // #14#
                    "SJZZ_Pop_Window_Generate_Now", //点击立刻自动生成
                    "SJZZ_Pop_Window_Next_Target", //点击下一个目标

                    // #15#
                    "SJZZ_Greeting_Card_Share_Url", //点击  分享贺卡链接
                    "SJZZ_Greeting_Card_Share_Pic", //点击  分享贺卡图片
                    "SJZZ_Greeting_Card_Make_Pic", //点击  生成贺卡图片
                    "SJZZ_Greeting_Start_Make_Card", //点击 开始制作贺卡

                    "SJZZ_Home_Page_Discovery",  //首页‘发现’提示展开
                    "SJZZ_Home_Page_Recommend",  //首页‘推荐关注’按钮
                    "SJZZ_Home_Page_Favor",  //首页‘我的关注’按钮
                    "SJZZ_Home_Page_Handwriting", // 首页手写制作
                    "SJZZ_Home_Page_Message", // 首页 '消息'

                    "SJZZ_Recommend_Add_Favor",  //推荐关注-关注按钮
                    "SJZZ_Recommend_Unfollow",  //推荐关注-取消关注按钮
                    "SJZZ_Fans_Add_Favor",  //我的粉丝-关注按钮
                    "SJZZ_Fans_Unfollow", //我的粉丝-取消关注按钮
                    "SJZZ_Followed_Add_Favor", //我的关注-关注按钮
                    "SJZZ_Followed_Unfollow", //我的关注-取消关注按钮

                    "SJZZ_Publish_Works_Entrance", //"我"页面-我的作品-发布作品入口
                    "SJZZ_Product_Edit_My_Font", // 贺卡编辑-我的字
                    "SJZZ_Product_Edit_Download_Font", // 贺卡编辑-可下载字
                    "SJZZ_Product_Edit_Template", // 贺卡编辑-模板
                    "SJZZ_Product_Edit_Text_Size", // 贺卡编辑-字号
                    "SJZZ_Product_Edit_Text_Color", // 贺卡编辑-颜色
                    "SJZZ_Product_Edit_Text_Align_Center", // 贺卡编辑-居中
                    "SJZZ_Product_Edit_Text_Align_Left", // 贺卡编辑-左对齐
                    "SJZZ_Product_Edit_Text_Align_Right", // 贺卡编辑-右对齐
                    "SJZZ_Product_Edit_Add_Image", // 贺卡编辑-添加照片
                    "SJZZ_Product_Edit_Preview", // 贺卡编辑-预览
                    "SJZZ_Product_Preview_Publish", // 贺卡预览-发布
                    "SJZZ_Product_Edit_Publish", // 贺卡编辑-发布
                    "SJZZ_Product_Publish_Save_Image", // 贺卡发布成功-保存图片
                    "SJZZ_Product_Publish_Share_Image_qq", // 贺卡发布成功-图片分享-qq
                    "SJZZ_Product_Publish_Share_Image_wx", // 贺卡发布成功-图片分享-微信
                    "SJZZ_Product_Publish_Share_Image_wx_Circle", // 贺卡发布成功-图片分享-微信朋友圈
                    "SJZZ_Product_Publish_Share_Image_qq_Zone", // 贺卡发布成功-图片分享-Q空间
                    "SJZZ_Product_Publish_Share_Link_qq", // 贺卡发布成功-链接分享-qq
                    "SJZZ_Product_Publish_Share_Link_wx", // 贺卡发布成功-链接分享-微信
                    "SJZZ_Product_Publish_Share_Link_wx_Circle", // 贺卡发布成功-链接分享-微信朋友圈
                    "SJZZ_Product_Publish_Share_Link_qq_Zone", // 贺卡发布成功-链接分享-Q空间
                    "SJZZ_Product_Detail_Download_Font", // 贺卡详情-下载字体
                    "SJZZ_Product_Detail_Use_Font", // 贺卡详情-使用字体
                    "SJZZ_Product_Detail_Want_Font", // 贺卡详情-想要同款
                    "SJZZ_Product_My_List", // 贺卡我的发布列表
                    "SJZZ_Product_Delete", // 作品删除
                    "SJZZ_Product_Edit", // 贺卡编辑

                    "SJZZ_Clock_In_Random", // 点击"心情随写"-开始打卡
                    "SJZZ_Clock_In_Share_qq", // 打卡-分享-QQ
                    "SJZZ_Clock_In_Share_wx", // 打卡-分享-微信
                    "SJZZ_Clock_In_Share_wx_Circle", // 打卡-分享-微信朋友圈
                    "SJZZ_Clock_In_Share_qq_Zone", // 打卡-分享-Q空间
                    "SJZZ_Product_Edit_Template_Specific", // 贺卡编辑-选择某一模版
                    "SJZZ_Font_Lib_Add_Favor", // 字库页点击关注
                    "SJZZ_Font_Use", // 点击使用此字
                    "SJZZ_Font_Detail_Export_TTF", // 详情页点击导出TTF
                    "SJZZ_Product_Detail_Export_TTF", // 贺卡详情点击导出TTF
                    "SJZZ_FONT_MARKET_ENTRANCE", // 点击进入字体市场
                    "SJZZ_FONT_MARKET_PAY_BUTTON", // 字体市场点击商品购买使用
                    "SJZZ_FONT_MARKET_USE_TTF", // 字体市场点击使用字体
                    "SJZZ_FONT_DETAIL_PAY_BUTTON", // 字体详情页——购买并使用
                    "SJZZ_PAY_AGREEMENT", // 购买流程中查看购买协议
                    "SJZZ_PAY_MONEY", // 支付页面支付
                    "SJZZ_MY_ORDER_LIST", // 我的-我的订单
                    "SJZZ_ORDER_LIST_CLICK_ITEM", // 历史订单页-单个订单点击
                    "SJZZ_CLOCK_IN_ENTRANCE", // 打卡挑战入口，进入打卡挑战页
                    "SJZZ_CLOCK_IN_SHARE", // 打卡成功页-分享
                    "SJZZ_CLICK_LATEST_FONT", // 字体市场-点击最新上架
                    "SJZZ_CLICK_HOTTEST_FONT", // 字体市场-点击热卖榜
                    "SJZZ_CLICK_WRITTEN_PAGE", // 点击手写内容频道
                    "SJZZ_CLICK_LATEST_WRITTEN", // 手写页-点击最新上传
                    "SJZZ_CLICK_HOTTEST_WRITTEN", // 手写页-点击最热手写作品榜
                    "SJZZ_CLICK_PRODUCT_PAGE", // 贺卡-内容频道
                    "SJZZ_CLICK_LATEST_PRODUCT", // 贺卡-最新上传
                    "SJZZ_CLICK_HOTTEST_PRODUCT", // 贺卡-最热贺卡榜
                    "SJZZ_PRODUCT_EVENT_HOTTEST_LIST_CLICK_ITEM", // 贺卡最热榜页-每个作品点击
                    "SJZZ_PRODUCT_EVENT_LATEST_LIST_CLICK_ITEM", // 贺卡最新榜页-每个作品点击
                    "SJZZ_PRODUCT_EVENT_PARTICIPATE", // 点击参与贺卡活动
                    "SJZZ_IMPORT_FONT", // 点击导入字体
                    "SJZZ_PRODUCT_EDIT_TEMPLATE_CATEGORY", // 点击某一具体模板分类
                    "SJZZ_PRODUCT_EDIT_TEMPLATE_CATEGORY_CLICK", // 点击模版分类
                    "SJZZ_CLICK_MAIN_SEARCH", // 首页搜索栏
                    "SJZZ_CLICK_MAIN_FONT_LIST_BUTTON", // 字库列表页按钮
                    "SJZZ_CLICK_MAIN_FONT_LIST_ITEM", // 字库列表页任意字体条目
                    "SJZZ_CLICK_MAIN_FONT_LIST_SELL_INFO", // 字库列表页售卖信息
                    "SJZZ_CLICK_AWARD_EVENT_ENTRY", // 点击获奖活动入口
                    "SJZZ_CLICK_EVENT_CLICK_LIST_COVER", // 点击活动榜单封面
                    "SJZZ_CLICK_TAKE_PART_IN_EVENT", // 点击参加活动
                    "SJZZ_FONT_DETAIL_MANAGE", // 字体详情-管理按钮
                    "SJZZ_FONT_DETAIL_EDIT", // 字体详情-编辑按钮
                    "SJZZ_FONT_DETAIL_DRAFT", // 字体详情-草稿箱按钮
                    "SJZZ_FONT_DETAIL_FEEDBACK", // 字体详情-反馈
                    "SJZZ_CLOCK_IN_SIGN_IN", // 打卡签到
                    "SJZZ_PRODUCT_DETAIL_MANAGE", // 贺卡详情-管理

                    "SJZZ_LOGIN_SWITCH_VERIFY_LOGIN", // 切换到验证码登录
                    "SJZZ_LOGIN_SWITCH_PASSWORD_LOGIN", // 切换到密码登录
                    "SJZZ_LOGIN_CANNOT_RECEIVE_VERIFY", // 无法接收到验证码
                    "SJZZ_LOGIN_BACK_DIALOG_BACK", // 登录返回时 直接返回
                    "SJZZ_LOGIN_BACK_DIALOG_WAIT", // 登录返回时 等一等
                    "SJZZ_SETTINGS_SET_PASSWORD", // 设置密码
                    "SJZZ_SETTINGS_MODIFY_PASSWORD", // 修改密码
                    "SJZZ_LOGIN_FORGET_PASSWORD", // 忘记密码
                    "SJZZ_CREATE_TIP_MAKE_FONT_ASSIST", // 制字助手
                    "SJZZ_MIAN_MINE_APPLY_SIGN", // 我的-申请签名
                    "SJZZ_SIGN_FONT_APPLY_SIGN", // 签名字体-申请签名
                    "SJZZ_ABOUT_ALI_FEEDBACK", // 帮助与反馈
                    "SJZZ_CREATE_FONT_PAPER_WRITE", // 制作字体入口-纸笔书写

                    "SJZZ_MAIN_FONTLIST_PREVIEW_BTN", // 字库列表页预览按钮
                    "SJZZ_SEARCH_RECOMMEND_POPULAR", // 搜索页-热门
                    "SJZZ_SEARCH_CLEAR_HISTORY", // 搜索页-清空历史记录
                    "SJZZ_SEARCH_RECOMMEND_FOR_YOU", // 搜索页-为你推荐
                    "SJZZ_TAKE_SINGLE_PIC_CHANGE_ANGLE", // 拍照识别页-换个角度试试
                    "SJZZ_TAKE_SINGLE_PIC_CLICK_FOCUS", // 拍照识别页-聚焦框
                    "SJZZ_TAKE_SINGLE_PIC_CLICK_RESET", // 拍照识别页-重置按钮

                    "SJZZ_MAIN_ASSISTANT_SHOWED_ONE", // 制字助手弹窗首次
                    "SJZZ_MAIN_ASSISTANT_SHOWED_TWO", // 制字助手弹窗非首次
                    "SJZZ_PREVIEW_FONT_PREVIEW_MODE", // 字体预览-预览模式
                    "SJZZ_PREVIEW_FONT_ZOOM_IN", // 字体预览-放大
                    "SJZZ_PREVIEW_FONT_ZOOM_OUT", // 字体预览-缩小
                    "SJZZ_PREVIEW_FONT_EXIT_PREVIEW_MODE", // 字体预览-退出预览模式
                    "SJZZ_PREVIEW_FONT_PREVIEW_MODE_SEARCH", // 字体预览-预览模式-搜索
                    "SJZZ_PREVIEW_FONT_SEARCH", // 字体预览-搜索
                    "SJZZ_WRITE_SET_ADJUST_MODE_CLICK", // 书写设置-点击调整
                    "SJZZ_WRITE_SET_ADJUST_MODE_SAVE", // 调整模式-保存
                    "SJZZ_WRITE_SET_ADJUST_MODE_RESET", // 调整模式-重置
                    "SJZZ_WRITE_SET_ADJUST_MODE_EXIT_SAVE", // 调整模式-退出-保存
                    "SJZZ_WRITE_SET_ADJUST_MODE_EXIT_ABANDON", // 调整模式-退出-不保存
                    "SJZZ_PREVIEW_FONT_ZOOM_LEVEL", // 字体预览-缩放级别
                    "SJZZ_MAIN_NO_TTF_FONT_DIALOG_CONTINUE_WRITE", // 弹窗-继续书写
                    "SJZZ_MAIN_NO_TTF_FONT_DIALOG_CANCEL", // 弹窗-取消
                    "SJZZ_MAIN_NO_TTF_FONT_DIALOG_NO_TIPS", // 弹窗-不再提醒
                    "SJZZ_NAVIGATION_SKIP", // 新手引导-跳过
                    "SJZZ_NAVIGATION_START", // 新手引导-开始
                    "SJZZ_MAIN_ASSISTANT_SHOWED_FIRST_DAY", // 首页制字助手弹窗第一天
                    "SJZZ_MAIN_ASSISTANT_SHOWED_SECOND_DAY", // 首页制字助手弹窗第二天
                    "SJZZ_MAIN_CLICK_MAIN_MINE", // 首页我的页签点击
                    "SJZZ_MAIN_CREATE_FONT_CLOSE", // 制作字体引导-关闭
                    "SJZZ_MAIN_CREATE_FONT_CONTINUE", // 制作字体引导-继续
                    "SJZZ_MAIN_CREATE_FONT_EXIT", // 制作字体引导-退出
                    "SJZZ_MAIN_FONT_TABLE_BANNER_ONE", // 字体库 banner-1
                    "SJZZ_MAIN_FONT_TABLE_BANNER_TWO", // 字体库 banner-2
                    "SJZZ_MAIN_FONT_TABLE_BANNER_THREE", // 字体库 banner-3
                    "SJZZ_MAIN_FONT_TABLE_BANNER_FOUR", // 字体库 banner-4
                    "SJZZ_MAIN_FONT_TABLE_BANNER_FIVE", // 字体库 banner-5
                    "SJZZ_MAIN_FONT_TABLE_FINE_FONT_VIEW_MORE", // 字体库 精品字体-查看更多
                    "SJZZ_MAIN_FONT_TABLE_FINE_FONT_ONE", // 字体库 精品字体-选择第一个
                    "SJZZ_MAIN_FONT_TABLE_FINE_FONT_TWO", // 字体库 精品字体-选择第二个
                    "SJZZ_MAIN_FONT_TABLE_FINE_FONT_THREE", // 字体库 精品字体-选择第三个
                    "SJZZ_MAIN_FONT_TABLE_FINE_FONT_FOUR", // 字体库 精品字体-选择第四个
                    "SJZZ_MAIN_FONT_TABLE_FINE_FONT_FIVE", // 字体库 精品字体-选择第五个
                    "SJZZ_MAIN_FONT_TABLE_FINE_FONT_LEFT_SLIDE", // 字体库 精品字体-左滑
                    "SJZZ_MAIN_FONT_TABLE_CURRENT_RECOMMEND", // 字体库 当前推荐
                    "SJZZ_MINE_MESSAGE", // 我的 消息
                    "SJZZ_MINE_FOLLOW", // 我的 关注
                    "SJZZ_MINE_FANS", // 我的 粉丝
                    "SJZZ_MINE_CLOCK_IN_GET_MORE", // 我的 打卡挑战
                    "SJZZ_MAIN_FONT_TOP_SECRET", // 首页字体 置顶贴
                    "SJZZ_MAIN_USER_WRITE_BANNER", // 作品征集 banner
                    "SJZZ_MAIN_USER_WRITE_MANUSCRIPT_GET_MORE", // 作品征集 征集帖查看更多
                    "SJZZ_MAIN_USER_WRITE_PRODUCT_GET_MORE", // 作品征集 贺卡查看更多
                    "SJZZ_MAIN_USER_WRITE_MORE_MANUSCRIPT", // 作品征集 更多 征集帖
                    "SJZZ_MAIN_USER_WRITE_MORE_PRODUCT", // 作品征集 更多 贺卡帖
                    "SJZZ_MAIN_USER_WRITE_MANUSCRIPT_SLIDE_IN", // 作品征集 左右滑动查看

                    "SJZZ_PRODUCT_LIST_TOP_SECRET", // 贺卡列表 置顶贴
                    "SJZZ_PRODUCT_LIST_LATEST", // 贺卡列表 最新贺卡
                    "SJZZ_PRODUCT_LIST_HOTTEST", // 贺卡列表 最热贺卡
                    "SJZZ_MANUSCRIPT_LIST_TOP_SECRET", // 征集帖列表 置顶贴
                    "SJZZ_MANUSCRIPT_LIST_LATEST", // 征集帖列表 最新
                    "SJZZ_MANUSCRIPT_LIST_HOTTEST", // 征集帖列表 最热

                    "SJZZ_NEW_GUIDE_START_MAKE_FONT_LOGIN", // 新手引导 登录之后 开始制字
                    "SJZZ_MAIN_FUNCTION_GUIDE_FIRST_STEP", // 首页功能引导 第一步
                    "SJZZ_MAIN_FUNCTION_GUIDE_SECOND_STEP", // 首页功能引导 第二步
                    "SJZZ_MAIN_FUNCTION_GUIDE_THIRD_STEP", // 首页功能引导 第三步

                    "SJZZ_MAIN_MAKE_FONT_WRITING_CREATE_FONT", // 制作字体-书写制作点击
                    "SJZZ_MAIN_MAKE_FONT_GIF_FIRST_SHOW", // 制作字体GIF首次展示
                    "SJZZ_MAIN_MAKE_FONT_GIF_SECOND_SHOW", // 制作字体GIF第二次展示
                    "SJZZ_MAIN_FONT_AD_CLICKED", // 字库广告点击
                    "SJZZ_MAIN_FONT_THEME_AD_CLICKED", // 字库专题广告点击
                    "SJZZ_CREATE_DLG_C_SIGN", // “制作字体”弹窗 c-签名
                    "SJZZ_CREATE_DLG_C_PAY", // “制作字体”弹窗 c-付费
                    "SJZZ_CREATE_DLG_C_CONTINUE", // “制作字体”弹窗 c-继续制作
                    "SJZZ_CREATE_DLG_B_SALE", // “制作字体”弹窗 b-优惠购买
                    "SJZZ_CREATE_DLG_B_BACK", // “制作字体”弹窗 b-我再想想
                    "SJZZ_CREATE_DLG_A_YES", // “制作字体”弹窗 a-确定
                    "SJZZ_CREATE_DLG_A_NO" // “制作字体”弹窗 a-放弃
            };

    // eventId is the 1-based position of the event in eventNames
    public static void reportEvent(Context context, Map<String, String> values, int eventId) {
        // A null context turns the whole call into a silent no-op: nothing is sent or logged and
        // no exception escapes. The method returns void, so the caller cannot tell that the event
        // was dropped. Callers may therefore pass a possibly null context without checking it
        // first. This check is nested outside the range test, but either failing condition ends
        // the call the same way, with nothing reported.
        if (context != null) {
            // Range guard that keeps both array reads below in bounds. Ids start at 1, so 0 and
            // every negative value are dropped, as is any id above the length. With N names, id N
            // is accepted and reads the last entry, while id N + 1 is ignored rather than throwing
            // ArrayIndexOutOfBoundsException. If the table ever shrinks, an id that falls off its
            // end is lost quietly instead of crashing the code that reported it.
            if (eventId > 0 && eventId <= eventNames.length) {
                // The values argument decides which attributes go with the event. Null means the
                // caller only wants to record that the action happened, so it gets the default
                // click map built below. Any non-null map, including an empty one, is treated as
                // the caller's choice and sent as it is. An empty map therefore reports the event
                // with no attributes and no Click marker at all.
                if (values == null) {
                    // A new map is built on each call, so default attributes are never shared
                    // between reports and no earlier entry can carry over into a later one.
                    HashMap<String, String> eventValues = new HashMap<>();
                    // The single attribute is keyed by the event's own name and always holds the
                    // fixed value Click. Worked example: eventId 3 reads eventNames[2], which is
                    // SJZZ_Main_FontList_Item_More. The map becomes
                    // {SJZZ_Main_FontList_Item_More=Click}, so the report carries one attribute
                    // whose key repeats the event name. The key is different for every event, so
                    // no two events share a default attribute key.
                    eventValues.put(eventNames[eventId - 1], "Click");
                    // Sends the name as the Umeng event id, the map as its attributes, and eventId
                    // as the int value that MobclickAgent.onEventValue records with the event.
                    // That value is the table position, not a count or a duration. For eventId 3,
                    // every report carries 3, so summing the value over a period only gives the
                    // number of reports multiplied by 3. It adds nothing beyond what the report
                    // count already shows.
                    MobclickAgent.onEventValue(context, eventNames[eventId - 1], eventValues, eventId);
                } else {
                    // The caller's map goes to the SDK unchanged. No Click entry is added and the
                    // event name is not inserted as a key, so the attributes depend entirely on
                    // what the caller put in. The numeric value is still the id, exactly as in the
                    // default branch. Both branches report the same event name and value and
                    // differ only in their attributes.
                    MobclickAgent.onEventValue(context, eventNames[eventId - 1], values, eventId);
                }
            }
        }
    }
}
