/*
 * Describes one copybook template: its name, pictures, content, INI path, prices and purchase
 * flag. hasBuy and setHasBuy read and write the private isBuy flag. isFree decides from
 * androidPrice alone.
 */
package com.dalnezo.makefont.commbean;

import com.dalnezo.makefont.util.NumberUtils;

import java.io.Serializable;

/**字帖模板信息**/
@SuppressWarnings("unused")
public class ModelLetterPaperInfo implements Serializable {
    public String templateName;//模板名称,
    public String templateId;//模板id,
    public String templatePic;//模板缩略图,
    public String templateBgPic;//模板背景图,
    public String content;//模板内容,
    public String iniPath;//ini文件地址,
    public String iosPrice;//iOS模板价格,
    public String androidPrice;//安卓模板价格,
    public String saleId;
    private int isBuy;//0 -没有购买，1购买了

    /**
     * Only the value 1 counts as bought.
     */
    public boolean hasBuy(){
        return isBuy == 1;
    }

    /**
     * Marks the template as bought locally, without any request to a server.
     */
    public void setHasBuy() {
        isBuy = 1;
    }

    public boolean isFree() {
        // Reads only androidPrice. iosPrice has no effect on this result.
        return NumberUtils.parseFloatOrZero(androidPrice) == 0;
    }
}
