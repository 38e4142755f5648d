/*
 * Finds characters queued for rewriting whose files are missing, updates their database status and
 * the stored list of recently written characters, and builds a tip naming up to ten of them.
 * refreshFontDir separately asks FontRepository for the font directory of the normalizer's
 * FontItem and saves it when one arrives.
 */
package com.dalnezo.makefont.createrttf.write;

import android.content.Context;

import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.FontPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Help to remind user that they delete words.
 */
public class WritingDeleteTipHelper {
    private FontItemNormalizer normalizer;

    public WritingDeleteTipHelper(FontItemNormalizer normalizer) {
        this.normalizer = normalizer;

        UserSession.getInstance().getUserId();
    }

    /**
     * 提示用户之前写过的字被删除了，并更新数据库中这些字的状态。
     *
     * @return 提示信息，没有被删除的字时为空串
     */
    public static String buildDeletedCharsTip(Context context, int fontId, int nowPage) {
        StringBuilder tip = new StringBuilder();
        // 查询需重写的条数
        int pendingCount = FontDbHelper3.getInstance().countPendingChars(fontId, nowPage);
        // Skips all work, including the database updates, when nothing is pending.
        if (pendingCount > 0) {
            // 取出需重写的单字信息
            ArrayList<String> charList = FontDbHelper3.getInstance().getPendingCodes(fontId, nowPage);

            // 取出真正被删除了的字。
            ArrayList<String> newList = new ArrayList<>();
            for (int i = 0; i < charList.size(); i++) {
                // A pending code counts as deleted only if its per-character file at the FontPaths
                // path no longer exists.
                String filePath = FontPaths.getCharFilePathByCode(nowPage, charList.get(i));
                File file = new File(filePath);
                if (!file.exists()) {
                    newList.add(charList.get(i));
                }
            }
            if (newList.size() == 0) {
                return "";
            }
            // 之前写过的所有字
            String allChar = ConfigPrefs.getString(context, "new_written_chars_" + nowPage, "");
            // The stored value is codes joined with "_" plus a trailing one, e.g. "a_b_"; split
            // drops the trailing empty entry. It is copied into an ArrayList because Arrays.asList
            // gives a fixed-size list and remove is needed below.
            ArrayList<String> listAll = new ArrayList<>(Arrays.asList(allChar.split("_")));
            ArrayList<String> canUse = new ArrayList<>();
            ArrayList<String> canLose = new ArrayList<>();
            // remove drops one occurrence, so each deleted code consumes one entry of the written
            // list.
            for (String str : newList) {
                // 如果在之前写过的字中出现，可继续使用
                if (listAll.contains(str)) {
                    // 加入可使用列表
                    canUse.add(str);
                    // 从之前写过的列表中移除
                    listAll.remove(str);
                } else {
                    // 不在之前写过的列表中，加入丢失的列表中
                    canLose.add(str);
                }
            }

            // 1.更新可继续使用的字
            FontDbHelper3.getInstance().updateCharsWritten(fontId, nowPage, canUse, 0, null, null);
            // 2.更新丢失的字
            FontDbHelper3.getInstance().updateCharsWritten(fontId, nowPage, canLose, 1, null, null);
            // 3.更新最新的写过的字
            StringBuilder allCharBuilder = new StringBuilder();
            // Rewritten without the matched codes, in the same underscore-terminated form.
            for (String s : listAll) {
                allCharBuilder.append(s).append("_");
            }
            ConfigPrefs.putString(context, "new_written_chars_" + nowPage, allCharBuilder.toString());

            // 拼接最多10个被删除的字
            if (canUse.size() > 0) {
                // Caps the list at ten: with three codes the tip reads "A 、B 、C ，", and with
                // twelve the tenth is followed by "..." and the rest are left out.
                int num = canUse.size() > 10 ? 10 : canUse.size();
                for (int i = 0; i < num; i++) {
                    tip.append(FontDbHelper3.getInstance().getFontChar(fontId, nowPage, canUse.get(i)));
                    if (i != canUse.size() - 1 && i != 9) {
                        tip.append(" 、");
                    } else {
                        if (i == 9) {
                            tip.append("...");
                        }
                        tip.append(" ，");
                    }
                }
            }
            // Codes only in canLose are updated in the database but never named, so the tip is
            // empty when canUse is.
            return canUse.isEmpty() ? "" : "非常遗憾地告诉您，这几个字被您删掉啦：" + tip.toString() + "请重写一下吧~";
        }
        return "";
    }

    /**
     * Failures are ignored and a null result is not saved.
     */
    void refreshFontDir() {
        FontRepository.getInstance().fetchFontDir(normalizer.getFontItem().fontId, new ResultCallback<FontDir>() {
            @Override
            public void onSuccess(FontDir fontDir) {
                if (fontDir != null) {
                    fontDir.saveDirs();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

}
