/*
 * Serializable holder for a list of per-character split entries, each with its character,
 * candidate and chosen image paths, a state and a confidence.
 */
package com.dalnezo.makefont.createrttf.ocr.model;

import com.dalnezo.makefont.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterSplitIni implements Serializable {
    public ArrayList<CharacterSplitItem> characters;

    public static class CharacterSplitItem implements Serializable {
        public String character;
        public String filePathSelected;
        public ArrayList<String> filePaths;
        public String filePath;
        public int state;// 0-坏字
        public int confidence;

        /**
         * Only a state of exactly 0 counts as a bad split.
         */
        public boolean isBadSplit() {
            return state == 0;
        }

        public boolean isChineseWord() {
            return StringUtils.isCjkOnly(character);
        }
    }
}
