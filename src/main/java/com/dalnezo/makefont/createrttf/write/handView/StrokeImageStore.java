/*
 * Writes handwriting images to disk. Per-stroke snapshots go on a worker thread to a
 * temp_handwriting folder under the user root, and saveChar stores a finished character as a 500
 * by 500 PNG. That PNG is run through the PersonalFontNative check and conversion into a _temp
 * file. Only when every step succeeds does the temp file replace the original and the
 * written-character counters and database status get updated. Any failed step returns early and
 * leaves the database untouched.
 */
package com.dalnezo.makefont.createrttf.write.handView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.font.personalfont.PersonalFontNative;
import com.dalnezo.makefont.AppConstants2;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.write.ActivityFontCreateWritingPic;
import com.dalnezo.makefont.thread.TaskExecutor.ThreadUtils;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FontPaths;

import java.io.File;
import java.io.FileOutputStream;

public class StrokeImageStore {

    /**
     * clear stroke image cache
     */
    static void clearTempDir() {
        // Removes the snapshots that undo relies on.
        FileUtils.deleteDir(new File(UserConfig.getInstance().getUserRootPath() + "/temp_handwriting"), false);
    }

    public static String getTempName(int index) {
        return FontPaths.getWritingDir(String.valueOf(index));
    }

    /**
     * Runs later on a worker thread and recycles tempBitmap once written, so the caller must pass
     * a bitmap it no longer uses.
     */
    public static void saveTempBitmap(final int strokeIndex, final Bitmap tempBitmap) {
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(UserConfig.getInstance().getUserRootPath() + "/temp_handwriting");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Files are named by stroke number and overwritten; after an undo from 3
                    // strokes to 2, the next stroke rewrites 3.png.
                    file = new File(file.getAbsolutePath() + "/" + strokeIndex + ".png");
                    final FileOutputStream fileOutputStream = new FileOutputStream(file);
                    tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    tempBitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void saveChar(Context context, int storeId/*自建仓id*/, int dtfsId/*dtfsId*/,
                                String unicode/*字符的unicode*/, String strFonthand/*字符的路径*/,
                                boolean charHasRender, Bitmap writenBitmap, int initBitmapSize) {
        // Parent folders are created even when charHasRender skips the write below.
        File fNew = new File(strFonthand);
        if (!fNew.getParentFile().exists()) {
            fNew.getParentFile().mkdirs();
        }


        // Only characters not yet rendered are written; otherwise nothing else happens.
        if (!charHasRender) {
            try {

                final FileOutputStream fileOutputStream = new FileOutputStream(fNew.getAbsolutePath());
                // Sizes other than 500 are scaled by the bitmap's own dimensions; e.g. a 1080 px
                // image uses a factor of about 0.463 on each axis, giving 500 by 500.
                if (initBitmapSize != 500) {
                    // 缩放为500*500
                    android.graphics.Matrix m = new android.graphics.Matrix();
                    m.postScale((500f) / writenBitmap.getWidth(), (500f) / writenBitmap.getHeight());
                    Bitmap scaleBitmap = Bitmap.createBitmap(writenBitmap, 0, 0, writenBitmap.getWidth(), writenBitmap.getHeight(), m, true);
                    scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    scaleBitmap.recycle();
                } else {
                    writenBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                // If the PNG cannot be written, conversion and all status updates are skipped.
                e.printStackTrace();
                return;
            }

            // 转成8位图片
            String fPath = fNew.getAbsolutePath();
            // Drops the last four characters, expecting a .png ending; e.g. /a/4E00.png yields
            // /a/4E00_temp.png.
            String fName = fPath.substring(0, fPath.length() - 4);
            File fTemp = new File(fName + "_temp.png");
            LogUtil.logWarning("qHp", "fNew = " + fTemp);

            // Each native call must return 1 to continue: check the written file, convert it into
            // the temp file, then check the temp file.
            int nRet = PersonalFontNative.DetectPNG(fNew.getAbsolutePath());
            if (nRet == 1) {
                nRet = PersonalFontNative.Cvt32TransTo8Trans(fNew.getAbsolutePath(), fTemp.getAbsolutePath());
                if (nRet == 1) {
                    nRet = PersonalFontNative.DetectPNG(fTemp.getAbsolutePath());
                    if (nRet == 1) {
                        //check
                        Bitmap bitmap = BitmapFactory.decodeFile(fTemp.getAbsolutePath());
                        // The converted file must also decode and re-encode to a non-empty PNG.
                        if (bitmap == null || BitmapUtils.toPngBytes(bitmap).length <= 0) {
                            if (fTemp.exists()) {
                                fTemp.delete();
                            }
                            return;//三步不成功
                        } else {
                            // Called while fPath still holds the 32-bit file, before that file is
                            // deleted and the temp file takes its name.
                            ActivityFontCreateWritingPic.saveChars32File(fPath);
                            fNew.delete();
                            fTemp.renameTo(new File(fNew.getAbsolutePath()));
                            LogUtil.logWarning("qHp", "three steps success");
                        }
                    } else {
                        if (fTemp.exists()) {
                            fTemp.delete();
                        }
                        return;//三步不成功
                    }
                } else {
                    if (fTemp.exists()) {
                        fTemp.delete();
                    }
                    return;//三步不成功
                }
            } else {
                if (fTemp.exists()) {
                    fTemp.delete();
                }
                return;//三步不成功
            }

            LogUtil.logWarning("qHp", "save bitmap success");
            // Counters change only for characters whose database status is still none.
            if (FontDbHelper3.getInstance().isStatusNone(storeId, dtfsId, unicode)) {
                //新写的字符统计数量
                String key = AppConstants2.newWrittenCharsNumKey;
                // The counter is kept in preferences per dtfsId.
                int num = ConfigPrefs.getInt(context, key + "_" + dtfsId, 0);
                num = num + 1;
                ConfigPrefs.putInt(context, key + "_" + dtfsId, num);

                //新写的字符
                String newChars = ConfigPrefs.getString(context, "new_written_chars_" + dtfsId, "");
                // Unicodes accumulate with a trailing underscore, e.g. empty becomes 4E00_, then
                // 4E00_4E01_.
                newChars = newChars + unicode + "_";
                ConfigPrefs.putString(context, "new_written_chars_" + dtfsId, newChars);
                LogUtil.logWarning("qHp", "新写字的个数：" + ConfigPrefs.getInt(context, key + "_" + dtfsId, 0) + "   " + key);
            }

            // Status 1 is written after every successful save, whether the character is new or
            // rewritten.
            FontDbHelper3.getInstance().setCharWrittenStatus(storeId, dtfsId, unicode, 1);
        }

    }


}
