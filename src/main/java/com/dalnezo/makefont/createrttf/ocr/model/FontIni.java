/*
 * Serializable list of font entries, each pairing a code with a picture, where an entry's equality
 * and hash depend on both values.
 */
package com.dalnezo.makefont.createrttf.ocr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FontIni  implements Serializable {

    public ArrayList<FontIniItem> chars;

    public static class FontIniItem implements Serializable {

        public String code;
        public String pic;

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            FontIniItem that = (FontIniItem) obj;
            // Both fields of this entry must be non-null, or this comparison throws a
            // NullPointerException.
            return code.equals(that.code) && pic.equals(that.pic);
        }

        @Override
        public int hashCode() {
            // Concatenating the two fields keeps the hash consistent with equals, since equal
            // pairs give equal strings.
            return (code + pic).hashCode();
        }
    }
}
