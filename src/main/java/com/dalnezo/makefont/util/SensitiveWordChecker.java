/*
 * Loads a word list, one word per line, and tests whether a string contains any of those words.
 * One-character words go into a list that is checked with indexOf. Longer words are grouped by
 * their first two chars, packed into an int key, and the chars after those two are stored in the
 * group as suffixes. containsSensitive returns false until initFromPath or initFromCurrent has
 * loaded the groups. getInstance creates the shared checker lazily, and release clears both tables
 * and drops it, so the next getInstance starts empty.
 */
package com.dalnezo.makefont.util;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.PersonalFontConfig;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SensitiveWordChecker {

    private static SensitiveWordChecker instance;

    private SensitiveWordChecker() {
    }

    private String tag = "SensitiveWordCheckHelper";

    /**
     * Holds every word that starts with the same two chars.
     */
    private static final class WordGroup {

        /**
         * Stores the chars that follow the two-char prefix, one entry per word.
         */
        private final HashSet<String> suffixes = new HashSet<>();
        // 最长词数
        private int maxLength;
        // 前两个字本身即为敏感词
        private boolean wholeUnitMatch;

        /**
         * An empty suffix means the two-char prefix is itself a word, so any text holding that
         * pair matches.
         */
        private void addSuffix(String suffix) {
            int length = suffix.length();
            if (length == 0) {
                wholeUnitMatch = true;
            } else {
                suffixes.add(suffix);
                maxLength = Math.max(maxLength, length);
            }
        }

        /**
         * Returns the length of the matched word, or 0 if nothing matches. It returns 2 when the
         * prefix alone is a word. Otherwise it grows the builder one char at a time from start, up
         * to maxLength chars, and returns i + 3 (2 prefix chars plus i + 1 suffix chars) on the
         * first hit. Example: the word "abcd" is stored under "ab" with suffix "cd"; for the text
         * "xabcdy" with start 3, i=0 tests "c" and i=1 tests "cd", which returns 4. Positions past
         * the end of the text are skipped. The builder is reused and emptied here.
         */
        private int matchAt(StringBuilder builder, char[] chars, int start) {
            if (wholeUnitMatch) {
                return 2;
            }
            builder.delete(0, builder.length());
            for (int i = 0; i < maxLength; i++) {
                int pos = start + i;
                if (pos < chars.length) {
                    builder.append(chars[pos]);
                    if (suffixes.contains(builder.toString())) {
                        return i + 3;
                    }
                }
            }
            return 0;
        }

        /**
         * Once the prefix alone is a word, matchAt never reads the suffixes, so suffixes added
         * before the prefix-only word was read are dropped.
         */
        private void clearSuffixes() {
            if (wholeUnitMatch) {
                suffixes.clear();
            }
        }

        @Override
        public String toString() {
            return "ModelSensitiveLine{" + "thirdWordMaps=" + suffixes + ", maxLen=" + maxLength + ", minimumUnitKey=" + wholeUnitMatch + '}';
        }
    }

    /**
     * 词库中只有单个字符的敏感词，例如单个汉字或者单个字母
     */
    private List<Character> singleChars;

    /**
     * 敏感词库
     * 格式为：
     * key=1~2位
     * value:3位及之后的内容
     */
    private HashMap<Integer, WordGroup> wordGroups;

    private boolean containsSingleChar(String text) {
        if (singleChars != null) {
            for (Character charItem : singleChars) {
                if (text.indexOf(charItem) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
    }

    public static SensitiveWordChecker getInstance() {
        if (instance == null) {
            synchronized (SensitiveWordChecker.class) {
                if (instance == null) {
                    instance = new SensitiveWordChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stream with the platform default charset, trims each line and skips blank ones.
     * singleChars is added to rather than rebuilt, while wordGroups is replaced with a freshly
     * built map. Returns false and keeps the old map if reading throws.
     */
    private boolean loadWords(InputStream is) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is, Charset.defaultCharset()));

            HashMap<Integer, WordGroup> hashMap = new HashMap<>();
            String line;
            int length;
            int count = 0;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    count++;
                    char[] chars = line.toCharArray();
                    length = chars.length;
                    if (length == 1) {
                        if (singleChars == null) {
                            singleChars = new ArrayList<>();
                        }
                        singleChars.add(chars[0]);
                    } else {
                        // A char is 16 bits, so packing two chars gives a unique int per pair. For
                        // example, "ab" gives 0x0061 << 16 | 0x0062 = 0x00610062.
                        int key = chars[0] << 16 | chars[1];
                        WordGroup wordGroup = hashMap.get(key);
                        if (wordGroup == null) {
                            wordGroup = new WordGroup();
                            hashMap.put(key, wordGroup);
                        }
                        // Once the pair is a word on its own, longer words with the same prefix
                        // add nothing and are skipped.
                        if (!wordGroup.wholeUnitMatch) {
                            if (length == 2) {
                                wordGroup.addSuffix("");
                            } else {
                                wordGroup.addSuffix(line.substring(2));
                            }
                        }
                    }
                }
            }

            Set<Integer> keys = hashMap.keySet();
            WordGroup wordGroup;
            for (Integer key : keys) {
                wordGroup = hashMap.get(key);
                if (wordGroup != null) {
                    wordGroup.clearSuffixes();
                }
            }
            // The map is assigned only after it is fully built, so containsSensitive sees either
            // no groups or a complete set.
            this.wordGroups = hashMap;
            String s = "init complete.....敏感词库行数:" + count + ", 分组数：" + hashMap.size();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(br);
        }
    }

    /**
     * After this, the next getInstance returns a new checker that must be loaded again.
     */
    public static void release() {
        if (instance != null) {
            if (instance.wordGroups != null) {
                instance.wordGroups.clear();
            }
            if (instance.singleChars != null) {
                instance.singleChars.clear();
            }
            instance = null;
        }
    }

    /**
     * Checks single chars first, then every pair of neighbouring chars as a possible word start,
     * and returns true on the first match. The pair loop stops at the second-to-last char, so
     * one-char text is checked only against singleChars. If no groups are loaded, it returns false
     * before singleChars is looked at.
     */
    public boolean containsSensitive(String chars) {
        if (chars == null || chars.length() == 0) {
            return false;
        }

        HashMap<Integer, WordGroup> selfHashMap = this.wordGroups;
        if (selfHashMap == null) {
            return false;
        }

        if (containsSingleChar(chars)) {
            return true;
        }

        StringBuilder builder = new StringBuilder();
        char[] charSequence = chars.toCharArray(); // 输入的中文内容
        int charLen = charSequence.length; // 输入的中文的长度
        int index = 0;
        WordGroup wordGroup;
        while (index < charLen - 1) {
            int key = charSequence[index] << 16 | charSequence[index + 1];
            wordGroup = selfHashMap.get(key);
            if (wordGroup != null) {
                int result = wordGroup.matchAt(builder, charSequence, index + 2);
                if (result != 0) {
                    return true;
                }
            }
            index++;
        }
        return false;
    }

    /**
     * Loads from the path set in PersonalFontConfig, which falls back to the bundled asset if that
     * file is missing.
     */
    public boolean initFromCurrent() {
        String path = PersonalFontConfig.getInstance().getSensitiveWordFilePath();
        return initFromPath(path);
    }

    /**
     * Loads only once. After wordGroups is set, later calls return true without reading, even if
     * given another path. An existing local file is used first, otherwise the asset
     * sensitive_document.txt. Returns false if the file cannot be opened or loadWords fails.
     */
    public boolean initFromPath(String path) {
        if (this.wordGroups == null) {
            synchronized (SensitiveWordChecker.class) {
                if (this.wordGroups == null) {
                    try {
                        InputStream is = null;
                        if (path != null && (new File(path)).exists()) {
                            LogUtil.logError(tag, "init......read sensitive document from local");
                            is = new FileInputStream(path);
                        } else {
                            LogUtil.logError(tag, "init......read sensitive document from assets");
                            is = MainApplication.getInstance2().getAssets().open("sensitive_document.txt");
                        }

                        if (is != null && loadWords(is)) {
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                } else {
                    return true;
                }
            }
        }
        return true;
    }

}
