/*
 * Handles a tap on a font in the list by making sure that font's per-model tables exist locally
 * before its page info is filled in. The font at the tapped position supplies the ziku_id used in
 * the table names. Existing per-font tables are used directly; otherwise the shared model tables
 * are copied, or the model's code pages are fetched and PageLoadCallback finishes the work later.
 * Any exception shows the table-initialization toast.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.view.View;
import android.widget.AdapterView;

import com.dalnezo.makefont.commbean.MovableFontBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;

import java.util.List;

class FontItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityPersonalFontCreateActiveTakePic activity;
    /**
     * A raw List whose elements are cast to MovableFontBean; the adapter position is used directly
     * as the index.
     */
    final List fontList;

    FontItemClickListener(ActivityPersonalFontCreateActiveTakePic activity, List fontList) {
        this.activity = activity;
        this.fontList = fontList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Names follow the same pattern as in CreateFontResultRunnable; for example, user 12,
            // font 345 and model 7 give tb_font_acitve_12_345_7.
            final String tableName = "tb_font_acitve_" + activity.userID + "_" +
                    ((MovableFontBean)fontList.get(position)).ziku_id + "_" + activity.modelID;

            final String pageTableName = "tb_font_active_page_info_" + activity.userID + "_" +
                    ((MovableFontBean)fontList.get(position)).ziku_id + "_" + activity.modelID;

            if (FontDbHelper2.getInstance().tableExists(tableName) && FontDbHelper2.getInstance().tableExists(pageTableName)) {
                activity.fullfillFontPageInfo(fontList, position);
            } else if (FontDbHelper2.getInstance().tableExists("tb_acitve_"+activity.modelID) &&
                    FontDbHelper2.getInstance().tableExists("tb_active_page_info_"+activity.modelID)) {
                // Unlike the first branch, this one closes the waiting dialog before copying from
                // the shared model tables.
                activity.closeWaitingDialog();
                if (FontDbHelper2.getInstance().copyFontTable(tableName, activity.modelID)) {
                    if (FontDbHelper2.getInstance().copyPageTable(pageTableName, activity.modelID)) {
                        activity.fullfillFontPageInfo(fontList, position);
                    } else {
                        ToastUtils.showWithDuration(activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                    }
                } else {
                    ToastUtils.showWithDuration(activity, "初始化数据库表失败", ToastUtils.defaultDuration);
                }
            } else {
                // The request carries the tapped position, so PageLoadUiRunnable can later call
                // fullfillFontPageInfo for the same item.
                FontCameraLogic.getInstance().getModelCodeInfo(activity.modelID + "", new PageLoadCallback(this, tableName, pageTableName, position));
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.closeWaitingDialog();
            ToastUtils.showWithDuration(activity, "初始化数据库表失败", ToastUtils.defaultDuration);
        }

    }


};
