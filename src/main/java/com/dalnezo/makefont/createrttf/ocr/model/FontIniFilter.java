/*
 * Groups a list of font entries under one selected entry; two filters are equal when their
 * selected entries share a code, whatever their lists hold.
 */
package com.dalnezo.makefont.createrttf.ocr.model;

import java.io.Serializable;
import java.util.List;

/****
 * 按所选字符的编码判断是否相同
 */
public class FontIniFilter implements Serializable {

    public List<FontIni.FontIniItem> chars;
    public FontIni.FontIniItem selectedChar;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FontIniFilter that = (FontIniFilter) obj;
        // A filter with no selected entry equals only itself, and hashing it to 0 keeps hashCode
        // consistent with that.
        return selectedChar != null && that.selectedChar != null && selectedChar.code.equals(that.selectedChar.code);
    }

    @Override
    public int hashCode() {
        if (selectedChar == null) {
            return 0;
        }
        return selectedChar.code.hashCode();
    }
}
