/*
 * Holds a user profile, mostly as string fields, including check-in counters and follow and
 * production counts.
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;

public class UserItem implements Serializable {
    private static final long serialVersionUID = 2569995699864616293L;
    public String userId;
    public String userName;
    public String countryCode;
    public String userPhone;
    public String userHeadImage;
    public String userEmail;
    public String userBirth;
    public String userSign;
    public String userAddress;
    public String gender;
    public String userTab;
    public String userTotalZanCount;
    public String signStatue;
    public String todayWriteFontCount;
    public String totalWriteFontCount;
    public String shareStatue;
    public String continueSignCount;
    public String loginName;
    /**
     * 是否注册手机号，0否，1是
     */
    public String isPhoneRegister;
    public String userType;
    public String isHavePassword;
    public String todayWritePer;
    public String totalWritePer;
    /**
     * 粉丝数
     */
    public String userFollowedCount;
    /**
     * 关注数
     */
    public String userFollowCount;
    /**
     * 作品数
     */
    public String productionCount;
    /**
     * 拥有的字体数
     */
    public String fontCount;
    /**
     * 公司字体数
     */
    public String commonCount;

    //提示共享空间中没有生成个人字体，则字体签售部分
    //①：如果销量>=1 提示：立即购买字体，想拥有专属签字的TA，从这里开始↓这里买字体
    //②：如果销量为0 提示：继续浏览作品或者字体，去这里拥有JTA的字体吧↓
    public int signFontPrompt;

    /**
     * 个人制作了多少个字库(差评的不计算在内)
     */
    public int userCreateFontCommonCount;

    /**
     * True only when signFontPrompt is exactly 1; any other value, including the default 0, hides
     * the sale tips.
     */
    public boolean shouldShowFontSaleTips() {
        return 1 == signFontPrompt;
    }


    /**
     * Includes only the ID, the name and the created-font count, leaving the phone, email, address
     * and other profile fields out of the text.
     */
    @Override
    public String toString() {
        return "UserItem{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userCreateFontCommonCount=" + userCreateFontCommonCount +
                '}';
    }
}
