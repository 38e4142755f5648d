/*
 * Holds the ordered font groups shown by the soft input view and answers lookups over them. Each
 * lookup walks the groups in list order and then each group's fonts. Fonts are matched by fontId
 * or by their isSelected flag. Group index 0 doubles as the fallback result when nothing matches.
 */
package com.dalnezo.makefont.commview.softInput;

import com.dalnezo.makefont.javaBean.FontItem;

import java.util.List;

public class TypefaceData {
    public List<FontGroup> groups;

    /**
     * Returns the index of the first group containing a font with the same fontId. A miss returns
     * 0, the same value as a hit in the first group.
     */
    int findGroupIndex(FontItem item) {
        if (item == null || groups == null) return 0;
        for (int i = 0; i < groups.size(); i++) {
            FontGroup group = groups.get(i);
            if (group.fonts == null) continue;
            for (FontItem temp : group.fonts) {
                if (temp.fontId.equals(item.fontId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first selected font in group order, so a font that is selected in two groups
     * resolves to its earlier copy.
     */
    FontItem findSelectedFont() {
        if (groups == null) return null;
        for (int i = 0; i < groups.size(); i++) {
            FontGroup group = groups.get(i);
            if (group != null && group.fonts != null) {
                for (FontItem fontItem : group.fonts) {
                    if (fontItem.isSelected) {
                        return fontItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same scan as findSelectedFont but returns the group index, with 0 when nothing is
     * selected.
     */
    int findSelectedGroupIndex() {
        if (groups == null) return 0;
        for (int i = 0; i < groups.size(); i++) {
            FontGroup group = groups.get(i);
            if (group != null && group.fonts != null) {
                for (FontItem fontItem : group.fonts) {
                    if (fontItem.isSelected) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Rewrites isSelected on every font in every group, true only where the fontId matches. A
     * fontId that appears in several groups ends up selected in each of them.
     */
    void selectFont(FontItem targetItem) {
        if (targetItem == null || groups == null) return;
        for (FontGroup group : groups) {
            if (group.fonts != null) {
                for (FontItem item : group.fonts) {
                    item.isSelected = targetItem.fontId.equals(item.fontId);
                }
            }
        }
    }

    public static class FontGroup {
        public String title;
        public List<FontItem> fonts;
    }
}
