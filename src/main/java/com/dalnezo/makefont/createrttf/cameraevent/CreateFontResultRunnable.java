/*
 * Handles the server's answer to a create-font request on the UI thread. A result of "0" marks the
 * app initialized, looks up the model name and may record the first-font flag. It then prepares
 * the font's local tables in one of three ways: it reuses per-font tables that already exist,
 * copies from the shared model tables, or fetches the model's code pages and leaves the rest to
 * CreateFontPageRunnable. Other result codes map to specific toasts, and a missing response or a
 * failed request shows a generic creation-failed toast.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.view.View;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.CreatePersonalFontRequestResponse;
import com.dalnezo.makefont.commbean.ModelBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;

import java.util.ArrayList;

class CreateFontResultRunnable implements Runnable {
    /**
     * Gives access to the activity; CreateFontPageCallback and CreateFontPageRunnable later also
     * read fontResponse through this runnable.
     */
    final CreateFontCallback callback;
    final boolean success;
    final CreatePersonalFontRequestResponse fontResponse;

    CreateFontResultRunnable(CreateFontCallback callback, boolean success, final CreatePersonalFontRequestResponse response) {
        this.callback = callback;
        this.success = success;
        this.fontResponse = response;
    }

    @Override
    public void run() {
        // Closed at the start; the closeWaitingDialog calls in the branches below repeat it.
        callback.activity.closeWaitingDialog();
        // success being false, a null response or a null result all go to the final else.
        if (success && fontResponse != null && fontResponse.result != null) {
            if (fontResponse.result.equals("0")) {
                AppConstants.isInitialized = true;
                if (callback.activity.modelList != null) {
                    // Linear scan with no break: if several entries share modelID, the last match
                    // sets modelName; if none matches, modelName keeps its previous value.
                    for (int i = 0; i < callback.activity.modelList.size(); i++) {
                        if (callback.activity.modelID == ((ModelBean) callback.activity.modelList.get(i)).model_id) {
                            callback.activity.modelName = ((ModelBean) callback.activity.modelList.get(i)).model_name;
                        }
                    }
                }
                try {
                    // is_first is compared as a string; only "0" stores the font as the user's
                    // first camera font, and a null is_first skips this step.
                    if (fontResponse.is_first != null && fontResponse.is_first.equals("0")) {
                        PersonalFontConfig.getInstance().setCameraFontFirst(UserSession.getInstance().getUserId(), fontResponse.ziku_id);
                    }

                    // The inner try covers table preparation and reports failures with the
                    // table-initialization toast, so the outer catch only sees failures from the
                    // first-font step and shows the creation-failed toast.
                    try {
                        // Names join userID, ziku_id and modelID; for example, user 12, font 345
                        // and model 7 give tb_font_acitve_12_345_7 and
                        // tb_font_active_page_info_12_345_7.
                        final String tableName = "tb_font_acitve_" + callback.activity.userID + "_" +
                                fontResponse.ziku_id + "_" + callback.activity.modelID;
                        final String pageTableName = "tb_font_active_page_info_" + callback.activity.userID + "_" +
                                fontResponse.ziku_id + "_" + callback.activity.modelID;

                        // This branch needs both per-font tables; if only one exists, control goes
                        // on to the checks below.
                        if (FontDbHelper2.getInstance().tableExists(tableName) && FontDbHelper2.getInstance().tableExists(pageTableName)) {
                            callback.activity.closeWaitingDialog();
                            // Both copies are given the per-font names and modelID, and the page
                            // copy runs only when the font copy returned true.
                            if (FontDbHelper2.getInstance().copyFontTable(tableName, callback.activity.modelID)) {
                                if (FontDbHelper2.getInstance().copyPageTable(pageTableName, callback.activity.modelID)) {
                                    if (callback.activity.createDialog != null) {
                                        callback.activity.createDialog.dismiss();
                                    }
                                    callback.activity.isSlected = true;
                                    callback.activity.rightPreView.setVisibility(View.VISIBLE);

                                    // Integer.parseInt throws NumberFormatException for a
                                    // non-numeric ziku_id, and the inner catch turns that into the
                                    // table-initialization toast.
                                    callback.activity.fontID = Integer.parseInt(fontResponse.ziku_id);
                                    callback.activity.checkTargetFile();
                                    callback.activity.updateFontlist();

                                    // The time is stored with UserConfig's userId and with fontID
                                    // turned back into a string, so 345 becomes "345".
                                    PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, String.valueOf(callback.activity.fontID),
                                            fontResponse.upload_time);

                                    // mPageCharsArr is rebuilt from the page characters for
                                    // modelID before afterAnalysisTitleBar runs.
                                    ArrayList<String> chars = FontDbHelper2.getInstance().getPageChars(callback.activity.modelID);
                                    int size = chars.size();
                                    callback.activity.mPageCharsArr = new String[size];

                                    for (int i = 0; i < size; i++) {
                                        callback.activity.mPageCharsArr[i] = chars.get(i);
                                    }
                                    callback.activity.afterAnalysisTitleBar();

                                } else {
                                    ToastUtils.showWithDuration(callback.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                                }
                            } else {
                                ToastUtils.showWithDuration(callback.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                            }
                        } else if (FontDbHelper2.getInstance().tableExists("tb_acitve_"+callback.activity.modelID) &&
                                FontDbHelper2.getInstance().tableExists("tb_active_page_info_"+callback.activity.modelID)) {
                            // This branch runs when the per-font tables are missing but both
                            // shared tables, tb_acitve_ and tb_active_page_info_ for modelID,
                            // exist; the same copy calls then run with the per-font names, and the
                            // steps after them repeat the branch above.
                            callback.activity.closeWaitingDialog();
                            if (FontDbHelper2.getInstance().copyFontTable(tableName, callback.activity.modelID)) {
                                if (FontDbHelper2.getInstance().copyPageTable(pageTableName, callback.activity.modelID)) {
                                    if (callback.activity.createDialog != null) {
                                        callback.activity.createDialog.dismiss();
                                    }
                                    callback.activity.isSlected = true;
                                    callback.activity.rightPreView.setVisibility(View.VISIBLE);

                                    callback.activity.fontID = Integer.parseInt(fontResponse.ziku_id);
                                    callback.activity.checkTargetFile();
                                    callback.activity.updateFontlist();

                                    PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, String.valueOf(callback.activity.fontID),
                                            fontResponse.upload_time);

                                    ArrayList<String> chars = FontDbHelper2.getInstance().getPageChars(callback.activity.modelID);
                                    int size = chars.size();
                                    callback.activity.mPageCharsArr = new String[size];

                                    for (int i = 0; i < size; i++) {
                                        callback.activity.mPageCharsArr[i] = chars.get(i);
                                    }
                                    callback.activity.afterAnalysisTitleBar();

                                } else {
                                    ToastUtils.showWithDuration(callback.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                                }
                            } else {
                                ToastUtils.showWithDuration(callback.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                            }
                        } else {
                            // When neither table pair exists, the model's code pages are requested
                            // with modelID as a string; CreateFontPageCallback carries this
                            // runnable and both table names so CreateFontPageRunnable can save the
                            // pages and copy the tables.
                            FontCameraLogic.getInstance().getModelCodeInfo(callback.activity.modelID + "", new CreateFontPageCallback(this, tableName, pageTableName));
                        }
                    } catch (Exception e) {
                        // Any exception during table preparation, including a parse failure,
                        // closes the dialog and shows the table-initialization toast.
                        e.printStackTrace();
                        callback.activity.closeWaitingDialog();
                        ToastUtils.showWithDuration(callback.activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                    }
                } catch (Exception e) {
                    callback.activity.closeWaitingDialog();
                    e.printStackTrace();
                    ToastUtils.showWithDuration(callback.activity, "字体创建失败，请稍候再试", ToastUtils.defaultDuration);
                }
            } else {
                // Each result other than "0" closes the waiting dialog and shows its own toast:
                // "2" the 20-font limit, "3" a repeated name, "5" and "6" sensitive words in the
                // name and in the introduction. Any other result logs a warning and shows the
                // generic failure.
                if (fontResponse.result.equals("2")) {
                    callback.activity.closeWaitingDialog();
                    ToastUtils.showWithDuration(callback.activity, "最多可创建20款字体哦~", ToastUtils.defaultDuration);
                } else if (fontResponse.result.equals("3")) {
                    callback.activity.closeWaitingDialog();
                    ToastUtils.showResIdWithDuration(callback.activity, R.string.create_font_name_repeated, ToastUtils.defaultDuration);
                } else if (fontResponse.result.equals("5")) {
                    callback.activity.closeWaitingDialog();
                    ToastUtils.showWithDuration(callback.activity, "字体名含有敏感词", ToastUtils.defaultDuration);
                } else if (fontResponse.result.equals("6")) {
                    callback.activity.closeWaitingDialog();
                    ToastUtils.showWithDuration(callback.activity, "字体简介含有敏感词", ToastUtils.defaultDuration);
                } else {
                    callback.activity.closeWaitingDialog();
                    LogUtil.logWarning("", "result != 0");
                    ToastUtils.showWithDuration(callback.activity, "字体创建失败，请稍候再试", ToastUtils.defaultDuration);
                }
            }
        } else {
            // This path makes no second closeWaitingDialog call and relies on the one at the top
            // of run.
            LogUtil.logWarning("", "result == null");
            ToastUtils.showWithDuration(callback.activity, "字体创建失败，请稍候再试", ToastUtils.defaultDuration);
        }
    }


}
