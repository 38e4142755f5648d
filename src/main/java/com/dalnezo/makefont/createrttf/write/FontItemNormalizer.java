/*
 * Normalizes a FontItem in place as soon as it is wrapped: brushWidth loses its fractional part
 * and an empty isHaveTtf becomes "0"; getFontItem returns that same object.
 */
package com.dalnezo.makefont.createrttf.write;

import android.text.TextUtils;

import com.dalnezo.makefont.javaBean.FontItem;

/**
 * 处理FontItem实体类
 */
public class FontItemNormalizer {
    // 这里维护FontItem对象
    private FontItem fontItem;

    // 构造
    public FontItemNormalizer(FontItem fontItem) {
        this.fontItem = fontItem;
        normalizeFields();
    }

    // 处理FontItem
    private void normalizeFields() {
        trimBrushWidth();
        ensureHaveTtf();
    }

    // 获取fontItem
    public FontItem getFontItem() {
        return fontItem;
    }

    // 整理brushWidth字段
    public void trimBrushWidth() {
        // brushWidth must not be null here; cutting at the first dot turns "12.5" into "12".
        String brushWidth = fontItem.brushWidth;
        // 去除掉小数点及其后面的部分
        if (brushWidth.contains(".")) {
            fontItem.brushWidth = brushWidth.substring(0, brushWidth.indexOf("."));
        }
    }

    // 处理isHaveTtf字段
    public void ensureHaveTtf() {
        // 字段为空时处理为"0"
        if (TextUtils.isEmpty(fontItem.isHaveTtf)) {
            // isEmpty covers both null and the empty string.
            fontItem.isHaveTtf = "0";
        }
    }
}
