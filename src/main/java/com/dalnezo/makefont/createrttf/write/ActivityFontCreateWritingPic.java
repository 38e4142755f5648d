/*
 * Runs the handwriting screen of a personal font, where the user draws one character at a time.
 * Each drawing is stored as a PNG, named by its decimal code point, in the font's chars directory
 * and recorded in the per-user, per-font character table; pending images are pushed through
 * UploadTaskQueue and reported to FontRepository. Navigation walks the main list records by
 * charIndex. Once either end is passed, it walks the list of unwritten characters recordsMiss by
 * charMakeUpIndex, and makeUpState tells which list is live. Saving runs on worker threads, and
 * view updates go back through runOnUiThread or post, ending in nextPre and settingWritePathView,
 * which redraw the writing area from charCode. The static changeSomething flag decides whether
 * leaving asks to submit first, and adjust mode, which swaps the writing view for a crop view, is
 * recognised everywhere by the save button's text.
 */
package com.dalnezo.makefont.createrttf.write;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.AppConstants2;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.PersonalFontLogic;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.applysign.FontSaleAgreementActivity;
import com.dalnezo.makefont.applysign.view.AgreementAllowTipsDialog;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.NoteInfoBean;
import com.dalnezo.makefont.commbean.PersonalFontCreatePostAliyunUploadInfoResult;
import com.dalnezo.makefont.model.EmptyBean;
import com.dalnezo.makefont.model.FlagBean;
import com.dalnezo.makefont.model.KeyValueBean;
import com.dalnezo.makefont.model.PairBean;
import com.dalnezo.makefont.model.RequestBean;
import com.dalnezo.makefont.model.ResponseBean;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.commview.TtfFontTextView;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.FontLogic;
import com.dalnezo.makefont.createrttf.FontOperationCallback;
import com.dalnezo.makefont.createrttf.camera.MidSeekBar;
import com.dalnezo.makefont.createrttf.commpaylogic.CreateFontHelper;
import com.dalnezo.makefont.createrttf.commpaylogic.SignAlertChangeFontNameDialog;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.createrttf.write.handView.BrushConfig;
import com.dalnezo.makefont.createrttf.write.handView.HandWriteView;
import com.dalnezo.makefont.createrttf.write.handView.StrokeListener;
import com.dalnezo.makefont.createrttf.write.view.ProgressDialogFactory;
import com.dalnezo.makefont.createrttf.write.view.WillWriteFlagTextView;
import com.dalnezo.makefont.createrttf.write.view.WritingNotePopup;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.htmlshow.HtmlShowActivty;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.upload.UploadListener;
import com.dalnezo.makefont.upload.UploadTask;
import com.dalnezo.makefont.upload.UploadTaskQueue;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FileUtils.CharRecord;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.TouchForceHelper;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ActivityFontCreateWritingPic extends BaseActivitySupport implements View.OnClickListener {

    /**
     * Compared with willWriteNum, target and written counts to choose between the list queried
     * with "100" and the one queried with "6886".
     */
    private static final int UN_UPLOAD_FONT_NUM_100 = 100;
    private static final int UN_UPLOAD_FONT_NUM_150 = 150;
    private static final int UN_UPLOAD_FONT_NUM_200 = 200;
    /**
     * Static, so every instance of this screen shares it. Any stroke, undo, redo or saved
     * adjustment sets it; onBackPressed asks to submit only while it is true, and a finished
     * submit, a submit with nothing pending and onDestroy clear it.
     */
    public static boolean changeSomething;
    /**
     * Middle part of the preference key fontID + CHAR_INDEX + userID that keeps the position in
     * records between visits; font 12 and user 7 give the key "12local_char_index7". It is written
     * on leaving and after a successful upload.
     */
    public static final String CHAR_INDEX = "local_char_index";

    private TextView tv_head_name;
    private TextView tv_save;
    private ViewGroup rl_writing_process;
    private ViewGroup bottom_menu;
    private ViewGroup vg_writing_parent_container;
    private ViewGroup vg_write_handle;
    private HandWriteView hand_write_view;
    private View tv_reset;
    private WritingMatrixImageView writing_path_crop;
    private TextView will_writing_note;
    private TextView tv_attribute_had_finish_num;
    private TextView tv_attribute_total_num;
    private WillWriteFlagTextView will_writing_flag;//待写字
    private View iv_last_num;
    private View iv_cancel;
    private View iv_rewrite;
    private View iv_next_num;
    private View tv_preview_font;
    private View iv_tip_click_next;
    private View tipBottomDraft;
    private TextView getFont;
    private ViewGroup vg_bottom_ttf_tip;
    private ViewGroup vg_middle_ttf_tip;
    private TextView tv_bottom_ttf_tip;
    private TextView tv_middle_ttf_tip;
    private View vg_first_writing_tip;
    private ImageView iv_writing_tips_two;
    private View vg_settings_guide;
    private View vg_adjust_mode_setting;
    private MidSeekBar view_seek_bar;
    private TtfFontTextView tv_ttf_gen_font;

    /**
     * Base address of the server copies of character images; loadCharBitmapFromServer appends the
     * decimal code point and ".png". When it is empty, a successful upload report fills it from
     * the reply's unzip URL.
     */
    private String smallPicHome;
    /**
     * Goal count of written characters. initData forces it to 100, and the written counter
     * reaching it exactly with choiceGen "0" opens the generation choice.
     */
    private int target;
    /**
     * Count of written characters from countWrittenChars, refreshed after each save and shown in
     * tv_attribute_had_finish_num.
     */
    private int hadWrittenNum;
    /**
     * Main ordered list of characters to write, loaded by getFirstChars with a "100" or "6886"
     * limit; charIndex indexes it.
     */
    public ArrayList<CharRecord> records = null;
    /**
     * Characters still unwritten, loaded lazily by downRecordsMissLists and dropped or cleared
     * whenever navigation passes an end, so the next load reflects newly written ones;
     * charMakeUpIndex indexes it.
     */
    public ArrayList<CharRecord> recordsMiss = null;
    /**
     * Generation choice flag read as "0" or "1". "0" with exactly target written opens
     * showBigChoice; updateGenStateChoiceMain switches it to "1", after which the 6886 list is
     * loaded.
     */
    private String choiceGen;
    /**
     * Font state string last taken from a type 9 refresh event; setGetFontBtnState turns it into
     * the get-font button text and colour.
     */
    private String ttfState;
    /**
     * Size label of the active list, either 100 or 6886. It also picks which unwritten list
     * downRecordsMissLists loads and which edge handling currentStateBeforeIndex and
     * currentStateEndIndex apply.
     */
    private int willWriteNum;
    private int charIndex;           //当前记录所在的索引位置
    private int charMakeUpIndex;   //当前记录查缺所在的索引位置

    /**
     * True when a TTF of this font is available. It switches the lists to the 6886 set, makes
     * refreshDbData a no-op and lets settingWritePathView draw the current character in that font
     * behind the canvas.
     */
    private boolean loadedTTF;
    private boolean makeUpState = false;
    /**
     * True while the canvas holds strokes not yet saved; next and previous then save on a worker
     * thread before moving. saveWritingBitmap and nextPre clear it.
     */
    private boolean inWriting = false;
    /**
     * Guards clickRedo; set when a written image is shown or a stroke moves, and cleared by
     * clickRedo itself.
     */
    private boolean canReWrite = false;
    /**
     * Cancel taps since the last other action. onClick adds one per tap and resets it to 0 on
     * other buttons, clickCancel may set it back to 1, and reaching exactly 3 shows the long-press
     * hint.
     */
    private int constCancelTime = 0;
    /**
     * True after undo emptied the canvas or after a redo. It is passed to saveStroke, and while a
     * saved image is shown it stops that image from being saved again.
     */
    private boolean mBiHuaCountCleared;

    /**
     * Helper of the latest font-generation request, kept so later ResponseBean and PairBean events
     * can reach it.
     */
    private CreateFontHelper mCreateFontHelper;
    private String currChar;
    private String charCode;
    private String noteStr;
    private String filePath;
    private String fileDest;
    private int fontID;
    private int userID;

    /**
     * Shared progress dialog, created lazily by whichever submit path needs it first. Only
     * startUpdate attaches a close listener, so a dialog first made by the nothing-pending path is
     * reused without one.
     */
    private Dialog mProgressDlgNew;
    private FontItemNormalizer writeFontItem;
    /**
     * True when the submit started from the leave prompt. Success then shows a toast and finishes,
     * and failure shows a toast instead of the retry dialog.
     */
    private boolean isBackMain = false;

    /**
     * Bitmap currently given to the writing view as the written image; recycled before being
     * replaced and in onDestroy.
     */
    private Bitmap mBitmapNowWritten;
    private WritingDeleteTipHelper writePicModel;

    /**
     * Six toast texts picked by showUploadCountTip from the pending count.
     */
    public String[] tips = {"写字不提交，丢了很惆怅…", "大量字一起提交会爆炸的…",
            "没网络的时候，可以先休息下嘛…", "你这样玩命写字，我很惆怅呐…", "边写边提交，速度soso的…", "你这么任性，我不知道如何是好了…"};

    private String fontName;

    private int brushType;     //笔刷类型
    private int brushWidth;     //写字宽度
    private int pressMode;
    /**
     * Sent with each upload report. 1 marks an explicit submit from the save button or the leave
     * prompt, and updateSinglePic resets it to 0 for automatic per-character uploads.
     */
    private int is_show = 0;

    private boolean isNewFont = false;
    /**
     * Whether the bottom TTF tip is still due. It is read only when the font item reports a TTF
     * and is cleared for good by hideGuideDraftTtfTip.
     */
    private boolean showGuideTTFFirstTip = false;
    /**
     * Whether the middle TTF tip may show on an unwritten character. onResume sets it when the
     * second and third tips are done and the fourth is not; writing or tapping the tip clears it.
     */
    private boolean showWritingTip = false;


    private WritingAnimHelper writeAnimHelper;
    /**
     * Preference-backed switch, read in every onResume, for drawing the current character from the
     * TTF behind the canvas.
     */
    private boolean isEyeOpen;


    private WritingPicSettingView view_settings;

    /**
     * Receives settings panel events. onAdjustRequested(true) enters adjust mode,
     * onAdjustRequested(false) saves or drops the adjustment and leaves it, and the rest apply
     * brush choices, close the panel or set the grid background.
     */
    private WritingPicSettingView.SettingListener onSettingListener = new WritingPicSettingView.SettingListener() {

        @Override
        public void onAdjustRequested(boolean adjustMode) {
            if (adjustMode) {
                AnalyticsEvents.reportEvent(ActivityFontCreateWritingPic.this, null, 241);

                // onClick disables the next or previous button until its move completes, so a
                // disabled one means charCode may still change while the image is being prepared.
                if (!iv_last_num.isEnabled() || !iv_next_num.isEnabled()) {
                    ToastUtils.showText("正在切换文字，请稍后再试");
                    return;
                }

                // Unsaved strokes are saved first on a worker thread; the callback comes back
                // through hand_write_view.post with true only when something was saved.
                saveDataOtherChoice(new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(final Boolean newChange) {
                        // The counter and writing area are refreshed so the image cropped below is
                        // the one just saved, not the raw strokes.
                        if (newChange) {
                            tv_attribute_had_finish_num.setText(String.valueOf(hadWrittenNum));
                            settingWritePathView();
                        }
                        // Decoding and cropping the file stay off the UI thread; only the
                        // resulting view changes are posted back.
                        ThreadUtils.runOnWorkThread(new Runnable() {
                            @Override
                            public void run() {
                                prepareAdjustBitmap();
                            }
                        });
                    }


                    private void prepareAdjustBitmap() {
                        // A fresh canvas has no saved file to adjust, so only a character already
                        // showing its written image qualifies.
                        if (!hand_write_view.isShowWrittenImage()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showText("写过的字才可以调整哦~");
                                }
                            });

                            return;
                        }

                        final Bitmap finalBitmap;
                        // The Chars32 copy is preferred; getChars32Path turns, for example,
                        // ".../Chars/20013.png" into ".../Chars32/20013.png". When that file is
                        // missing, decodeFile returns null and the view's own bitmap is used.
                        Bitmap fullBitmap = BitmapFactory.decodeFile(getChars32Path(GetCurrentCharImagePath(fontID, charCode)));
                        if (fullBitmap == null) {
                            fullBitmap = hand_write_view.getShowingBitmap();
                        }

                        // The crop keeps only the drawn area, and the rectangle goes along so the
                        // crop view can place the glyph where it was. A zero width means nothing
                        // was drawn, so adjusting stops with a toast.
                        final Rect nonEmptyRect = BitmapUtils.getNonEmptyRect(fullBitmap);
                        if (nonEmptyRect.width() != 0) {
                            finalBitmap = Bitmap.createBitmap(fullBitmap, nonEmptyRect.left, nonEmptyRect.top, nonEmptyRect.width(), nonEmptyRect.height());
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showText("获取图片失败，无法继续调整");
                                }
                            });
                            return;
                        }

                        // View changes go back to the UI thread, which enters adjust mode with the
                        // cropped glyph.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adjustModeEnter(finalBitmap, nonEmptyRect);
                            }
                        });
                    }

                    // Left empty because saveWritingForCallback only ever calls onSuccess.
                    @Override
                    public void onFailure(String msg) {

                    }
                });
            } else {
                AnalyticsEvents.reportEvent(ActivityFontCreateWritingPic.this, null, 242);

                // tv_reset is enabled only after the crop view reported a write start, so it marks
                // an adjustment worth saving. onBackPressed disables it first when the user
                // chooses not to save.
                if (tv_reset.isEnabled()) {
                    writing_path_crop.saveCharImage(fontID, charCode, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean success) {
                            adjustModeQuit();
                            // The saved adjustment counts as an unsubmitted change and goes
                            // through the same upload check as a newly written character, on a
                            // worker thread because that check reads the database.
                            changeSomething = true;
                            ThreadUtils.runOnWorkThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkUploadAfterAdjust();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtils.showText("保存图片失败");
                        }
                    });
                } else {
                    adjustModeQuit();
                }
            }
        }

        @Override
        public void onSettingsUnchanged() {
            showWriteSetOrNot(false);
        }

        @Override
        public void onSettingChanged(int mode, int penWidthDp, int penType) {
            brushType = penType;
            brushWidth = penWidthDp;
            pressMode = mode;
            // Pressure is turned on only in mode 1 and only for brush types 2, 3, 4, 6, 7 and 8.
            // Any other mode, including 2, turns it off here, while initViewReady also handles
            // mode 2.
            if (mode == 1) {
                if (penType == 2 || penType == 8 || penType == 3 || penType == 4 || penType == 6 || penType == 7) {
                    hand_write_view.setUsePress(true);
                    hand_write_view.setPressType(43969);
                } else {
                    hand_write_view.setUsePress(false);
                }
            } else {
                hand_write_view.setUsePress(false);
            }
            hand_write_view.setBrushType(penType);
            // BrushConfig converts the panel's dp width per brush type before it reaches the view.
            hand_write_view.setBrushWidth(BrushConfig.getBrushSize(penType, penWidthDp));

            // 同时更新FontItem的笔刷字段
            if (writeFontItem != null) {
                // Copied into the font item because that object is what the draft preview and font
                // generation receive.
                writeFontItem.getFontItem().brushType = String.valueOf(brushType);
                writeFontItem.getFontItem().brushWidth = String.valueOf(brushWidth);
                writeFontItem.getFontItem().mode = String.valueOf(pressMode);
            }

        }

        @Override
        public void onSettingsSaved() {
            showWriteSetOrNot(false);
            // Sets the shared AppConstants flag and posts an EmptyBean event for any subscribers,
            // as updateGenStateChoiceMain also does.
            AppConstants.isInitialized = true;
            EventHelper.eventPost(new EmptyBean());
        }

        @Override
        public void onBitmapRendered(Bitmap bitmap) {
            if (bitmap != null) {
                // A null bitmap removes the background by setting resource 0.
                hand_write_view.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                hand_write_view.setBackgroundResource(0);
            }
        }

    };

    /**
     * 写字改变监听事件
     */
    private StrokeListener mPathViewShowListener = new StrokeListener() {

        // Each HandWriteView stroke callback is forwarded with runOnUiThread before any view is
        // touched. A stroke start runs onPathWriteUpdate, which marks the page dirty; a stroke
        // move runs onPathWriteStart, which also enables rewrite; a snapshot shows the tap-next
        // guide whatever emptyCanvas says.
        @Override
        public void onStrokeStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPathWriteUpdate();
                }
            });
        }

        @Override
        public void onSnapshot(boolean emptyCanvas) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showClickNextGuide();
                }
            });
        }

        @Override
        public void onStrokeMoved() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPathWriteStart();
                }
            });
        }

        private void onPathWriteUpdate() {
            // Writing flags are set before updateSaveBtState; mBiHuaCountCleared goes false so the
            // next save passes false to saveStroke.
            inWriting = true;
            mBiHuaCountCleared = false;
            changeSomething = true;
            //隐藏引导
            if (vg_middle_ttf_tip.getVisibility() == View.VISIBLE) {
                showWritingTip = false;
                vg_middle_ttf_tip.setVisibility(View.GONE);
                // Storing false stops onResume from showing this tip again, since onResume shows
                // it only while the stored value is true.
                ConfigPrefs.putBoolean(ActivityFontCreateWritingPic.this, "write_pic_ttf_tip_fourth", false);
            }

            //隐藏当前汉字
            if (tv_ttf_gen_font.getVisibility() == View.VISIBLE) {
                tv_ttf_gen_font.setVisibility(View.GONE);
            }

            updateSaveBtState();
        }

        private void onPathWriteStart() {
            //隐藏引导
            if (vg_middle_ttf_tip.getVisibility() == View.VISIBLE) {
                showWritingTip = false;
                vg_middle_ttf_tip.setVisibility(View.GONE);
                ConfigPrefs.putBoolean(ActivityFontCreateWritingPic.this, "write_pic_ttf_tip_fourth", false);
            }

            //隐藏当前汉字
            if (tv_ttf_gen_font.getVisibility() == View.VISIBLE) {
                tv_ttf_gen_font.setVisibility(View.GONE);
            }

            inWriting = true;
            mBiHuaCountCleared = false;
            changeSomething = true;
            updateSaveBtState();

            //重写开启
            canReWrite = true;
            // Any moved stroke makes the rewrite button usable, even though it stays hidden until
            // showHideRewriteCancel(true).
            if (!iv_rewrite.isEnabled()) {
                iv_rewrite.setEnabled(true);
            }
        }

        private void showClickNextGuide() {
            // Shown until hideGuideClickNext stores the per-user flag. The margins place it above
            // and left of the next button: the top is the screen y minus the status bar height
            // minus the width_40 dimension, and the left is the screen x minus width_30.
            if (!ConfigPrefs.getBoolean(ActivityFontCreateWritingPic.this, "writing_tip_click_next" + userID, false)) {
                iv_tip_click_next.setVisibility(View.VISIBLE);
                int[] location = new int[2];
                iv_next_num.getLocationOnScreen(location);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv_tip_click_next.getLayoutParams();

                layoutParams.topMargin = location[1] - ScreenUtils.getStatusBarHeight() - (int) getResources().getDimension(R.dimen.width_40);
                layoutParams.leftMargin = location[0] - (int) getResources().getDimension(R.dimen.width_30);
                iv_tip_click_next.requestLayout();
            }
        }


    };

    /**
     * Enters adjust mode by swapping views. The save button's text becomes the adjust-save string,
     * which onBackPressed and onClick compare against to know the mode is on.
     */
    private void adjustModeEnter(Bitmap croppedBitmap, Rect nonEmptyRect) {
        hideAdjustModeMenuGuide();
        checkAdjustModeContentGuide();
        tv_save.setText(getString(R.string.writing_adjust_mode_save));
        vg_write_handle.setVisibility(View.GONE);
        view_settings.clearAnimation();
        view_settings.setVisibility(View.GONE);
        vg_adjust_mode_setting.setVisibility(View.VISIBLE);
        // Stays disabled until the crop view reports a write start. The seek bar returns to 0
        // without firing its listener, so no rotation is applied.
        tv_reset.setEnabled(false);
        view_seek_bar.setProgressNoListener(0);

        //从上级干净界面获取背景
        writing_path_crop.setBackground(hand_write_view.getBackground());
        // The ratio is the view's initial bitmap size over the showing bitmap's width; the float
        // cast makes 500 over 1000 give 0.5 instead of integer 0. The background is copied first
        // so the grid looks the same under the crop view.
        writing_path_crop.setImage(croppedBitmap, nonEmptyRect,
                (float) hand_write_view.getInitBitmapSize() / hand_write_view.getShowingBitmap().getWidth());
        writing_path_crop.setVisibility(View.VISIBLE);
        hand_write_view.setVisibility(View.INVISIBLE);

    }

    /**
     * Restores the writing layout, frees the crop view and redraws from the saved file, so a saved
     * adjustment appears at once.
     */
    private void adjustModeQuit() {
        tv_save.setText(getString(R.string.writing_title_save));
        vg_write_handle.setVisibility(View.VISIBLE);
        view_settings.setVisibility(View.VISIBLE);
        vg_adjust_mode_setting.setVisibility(View.INVISIBLE);
        writing_path_crop.release();
        hand_write_view.setVisibility(View.VISIBLE);
        settingWritePathView();
    }

    private void checkUploadAfterAdjust() {
        // Passing true lets the check start an upload.
        checkAndUploadPic(true);
    }

    private void hideAdjustModeMenuGuide() {
        if (vg_settings_guide.getVisibility() == View.VISIBLE) {
            vg_settings_guide.setVisibility(View.GONE);
        }
    }

    private void checkAdjustModeContentGuide() {
        // Shown once per user. A full-screen dimmed layer holds a GIF placed over the writing
        // view; the global position is shifted up by the visible frame's top to turn screen
        // coordinates into root-view coordinates. A tap anywhere removes the layer.
        if (!ConfigPrefs.getBoolean(this, "writing_tip_adjust_mode_content" + userID, false)) {
            ConfigPrefs.putBoolean(this, "writing_tip_adjust_mode_content" + userID, true);

            final ViewGroup rootView = (ViewGroup) findViewById(R.id.activity_create_writing_pic_ttf_root);
            final FrameLayout tipLayout = new FrameLayout(this);
            tipLayout.setId(R.id.writing_adjust_mode_content_guide);
            tipLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tipLayout.setBackgroundColor(Color.parseColor("#96000000"));
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.removeView(tipLayout);
                }
            });

            View writingGridView = hand_write_view;
            final Point location = new Point();
            writingGridView.getGlobalVisibleRect(new Rect(), location);

            final ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(hand_write_view.getWidth(), hand_write_view.getHeight()));
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            imageView.setX(location.x);
            imageView.setY(location.y - rect.top);
            tipLayout.addView(imageView);
            rootView.addView(tipLayout);
            ImageLoader2.loadGifResource(this, imageView, R.drawable.write_adjust_mode_content);
        }
    }

    private void hideAdjustModeContentGuide() {
        // Found by id because the overlay is created on the fly; it may already have been tapped
        // away, hence the null check.
        View guideView = findViewById(R.id.writing_adjust_mode_content_guide);
        if (guideView != null) {
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activity_create_writing_pic_ttf_root);
            viewGroup.removeView(guideView);
        }
    }

    private boolean onCancelLongClick(View v) {
        // A long press on undo clears every stroke through clickRedo and returns true to consume
        // the press; with no strokes it returns false. The first time, it shows a hint and also
        // sets "constCancelTime", which stops clickCancel's long-press hint from showing.
        AnalyticsEvents.reportEvent(this, null, 30);
        if (hand_write_view.getStrokeCount() > 0) {
            clickRedo();
            if (!ConfigPrefs.getBoolean(this, "cancelLongClick", false)) {
                ToastUtils.showResIdWithDuration(ActivityFontCreateWritingPic.this, R.string.writing_new_technology, Toast.LENGTH_LONG);
                ConfigPrefs.putBoolean(this, "constCancelTime", true);
                ConfigPrefs.putBoolean(this, "cancelLongClick", true);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Used when the remote upload paths are not known yet: the fetched directory is saved and the
     * upload then starts.
     */
    ResultCallback<FontDir> getDirCallBack = new ResultCallback<FontDir>() {
        @Override
        public void onSuccess(FontDir d) {
            updateUploadDir(d, true);
        }

        @Override
        public void onFailure(String page) {
            AnalyticsEvents.reportEvent(ActivityFontCreateWritingPic.this, null, 43);
            ToastUtils.showWithDuration(ActivityFontCreateWritingPic.this, page, ToastUtils.defaultDuration);
        }
    };

    /**
     * Upload queue callbacks. A result for another user or font resets the queue and shows the
     * failure dialog. Otherwise the finished task is reported to the server. On reply result "0",
     * the local new-written markers are cleared, the char statuses updated, the task removed and
     * the next one started; uploadPicsSuccess runs only once the queue is empty.
     */
    private UploadListener uploadWritingPicObserver = new UploadListener() {

        @Override
        public void onSuccess(int userId, int fontId) {
            LogUtil.logWarning("Aliyun Upload", "onSuccess");
            if (userId != userID || fontId != fontID) {
                initUploadState();
                return;
            }
            UploadTask task = UploadTaskQueue.getInstance().getCurrentTask();
            String page = StringUtils.joinRecent(task.pageNames);
            int mNewWrittenNum = ConfigPrefs
                    .getInt(ActivityFontCreateWritingPic.this, AppConstants2.newWrittenCharsNumKey + "_" + fontID, 0);

            // Count of files the server is told about: extra files plus pages of this task, so 3
            // pages and 2 extra files give 5.
            int pendingCount = task.extraFiles.size() + task.pageNames.size();
            //通知服务器已写数量
            FontRepository.getInstance().createPersonalFont("" + userID, fontID + "", page, pendingCount, is_show,
                    mNewWrittenNum, new ResultCallback<PersonalFontCreatePostAliyunUploadInfoResult>() {

                        @Override
                        public void onSuccess(PersonalFontCreatePostAliyunUploadInfoResult info) {
                            // The reply can arrive after this screen has closed; the queue is then
                            // reset and nothing else is touched.
                            if (!ActivityStack.isActivityAlive(ActivityFontCreateWritingPic.this)) {
                                initUploadState();
                                return;
                            }

                            // Only the result "0" counts as success; null or any other value
                            // resets the queue.
                            if (info.getResult() != null && info.getResult().equalsIgnoreCase("0")) {
                                //更新已写字的状态到已上传字
                                ConfigPrefs.putInt(ActivityFontCreateWritingPic.this,
                                        AppConstants2.newWrittenCharsNumKey + "_" + fontID, 0);
                                LogUtil.logWarning("qHp", "新写的字：" + ConfigPrefs
                                        .getString(ActivityFontCreateWritingPic.this, "new_written_chars_" + fontID, ""));
                                ConfigPrefs.putString(ActivityFontCreateWritingPic.this,
                                        "new_written_chars_" + fontID, "");
                                //更新上传时间戳
                                PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, String.valueOf(fontID), info.getDate());

                                //更新回调路径
                                if (smallPicHome == null || smallPicHome.equalsIgnoreCase("")) {
                                    // The image base address is filled only when none was known,
                                    // so an existing one is kept.
                                    smallPicHome = info.getUnzipurl();
                                }

                                UploadTask task = UploadTaskQueue.getInstance().getCurrentTask();
                                if (task != null) {
                                    //更新数据库字体状态
                                    FontDbHelper3.getInstance().updateCharStatus(task.ownerId, task.fontId, 1, 2, task.pageNames);
                                    // Database statuses are updated before the task leaves the
                                    // queue, so getCurrentTask then returns the next task.
                                    UploadTaskQueue.getInstance().removeTask(task);
                                    //可以开始下一次上传
                                    task = UploadTaskQueue.getInstance().getCurrentTask();
                                    if (task != null) {
                                        // The listener is attached again before each new task
                                        // starts; the chain ends when no task remains.
                                        UploadTaskQueue.getInstance().addListener(uploadWritingPicObserver);
                                        UploadTaskQueue.getInstance().startTaskUpload(task);
                                    } else {
                                        uploadPicsSuccess();
                                    }
                                } else {
                                    initUploadState();
                                }
                            } else {
                                initUploadState();
                            }
                        }

                        @Override
                        public void onFailure(String page) {
                            initUploadState();
                        }
                    });

        }

        @Override
        public void onFailure(int userId, int fontId, int errorCode, String errorMessage) {
            LogUtil.logWarning("Aliyun Upload", "onFailure : " + errorMessage);
            // Any upload failure resets the whole queue instead of retrying the task.
            initUploadState();

        }
    };

    /**
     * Called from network callbacks, so the dialog part is posted to the UI thread.
     */
    private void initUploadState() {
        UploadTaskQueue.getInstance().reset();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSubmitFailDialog();
            }
        });
    }

    private void showSubmitSuccessDialog() {
        if (null != mProgressDlgNew && mProgressDlgNew.isShowing()) {
            mProgressDlgNew.dismiss();
        }
        CommonDialog d = new CommonDialog();
        d.setTitle("提示").setMessage("提交成功").setPositiveButton(1, "好的").setCancelAble(false);
        d.show(this);


    }


    private void showSubmitFailDialog() {
        // Acts only while the progress dialog is showing, which the explicit submit paths open;
        // automatic per-character uploads fail with just the analytics report. A submit from the
        // leave prompt gets a toast; any other submit gets a retry dialog.
        if (null != mProgressDlgNew && mProgressDlgNew.isShowing()) {
            mProgressDlgNew.dismiss();
            if (isBackMain) {
                ToastUtils.showResIdWithDuration(ActivityFontCreateWritingPic.this, R.string.network_bad, ToastUtils.defaultDuration);
            } else {
                CommonDialog d = new CommonDialog();
                d.setTitle("提示").setMessage("提交失败").setPositiveButton(1, "重新提交")
                        .setNegativeButton(2, "稍后再试")
                        .setOnClickListener(new BaseDialog.ClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 1) {
                                    // Retry stores 2 through setStatusBarHeight, the value the
                                    // mobile data prompt stores on continue, so later mobile
                                    // uploads go ahead without asking.
                                    MainApplication.getInstance().setStatusBarHeight(2);
                                    startUpdate();
                                }
                            }
                        }).setCancelAble(false);
                d.show(this);

            }
        }

        AnalyticsEvents.reportEvent(this, null, 43);
    }

    private void uploadPicsSuccess() {
        // Nothing happens here unless the progress dialog is showing, so automatic uploads end
        // without a visible result or a saved position.
        if (null != mProgressDlgNew && mProgressDlgNew.isShowing()) {
            // The closing step waits 500 ms.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUploadSuccessFinish();
                }
            }, 500);
            int mNewWrittenCache = FontDbHelper3.getInstance().countWrittenChars(userID, fontID);
            // When more than 500 written characters are counted, PersonalFontLogic is asked to
            // sync this font.
            if (mNewWrittenCache > 500) {
                PersonalFontLogic.getInstance().syncOssLocal(fontID + "");
            }
            EventHelper.eventPost(new EmptyBean());

            //上传成功后更新写字的位置
            ConfigPrefs.putInt(this, fontID + CHAR_INDEX + userID, charIndex);
            // The saved position is the current charIndex, and changeSomething is cleared so
            // leaving no longer asks to submit.
            AnalyticsEvents.reportEvent(this, null, 42);
            changeSomething = false;
        }
    }

    private void onUploadSuccessFinish() {
        if (null != mProgressDlgNew && mProgressDlgNew.isShowing()) {
            mProgressDlgNew.dismiss();
        }
        // From the leave prompt the screen closes with a toast; otherwise a success dialog stays
        // on it.
        if (isBackMain) {
            ToastUtils.showResIdWithDuration(ActivityFontCreateWritingPic.this, R.string.personalfont_fontcreate_upload_grzk_sucess, ToastUtils.defaultDuration);
            finish();
            overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
        } else {
            CommonDialog d = new CommonDialog();
            d.setTitle("提示").setMessage("提交成功").setPositiveButton(1, "好的").setCancelAble(false);
            d.show(this);
        }

    }

    /**
     * 展示待上传数量提示
     */
    private void showUploadCountTip() {
        // Pending counts from 100 to 105, from 150 to 155, and 200 or more show a tip picked by
        // (count minus band start) mod 6: 103 gives tips[3] and 207 gives tips[1]. Counts from 106
        // to 149 and from 156 to 199 show nothing.
        int countUserUnFinish = FontDbHelper3.getInstance().countPendingChars(userID, fontID);

        if (countUserUnFinish >= 100 && countUserUnFinish <= 105) {
            int j = (countUserUnFinish - 100) % 6;
            ToastUtils.showWithDuration(this, tips[j], ToastUtils.defaultShortDuration);
        } else if (countUserUnFinish >= 150 && countUserUnFinish <= 155) {
            int j = (countUserUnFinish - 150) % 6;
            ToastUtils.showWithDuration(this, tips[j], ToastUtils.defaultShortDuration);
        } else if (countUserUnFinish >= 200) {
            int j = (countUserUnFinish - 200) % 6;
            ToastUtils.showWithDuration(this, tips[j], ToastUtils.defaultShortDuration);
        }
    }

    private void showNetworkBadToast() {
        // The two network toasts differ only in duration.
        ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultDuration);
    }

    private void showNetworkBadToastAlt() {
        ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
    }

    /**
     * 更新上传目标
     */
    private void updateTargetToServer(int goal) {
        // Skipped when offline, with no retry; no callback is passed.
        if (NetworkState.isNetworkAvailable(this)) {
            FontLogic.getInstance().uploadGoalNum("" + fontID, "" + goal, null);
        }

    }

    private void updateGenStateChoiceMain() {
        //上传生成字体选择到服务器
        FontOperationCallback callback = new FontOperationCallback() {
            @Override
            public void onGenStateResult(boolean isSuccess, CommRequestResponse response) {
                super.onGenStateResult(isSuccess, response);
                choiceGen = "1";
                ConfigPrefs.putString(ActivityFontCreateWritingPic.this, "choice_gen_mark_3_7_0" + fontID, "1");

                AppConstants.isInitialized = true;
                EventHelper.eventPost(new EmptyBean());
            }
        };
        FontLogic.getInstance().updateGenStateChoice("" + fontID, callback);

    }

    public static String GetCurrentCharImagePath(int fontId, String charCode) {
        // The file name is the hex charCode as a decimal number, so "4e2d" gives charsDir +
        // "20013.png"; a non-hex code throws NumberFormatException.
        String savepath = FontPaths.getCharsDir(fontId + "");
        savepath += Integer.parseInt(charCode, 16) + ".png";
        return savepath;
    }

    public static String getChars32Path(String path) {
        // String.replace changes every match, and dropping "_adjust" maps an adjusted image path
        // to the same Chars32 file as the plain one.
        return path.replace("Chars", "Chars32").replace("_adjust", "");
    }

    /**
     * Copies the 32-bit file at path to its Chars32 file. An IOException is only printed; the caller is not told.
     */
    public static void saveChars32File(String path) {
        // The whole file is read into memory before being written to the Chars32 path.
        try {
            FileUtils.writeBytes(new File(getChars32Path(path)), FileUtils.readBytes(path));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置写字区view
     */
    private void settingWritePathView() {
        //设置当前汉字备注和待写汉字
        setCurrentCharNote(currChar);
        // Rebuilds the writing area for charCode from the database. A written character shows its
        // saved image read-only with rewrite offered; an unwritten one gets a cleared, writable
        // canvas with the optional TTF preview glyph. Brush settings are applied first in both
        // cases.
        will_writing_flag.setText(currChar);

        hand_write_view.setBrushType(brushType);
        hand_write_view.setBrushWidth(BrushConfig.getBrushSize(brushType, brushWidth));

        boolean isWritten = FontDbHelper3.getInstance().isWritten(userID, fontID, charCode);

        if (isWritten) {
            vg_middle_ttf_tip.setVisibility(View.GONE);
            //隐藏当前汉字
            tv_ttf_gen_font.setVisibility(View.GONE);

            hand_write_view.setShowWrittenImage(true);
            hand_write_view.setWriteEnable(false);

            iv_rewrite.setEnabled(true);
            canReWrite = true;
            showHideRewriteCancel(true);

            try {
                // The previous bitmap is recycled before the next is loaded; onDestroy does the
                // same for the last one.
                if (mBitmapNowWritten != null) {
                    mBitmapNowWritten.recycle();
                    mBitmapNowWritten = null;
                }

                //展示已经写的文字
                mBitmapNowWritten = getCreatedFontCharBmp(fontID, charCode);

                // Image sources are tried in order: the local PNG first. Next comes a server
                // download, when the character is in progress and an image base address exists.
                // Otherwise a blank 500 by 500 transparent bitmap is used, so the view still shows
                // a written state.
                if (mBitmapNowWritten != null) {
                    hand_write_view.setImageWritten(mBitmapNowWritten);
                } else {
                    hand_write_view.clearCanvas();
                    hand_write_view.resetStrokeCount();

                    if (FontDbHelper3.getInstance().isInProgress(UserSession.getInstance().getUserId(), fontID, charCode)) {
                        if (smallPicHome != null && smallPicHome.length() > 0) {
                            final String useCharCode = charCode;
                            // Downloaded on the io scheduler and shown on the main thread.
                            // charCode is captured so that applyWrittenImage drops a reply for a
                            // character the user has moved past. The method returns early because
                            // the download finishes the work.
                            addDisposable(io.reactivex.Observable.<Bitmap>create(emitter -> loadCharBitmapFromServer(useCharCode, emitter))
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(bitmap -> applyWrittenImage(useCharCode, bitmap), throwable -> showBlankBitmap(throwable)));
                            return;
                        } else {
                            mBitmapNowWritten = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                            if (mBitmapNowWritten != null) {
                                hand_write_view.setImageWritten(mBitmapNowWritten);
                            }
                        }
                    } else {
                        mBitmapNowWritten = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                        if (mBitmapNowWritten != null) {
                            hand_write_view.setImageWritten(mBitmapNowWritten);
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // The TTF preview glyph shows only when a TTF is loaded and the eye switch is on.
            if (loadedTTF) { //控制预览当前字
                if (isEyeOpen) {
                    //显示引导
                    if (showWritingTip) {
                        vg_middle_ttf_tip.setVisibility(View.VISIBLE);
                    }

                    //显示当前汉字
                    tv_ttf_gen_font.setVisibility(View.VISIBLE);
                    tv_ttf_gen_font.setTtfURL(fileDest);
                    tv_ttf_gen_font.setText(currChar);
                } else {
                    //隐藏当前汉字
                    tv_ttf_gen_font.setVisibility(View.GONE);
                }
            } else {
                //隐藏当前汉字
                tv_ttf_gen_font.setVisibility(View.GONE);
            }


            // Cancel replaces rewrite, and the canvas is reset and cleared so no strokes from an
            // earlier character remain.
            showHideRewriteCancel(false);

            //真正设置显示
            hand_write_view.setShowWrittenImage(false);
            hand_write_view.setWriteEnable(true);
            hand_write_view.reset();
            hand_write_view.clearCanvas();

            iv_rewrite.setEnabled(false);
        }
    }

    private void loadCharBitmapFromServer(String useCharCode, ObservableEmitter<Bitmap> e) {
        // The URL is the base address plus the decimal code point and ".png". The download is
        // cached at the path GetCurrentCharImagePath gives, so later visits read it locally; a
        // failed save errors the stream and showBlankBitmap runs instead.
        final String url = smallPicHome + Integer.parseInt(useCharCode, 16) + ".png";
        Bitmap picBmp = BitmapUtils.downloadBitmap(url);

        if (picBmp != null) {
            //缓存本地
            try {
                String savepath = FontPaths.getCharsDir(fontID + "");
                savepath += Integer.parseInt(useCharCode, 16) + ".png";
                int compress = 100;
                BitmapUtils.savePngToPath(picBmp, savepath, compress);
            } catch (Exception ex) {
                e.tryOnError(ex);
                return;
            }
            e.onNext(picBmp);
            e.onComplete();
        } else {
            // A null download also errors the stream, leading to the blank image.
            e.tryOnError(new Exception("bitmap = null"));
        }
    }

    private Bitmap getCreatedFontCharBmp(int fontId, String charCode) {
        // decodeFile returns null when the file is missing or unreadable, which sends
        // settingWritePathView to its fallbacks.
        return BitmapFactory.decodeFile(GetCurrentCharImagePath(fontId, charCode));
    }

    private void applyWrittenImage(String useCharCode, Bitmap bitmap) {
        // Drops a download that finished after the user moved to another character.
        if (charCode.equalsIgnoreCase(useCharCode)) {
            hand_write_view.setImageWritten(bitmap);
        }
    }

    private void showBlankBitmap(Throwable throwable) {
        // The error itself is not used; the canvas just gets an empty written image.
        hand_write_view.resetStrokeCount();
        hand_write_view.clearCanvas();

        mBitmapNowWritten = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        if (mBitmapNowWritten != null) {
            hand_write_view.setImageWritten(mBitmapNowWritten);
        }
    }

    private void refreshNeedData() {
        // Clamps charIndex into the list before reading it: 100 on a 100-entry list becomes 99,
        // and an empty list gives -1, then 0, and reaches the toast.
        if (charIndex >= records.size()) {
            charIndex = records.size() - 1;
        }
        if (charIndex < 0) {
            charIndex = 0;
        }
        if (records != null && records.size() > 0) {
            // The counter, the total label, the current character and the writing area all come
            // from the clamped entry.
            hadWrittenNum = FontDbHelper3.getInstance().countWrittenChars(userID, fontID);
            updateSaveBtState();
            tv_attribute_had_finish_num.setText(String.valueOf(hadWrittenNum));
            tv_attribute_total_num.setText(getString(R.string.will_write_num, willWriteNum));
            currChar = records.get(charIndex).character;
            charCode = records.get(charIndex).code;
            will_writing_flag.setText(currChar);
            settingWritePathView();
        } else {
            ToastUtils.showText("本地数据异常");
        }

    }

    /**
     * Stroke count right after the last cancel, or -1 before any; more strokes since then restart
     * the cancel count.
     */
    private int tempLastUndo = -1;
    /**
     * Taken from the font item's isHaveTtf flag; it gates whether the bottom TTF tip is read from
     * preferences.
     */
    private boolean isEnoughInputTTF;

    /**
     * 改变保存按钮状态
     */
    private void updateSaveBtState() {
        // Always enables the button; the submit preconditions are checked on click.
        tv_save.setClickable(true);
        tv_save.setEnabled(true);
    }

    private void updateProgressAfterWritten(int count) {
        // Only an exact match with target opens the choice, so a count that jumps past target does
        // not.
        hadWrittenNum = count;
        tv_attribute_had_finish_num.setText(String.valueOf(count));
        if (hadWrittenNum == target && "0".equalsIgnoreCase(choiceGen)) {
            showBigChoice();
        }

    }

    private void resetSeekBarProgress() {
        view_seek_bar.setProgressNoListener(0);
    }

    private void applyWritingSize() {
        // Runs after layout, posted from initViewReady, so the width is real. Text size unit 0 is
        // pixels, which makes the preview glyph as tall as the view is wide; the hit rectangle, in
        // parent coordinates, becomes the crop bounds.
        int width = hand_write_view.getWidth();
        view_settings.setWritingSize(width);
        tv_ttf_gen_font.setTextSize(0, width);
        Rect rect = new Rect();
        hand_write_view.getHitRect(rect);
        writing_path_crop.setCutRect(rect);
    }

    private void initView() {
        // Binds views; initData writes the header text into them later, so this must run first.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_head);
        findViewById(R.id.head_left_layout).setOnClickListener(this);
        tv_head_name = (TextView) findViewById(R.id.tv_head_name);
        tv_save = (TextView) findViewById(R.id.tv_save);
        rl_writing_process = (ViewGroup) findViewById(R.id.rl_writing_process);
        will_writing_flag = (WillWriteFlagTextView) findViewById(R.id.will_writing_flag);
        will_writing_note = (TextView) findViewById(R.id.will_writing_note);
        tv_attribute_had_finish_num = (TextView) findViewById(R.id.tv_attribute_had_finish_num);
        tv_attribute_total_num = (TextView) findViewById(R.id.tv_attribute_total_num);
        vg_writing_parent_container = (ViewGroup) findViewById(R.id.vg_writing_parent_container);
        hand_write_view = (HandWriteView) findViewById(R.id.hand_write_view);
        hand_write_view.setRecordEnable(true);
        hand_write_view.setDebug(false);
        tv_reset = findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(this);
        writing_path_crop = (WritingMatrixImageView) findViewById(R.id.writing_path_crop);
        writing_path_crop.setWriteFlagListener(new WritingMatrixImageView.WriteFlagListener() {
            @Override
            public void onWriteStart() {
                tv_reset.setEnabled(true);
            }

            @Override
            public void onWriteIdle() {
            }
        });
        vg_write_handle = (ViewGroup) findViewById(R.id.vg_write_handle);
        iv_last_num = findViewById(R.id.iv_last_num);
        iv_cancel = findViewById(R.id.iv_cancel);
        iv_rewrite = findViewById(R.id.iv_rewrite);
        iv_next_num = findViewById(R.id.iv_next_num);
        tv_preview_font = findViewById(R.id.tv_preview_font);
        getFont = (TextView) findViewById(R.id.get_font);
        vg_bottom_ttf_tip = (ViewGroup) findViewById(R.id.vg_bottom_ttf_tip);
        tv_bottom_ttf_tip = (TextView) findViewById(R.id.tv_tip_bottom_ttf);
        vg_middle_ttf_tip = (ViewGroup) findViewById(R.id.vg_middle_ttf_tip);
        tv_middle_ttf_tip = (TextView) findViewById(R.id.tv_tip_middle_ttf);
        vg_first_writing_tip = findViewById(R.id.vg_first_writing_tip);
        iv_tip_click_next = findViewById(R.id.iv_tip_click_next);
        tipBottomDraft = findViewById(R.id.img_tip_bottom_draft);
        vg_settings_guide = findViewById(R.id.vg_settings_guide);
        vg_adjust_mode_setting = findViewById(R.id.vg_adjust_mode_setting);
        view_seek_bar = (MidSeekBar) findViewById(R.id.view_seek_bar);
        // Rotation slider with 15 as its maximum; the reset waits for layout through post.
        view_seek_bar.setMaxProgress(15);
        view_seek_bar.post(new Runnable() {
            @Override
            public void run() {
                resetSeekBarProgress();
            }
        });
        // rotateTo returns the position actually reached, so rotated tells whether the requested
        // progress was met. That result is returned to the seek bar, and releasing after a miss
        // shows a toast.
        view_seek_bar.setOnSeekBarChangeListener(new MidSeekBar.SeekBarListener() {
            // 最近一次旋转是否到达了指定位置
            boolean rotated;

            @Override
            public boolean onProgressChanging(int progress) {
                rotated = writing_path_crop.rotateTo(progress) == progress;
                return rotated;
            }

            @Override
            public void onTouchRelease() {
                if (!rotated) {
                    ToastUtils.showText("无法旋转到指定位置");
                }
            }
        });
        iv_writing_tips_two = (ImageView) findViewById(R.id.iv_writing_tips_two);
        tv_ttf_gen_font = (TtfFontTextView) findViewById(R.id.tv_ttf_gen_font);
        bottom_menu = (ViewGroup) findViewById(R.id.bottom_menu);
        view_settings = (WritingPicSettingView) findViewById(R.id.view_settings);
        view_settings.setOnSettingListener(onSettingListener);
        // The header and text views draw in software layers.
        closeHardwareAccelerate(new View[]{layout, tv_head_name, tv_save, will_writing_flag, will_writing_note,
                tv_attribute_had_finish_num, tv_attribute_total_num});
    }

    private void initListener() {
        // Most buttons go to onClick; undo also has a long press.
        findViewById(R.id.writing_help).setOnClickListener(this);
        findViewById(R.id.tv_writing_set).setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_last_num.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_rewrite.setOnClickListener(this);
        will_writing_note.setOnClickListener(this);
        iv_next_num.setOnClickListener(this);
        tv_preview_font.setOnClickListener(this);
        getFont.setOnClickListener(this);
        tv_bottom_ttf_tip.setOnClickListener(this);
        tv_middle_ttf_tip.setOnClickListener(this);
        vg_first_writing_tip.setOnClickListener(this);
        iv_tip_click_next.setOnClickListener(this);
        tipBottomDraft.setOnClickListener(this);
        iv_cancel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onCancelLongClick(v);
            }
        });
    }

    private void initViewReady() {
        try {
            // The stroke listener is attached before brush and pressure setup, and the settings
            // panel is filled with the saved brush values so it opens showing them. Each block
            // catches its own exceptions, so a failure in pressure setup does not stop the rest.
            hand_write_view.setWriteListener(mPathViewShowListener);
            try {
                // 设备支持压感时，按笔刷类型和压感模式设置
                if (TouchForceHelper.getInstance().isForceSupported()) {
                    // Pressure is used only for brush types 2, 3, 4, 6, 7 and 8. pressMode 0 turns it
                    // off; 1 and 2 choose different press types. Any other mode leaves the view's
                    // setting untouched.
                    if (brushType != 2 && brushType != 8 && brushType != 3 && brushType != 4 && brushType != 6 && brushType != 7) {
                        hand_write_view.setUsePress(false);
                    } else {
                        if (pressMode == 0) {
                            hand_write_view.setUsePress(false);
                        } else if (pressMode == 1) {
                            hand_write_view.setUsePress(true);
                            hand_write_view.setPressType(43969);
                        } else if (pressMode == 2) {
                            hand_write_view.setUsePress(true);
                            hand_write_view.setPressType(43970);
                        }
                    }
                } else {
                    hand_write_view.setUsePress(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Sizes depend on the measured view, hence the post.
            hand_write_view.post(new Runnable() {
                @Override
                public void run() {
                    applyWritingSize();
                }
            });
            view_settings.setSettings(fontID, writeFontItem.getFontItem().createVersion, brushType, brushWidth, pressMode);
            setGetFontBtnState(ttfState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 设置下一个待写的字
    private void clickNext() {
        // Moves forward one character. With unsaved strokes, the save and the move run on a worker
        // thread and nextPre finishes on the UI thread; otherwise the index moves here. Passing
        // the end of either list is handed to currentStateEndIndex.
        if (makeUpState) {
            if (recordsMiss == null)
                downRecordsMissLists();
            if (inWriting) {
                // At the last unwritten entry, rewrite takes cancel's place before the save.
                if (charMakeUpIndex + 1 >= recordsMiss.size()) {
                    makeUpState = true;
                    showHideRewriteCancel(true);
                }
                ThreadUtils.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        saveAndMoveNextMakeUp();
                    }
                });
            } else {
                if (charMakeUpIndex + 1 < recordsMiss.size()) {

                    charMakeUpIndex += 1;
                    currChar = recordsMiss.get(charMakeUpIndex).character;
                    charCode = recordsMiss.get(charMakeUpIndex).code;

                    hand_write_view.resetStrokeCount();

                    settingWritePathView();

                } else {
                    currentStateEndIndex();
                    return;
                }

                // Re-enables the buttons that onClick disabled.
                iv_next_num.setEnabled(true);
                iv_last_num.setEnabled(true);
            }
        } else {
            LogUtil.logWarning("qHp", "测试弹窗" + "   inWriting = " + inWriting + "   charInder = " + charIndex);
            if (inWriting) {
                // At the end of the main list with strokes pending, make-up mode starts with
                // charMakeUpIndex at -1, so a step of +1 gives 0 when the unwritten list is
                // already loaded.
                if (charIndex + 1 >= records.size()) {
                    makeUpState = true;
                    //准备从查缺补漏最后开始
                    charMakeUpIndex = -1;
                    showHideRewriteCancel(true);
                }
                ThreadUtils.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        saveAndMoveNext();
                    }
                });
            } else {
                if (charIndex + 1 < records.size()) {

                    charIndex += 1;
                    currChar = records.get(charIndex).character;
                    charCode = records.get(charIndex).code;

                    hand_write_view.resetStrokeCount();

                    settingWritePathView();

                } else {
                    currentStateEndIndex();
                    return;
                }

                iv_next_num.setEnabled(true);
                iv_last_num.setEnabled(true);
            }
        }
    }

    // 上一页点击事件
    private void clickPre() {
        // Moves back one character, mirroring clickNext; passing the start is handed to
        // currentStateBeforeIndex.
        if (makeUpState) {
            if (inWriting) {
                if (charMakeUpIndex <= 0) {
                    showHideRewriteCancel(true);
                }
                ThreadUtils.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        saveAndMovePrev();
                    }
                });
            } else {
                if (charMakeUpIndex <= 0) {
                    currentStateBeforeIndex();
                } else {
                    charMakeUpIndex -= 1;
                    currChar = recordsMiss.get(charMakeUpIndex).character;
                    charCode = recordsMiss.get(charMakeUpIndex).code;
                    setCurrentCharNote(currChar);
                    will_writing_flag.setText(currChar);
                    hand_write_view.resetStrokeCount();
                    settingWritePathView();

                    iv_last_num.setEnabled(true);
                    iv_next_num.setEnabled(true);
                }
            }

        } else {
            if (inWriting) {
                // At the first main entry with strokes pending, make-up mode starts; rewrite is
                // shown unless the strokes were already cleared.
                if (charIndex <= 0) {
                    makeUpState = true;
                    if (!mBiHuaCountCleared) {
                        showHideRewriteCancel(true);
                    }
                }
                ThreadUtils.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        saveAndMovePrevNormal();
                    }
                });
            } else {
                if (charIndex <= 0) {
                    currentStateBeforeIndex();
                    return;
                } else {
                    charIndex -= 1;
                    currChar = records.get(charIndex).character;
                    charCode = records.get(charIndex).code;
                    hand_write_view.resetStrokeCount();
                    settingWritePathView();
                }
                iv_last_num.setEnabled(true);
                iv_next_num.setEnabled(true);
            }
        }


    }

    private void downRecordsMissLists() {
        // The query limit depends on the active list: "6886" when a TTF is loaded or willWriteNum
        // is 6886, "100" when it is 100, and otherwise target as text. In each case the query
        // result becomes the list.
        if (!loadedTTF) {
            // 查缺补漏记录
            if (willWriteNum != UN_UPLOAD_FONT_NUM_100) {

                if (willWriteNum != 6886) {
                    recordsMiss = new ArrayList<>();
                    recordsMiss.clear();
                    recordsMiss = FontDbHelper3.getInstance().getUnwrittenChars(userID, fontID, "" + target);
                } else {
                    recordsMiss = new ArrayList<>();
                    recordsMiss.clear();
                    recordsMiss = FontDbHelper3.getInstance().getUnwrittenChars(userID, fontID, "6886");
                }
            } else {
                recordsMiss = new ArrayList<>();
                recordsMiss.clear();
                recordsMiss = FontDbHelper3.getInstance().getUnwrittenChars(userID, fontID, "100");
            }
        } else {
            recordsMiss = new ArrayList<>();
            recordsMiss.clear();
            recordsMiss = FontDbHelper3.getInstance().getUnwrittenChars(userID, fontID, "6886");
        }
    }

    private void currentStateBeforeIndex() {
        //还原上一个按钮的状态
        iv_last_num.setEnabled(true);
        //防止没有清除
        if (makeUpState) {
            // Called when stepping before the first entry. In make-up mode a non-empty list is
            // replaced by an empty one so that the reload below reflects characters written since.
            if (recordsMiss != null && recordsMiss.size() > 0) {
                recordsMiss = null;
                recordsMiss = new ArrayList<>();
                recordsMiss.clear();
            }
        }
        //在查缺补漏时的逻辑,做判断
        if (recordsMiss == null || recordsMiss.size() == 0) {
            // When the reload finds nothing left in make-up mode, either the generation choice
            // opens (choiceGen "0") or the previous button is disabled, and make-up mode ends.
            downRecordsMissLists();
            if (makeUpState && recordsMiss != null && recordsMiss.size() == 0) {
                if ("0".equalsIgnoreCase(choiceGen))
                    showBigChoice();
                else {
                    iv_last_num.setEnabled(false);
                }
                makeUpState = false;
                return;
            }
        }

        if (willWriteNum != UN_UPLOAD_FONT_NUM_100) {
            //自填充模式
            if (willWriteNum == 6886) {
                // With unwritten characters left and no pending strokes, the move goes to the last
                // unwritten one; with strokes pending nothing moves here.
                if (recordsMiss != null && recordsMiss.size() > 0) {
                    if (!inWriting) {
                        charMakeUpIndex = recordsMiss.size() - 1;
                        makeUpState = true;
                        currChar = recordsMiss.get(charMakeUpIndex).character;
                        charCode = recordsMiss.get(charMakeUpIndex).code;
                        setCurrentCharNote(currChar);
                        will_writing_flag.setText(currChar);
                        hand_write_view.resetStrokeCount();
                        settingWritePathView();
                    }
                } else {

                    // With nothing left on the 6886 list, the first entry offers the choice or
                    // shows a finished toast, and the index then wraps to the last record.
                    if (charIndex == 0) {
                        if ("0".equalsIgnoreCase(choiceGen)) {
                            showBigChoice();
                        } else {
                            iv_last_num.setEnabled(false);
                            ToastUtils.showResIdWithDuration(ActivityFontCreateWritingPic.this, R.string.current_state_finished, Toast.LENGTH_LONG);
                        }
                    }

                    charIndex = records.size() - 1;
                    currChar = records.get(charIndex).character;
                    charCode = records.get(charIndex).code;
                    setCurrentCharNote(currChar);
                    will_writing_flag.setText(currChar);
                    hand_write_view.resetStrokeCount();
                    settingWritePathView();
                    makeUpState = false;
                }
            }

            //常规填充的逻辑
        } else {
            // On the 100 list the same jump to the last unwritten character applies, but with
            // nothing left the position does not wrap.
            if (recordsMiss != null && recordsMiss.size() > 0) {
                if (!inWriting) {
                    charMakeUpIndex = recordsMiss.size() - 1;
                    makeUpState = true;
                    currChar = recordsMiss.get(charMakeUpIndex).character;
                    charCode = recordsMiss.get(charMakeUpIndex).code;
                    setCurrentCharNote(currChar);
                    will_writing_flag.setText(currChar);
                    hand_write_view.resetStrokeCount();
                    //显示位置
                    settingWritePathView();
                }
            } else {

                if (charIndex == 0) {
                    if ("0".equalsIgnoreCase(choiceGen)) {
                        showBigChoice();
                    } else {
                        iv_last_num.setEnabled(false);
                    }
                }
                makeUpState = false;
            }
        }
    }

    private void currentStateEndIndex() {
        //还原下一个按钮的状态
        iv_next_num.setEnabled(true);
        //防止没有清除
        if (makeUpState) {
            // Mirror of currentStateBeforeIndex for stepping past the last entry; leftovers are
            // entered at index 0 instead of the last one.
            if (recordsMiss != null && recordsMiss.size() > 0) {
                recordsMiss = null;
                recordsMiss = new ArrayList<>();
                recordsMiss.clear();
            }
        }
        //在查缺补漏时的逻辑,做判断
        if (recordsMiss == null || recordsMiss.size() == 0) {
            downRecordsMissLists();
            if (makeUpState && recordsMiss != null && recordsMiss.size() == 0) {
                if ("0".equalsIgnoreCase(choiceGen))
                    showBigChoice();
                else {
                    iv_next_num.setEnabled(false);
                }
                makeUpState = false;
                return;
            }
        }

        if (willWriteNum != UN_UPLOAD_FONT_NUM_100) {
            //自填充模式
            if (willWriteNum == 6886) {
                if (recordsMiss != null && recordsMiss.size() > 0) {
                    if (!inWriting) {
                        charMakeUpIndex = 0;
                        makeUpState = true;
                        currChar = recordsMiss.get(charMakeUpIndex).character;
                        charCode = recordsMiss.get(charMakeUpIndex).code;
                        setCurrentCharNote(currChar);
                        will_writing_flag.setText(currChar);
                        hand_write_view.resetStrokeCount();
                        settingWritePathView();
                    }
                } else {

                    // With target 100 this fires at charIndex 99; either way the index is then set
                    // to the last record.
                    if (charIndex == target - 1) {
                        if ("0".equalsIgnoreCase(choiceGen)) {
                            showBigChoice();
                        } else {
                            iv_next_num.setEnabled(false);
                            ToastUtils.showResIdWithDuration(ActivityFontCreateWritingPic.this, R.string.current_state_finished, Toast.LENGTH_LONG);
                        }
                    }

                    charIndex = records.size() - 1;
                    currChar = records.get(charIndex).character;
                    charCode = records.get(charIndex).code;
                    setCurrentCharNote(currChar);
                    will_writing_flag.setText(currChar);
                    hand_write_view.resetStrokeCount();
                    settingWritePathView();
                    makeUpState = false;
                }
            }

            //常规填充的逻辑
        } else {
            if (recordsMiss != null && recordsMiss.size() > 0) {
                if (!inWriting) {
                    charMakeUpIndex = 0;
                    makeUpState = true;
                    currChar = recordsMiss.get(charMakeUpIndex).character;
                    charCode = recordsMiss.get(charMakeUpIndex).code;
                    setCurrentCharNote(currChar);
                    will_writing_flag.setText(currChar);
                    hand_write_view.resetStrokeCount();
                    //显示位置
                    settingWritePathView();
                }
            } else {

                // Same target check on the 100 list, but the index is not moved.
                if (charIndex == target - 1) {
                    if ("0".equalsIgnoreCase(choiceGen)) {
                        showBigChoice();
                    } else {
                        iv_next_num.setEnabled(false);
                    }
                }
                makeUpState = false;
            }
        }
    }

    private void nextPre(boolean next) {
        // Finishes a move on the UI thread. inWriting is cleared, the index moves one step and the
        // writing area is redrawn; passing an end clears the list and hands over to the edge
        // handlers. Both navigation buttons are re-enabled at the end.
        if (makeUpState) {
            if (recordsMiss == null) {
                recordsMiss = new ArrayList<>();
            }
            inWriting = false;
            if (next) {
                if (charMakeUpIndex + 1 < recordsMiss.size()) {
                    charMakeUpIndex += 1;

                    currChar = recordsMiss.get(charMakeUpIndex).character;
                    charCode = recordsMiss.get(charMakeUpIndex).code;
                    writeAnimHelper.showTipIfNeeded(fontID, hadWrittenNum, target);
                    settingWritePathView();
                } else {
                    recordsMiss.clear();
                    //自动由下一状态传值查缺补漏
                    currentStateEndIndex();
                }
            } else {
                if (charMakeUpIndex > 0) {
                    charMakeUpIndex -= 1;
                    currChar = recordsMiss.get(charMakeUpIndex).character;
                    charCode = recordsMiss.get(charMakeUpIndex).code;

                    writeAnimHelper.showTipIfNeeded(fontID, hadWrittenNum, target);
                } else {
                    recordsMiss.clear();
                    //自动由下一状态传值查缺补漏
                    currentStateBeforeIndex();
                }
                // On the backward make-up path the redraw runs after either branch, so after an
                // edge handler moved to another character it draws that one.
                settingWritePathView();
            }
            // After an edge cleared the list, its size is 0, so any index from 0 up passes this
            // test and rewrite is enabled.
            if (charMakeUpIndex + 1 > recordsMiss.size()) {
                iv_rewrite.setEnabled(true);
                canReWrite = true;
            }
        } else {
            inWriting = false;
            if (next) {
                if (charIndex + 1 < records.size()) {
                    charIndex += 1;
                    currChar = records.get(charIndex).character;
                    charCode = records.get(charIndex).code;
                    writeAnimHelper.showTipIfNeeded(fontID, hadWrittenNum, target);
                    settingWritePathView();
                } else {
                    currentStateEndIndex();
                }
            } else {
                if (charIndex > 0) { //不越界
                    charIndex -= 1;
                    currChar = records.get(charIndex).character;
                    charCode = records.get(charIndex).code;
                    writeAnimHelper.showTipIfNeeded(fontID, hadWrittenNum, target);
                    settingWritePathView();
                } else {
                    //自动由下一状态传值查缺补漏
                    currentStateBeforeIndex();
                }

            }
            if (charIndex + 1 > records.size()) {
                iv_rewrite.setEnabled(true);
                canReWrite = true;
            }
        }
        iv_last_num.setEnabled(true);
        iv_next_num.setEnabled(true);
    }

    private void updateWriteProgress(final int index, final boolean continuNext) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyWriteProgress(index,
                        continuNext);
            }
        });
    }

    private void applyWriteProgress(final int index, final boolean continuNext) {
        // continuNext set to true also redraws the writing area from the database; false keeps the
        // canvas as it is.
        updateProgressAfterWritten(index);
        if (continuNext)
            settingWritePathView();
    }

    /**
     * 再写一次
     */
    private void clickRedo() {
        // Clears the canvas for a new attempt at the current character. It does nothing unless
        // canReWrite is set, which turns off here until a stroke moves or a written image is shown
        // again. The progress update passes false so that a redraw does not bring the saved image
        // back over the cleared canvas.
        changeSomething = true;
        LogUtil.logWarning("qHp", "canReWrite = " + canReWrite);
        if (!canReWrite) {
            return;//隐藏了reWrite图标，不执行下面方法
        }
        canReWrite = false;
        inWriting = false;
        mBiHuaCountCleared = true;

        updateWriteProgress(FontDbHelper3.getInstance().countWrittenChars(userID, fontID), false);

        hand_write_view.setShowWrittenImage(false);
        hand_write_view.setWriteEnable(true);
        hand_write_view.reset();
        hand_write_view.clearCanvas();

        showHideRewriteCancel(false);
    }

    // 清除点击事件
    private void clickCancel() {
        // Undoes one stroke. Status -1 means nothing is left to undo, 0 is treated as the canvas
        // being emptied, and 1 as strokes remaining. New strokes since the last cancel restart the
        // cancel count at 1. Three taps that each leave strokes, with no drawing between, count 1,
        // 2, 3 and show the long-press hint, unless its preference was already stored.
        if (tempLastUndo != -1 && hand_write_view.getStrokeCount() > tempLastUndo) {
            constCancelTime = 1;
        }

        try {
            int status = hand_write_view.undoStroke();
            switch (status) {
                case -1://已经没有可以撤销的了
                    mBiHuaCountCleared = true;
                    hand_write_view.resetStrokeCount();
                    constCancelTime = 1;
                    ToastUtils.showResId(R.string.str_writing_rewrite);
                    break;
                case 0:
                    inWriting = true;
                    mBiHuaCountCleared = true;
                    constCancelTime = 1;
                    break;
                case 1:
                    inWriting = true;
                    mBiHuaCountCleared = false;
                    break;
                default:
                    break;
            }

            if (!ConfigPrefs.getBoolean(this, "constCancelTime", false) && constCancelTime == 3) {
                View toasRoot = getLayoutInflater().inflate(R.layout.toast_view_ll, null);

                ImageView toast_iv = (ImageView) toasRoot.findViewById(R.id.toast_iv);
                toast_iv.setImageResource(R.drawable.long_press_to_delete);

                int[] location = new int[2];
                vg_write_handle.getLocationOnScreen(location);

                // The bottom margin is the screen height minus the handle row's top minus the
                // width_55 dimension, so the hint sits just above that row.
                int bottomMargin = MainApplication.getInstance().getScreenHeight() - location[1] - (int) getResources().getDimension(R.dimen.width_55);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toast_iv.getLayoutParams();
                layoutParams.bottomMargin = bottomMargin;
                toast_iv.requestLayout();

                Toast toast = new Toast(ActivityFontCreateWritingPic.this);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(toasRoot);
                toast.show();
                ConfigPrefs.putBoolean(this, "constCancelTime", true);
            }
            tempLastUndo = hand_write_view.getStrokeCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup order matters: initView binds views before the private initData writes into them, the
     * early return covers a missing intent, and the lists are chosen only after brush and pressure
     * setup. Two other font detail screens are closed first.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ActivityStack.finishActivity(FontDraftDetailActivity.class);
        ActivityStack.finishActivity(FontDetailPublicActivity.class);
        writeAnimHelper = new WritingAnimHelper(this, getDisposables());


        initView();
        initData();
        // initData finishes the page when it has no font; nothing below applies then.
        if (isFinishing()) {
            return;
        }
        initListener();
        initViewReady();

        // An already downloaded, non-empty TTF lets the writing area draw once before the lists
        // are chosen.
        if (fileDest != null) {
            File tempTTF = new File(fileDest);
            if (tempTTF.exists() && tempTTF.length() > 0) {
                settingWritePathView();
            }
        }

        // Fonts created before version "4.7.3" pick their list from counts. More written than
        // target takes the 6886 list and marks a "0" choice as made. Otherwise, when
        // countWrittenDistinct for target equals hadWrittenNum, the 100 list is used, unless
        // exactly 100 are written and choiceGen is "1"; a mismatch takes the 6886 list. Newer
        // fonts go through refreshDbData.
        if (StringUtils.compareVersions(writeFontItem.getFontItem().createVersion, "4.7.3") < 0) {
            if (hadWrittenNum > target) {
                willWriteNum = 6886;
                records = FontDbHelper3.getInstance()
                        .getFirstChars(userID, fontID, "6886");
                refreshNeedData();
                if (choiceGen.equalsIgnoreCase("0")) {
                    choiceGen = "1";
                    updateGenStateChoiceMain();
                }
            } else {
                int hadWritten = FontDbHelper3.getInstance()
                        .countWrittenDistinct(userID + "", fontID + "", target + "");
                if (hadWrittenNum == hadWritten) {
                    if (hadWritten == UN_UPLOAD_FONT_NUM_100 && choiceGen.equalsIgnoreCase("1")) {
                        willWriteNum = 6886;
                        records = FontDbHelper3.getInstance()
                                .getFirstChars(userID, fontID, "6886");
                        refreshNeedData();
                    } else {
                        willWriteNum = 100;
                        records = FontDbHelper3.getInstance().getFirstChars(userID, fontID, UN_UPLOAD_FONT_NUM_100 + "");
                        refreshNeedData();
                    }
                } else {
                    willWriteNum = 6886;
                    records = FontDbHelper3.getInstance()
                            .getFirstChars(userID, fontID, "6886");
                    refreshNeedData();
                }
            }
        } else {
            refreshDbData();
        }

        // Exactly target written with no choice yet opens the choice; above target the choice is
        // marked made and the lists are reloaded.
        if (hadWrittenNum == target && "0".equalsIgnoreCase(choiceGen)) {
            showBigChoice();
        } else if (hadWrittenNum > target && "0".equalsIgnoreCase(choiceGen)) {
            choiceGen = "1";
            this.updateGenStateChoiceMain();
            refreshDbData();
        }

        if (showGuideTTFFirstTip) {
            vg_bottom_ttf_tip.setVisibility(View.VISIBLE);
        }

        if (isNewFont && !ConfigPrefs.getBoolean(this, "writing_interface_tip" + userID, false)) {
            vg_first_writing_tip.setVisibility(View.VISIBLE);
            ImageLoader2.loadGifResource(this, iv_writing_tips_two, R.drawable.write_gif_tip);
        }

        WritingDeleteTipHelper.buildDeletedCharsTip(this, userID, fontID);
    }


    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_font_create_writing;
    }

    @Override
    public void bindEventByQsPlugin() {
        // One handler per event class is registered; unbindEventByQsPlugin removes them all.
        EventHelper.register(this, new EventHandler[]{
                new WritingPicEventHandler(this, MessageEventRefresh.class),
                new WritingPicCloseHandler(this, ResponseBean.class),
                new WritingPicRequestEventHandler(this, RequestBean.class),
                new WritingPicFlagEventHandler(this, FlagBean.class),
                new WritingPicPairEventHandler(this, PairBean.class),
                new WritingPicKeyValueEventHandler(this, KeyValueBean.class)});
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The static flag is cleared so another instance does not inherit it. The view and bitmap
        // are freed, the shared upload queue is reset, and clearing the disposables cancels
        // pending downloads and the guide timer.
        changeSomething = false;
        try {
            hand_write_view.release();
            if (mBitmapNowWritten != null) {
                mBitmapNowWritten.recycle();
                mBitmapNowWritten = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
        UploadTaskQueue.getInstance().reset();
        writeAnimHelper.hideAnim();
        clearDisposable();
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only stores the intent so later getIntent calls see it; nothing here reloads from it.
        super.onNewIntent(intent);
        //设置为新的INTENT
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 设置全面屏
        ScreenUtils.setImmersiveMode(this);

        // Read on every resume so changes made on other screens apply, followed by a redraw.
        isEyeOpen = ConfigPrefs.getBoolean(this, "show_hide_create_font" + fontID, true);
        settingWritePathView();

        boolean writingTtfTipSecond = ConfigPrefs.getBoolean(this, "write_pic_ttf_tip_second" + fontID, true);
        boolean writingTtfTipThird = ConfigPrefs.getBoolean(this, "write_pic_ttf_tip_third", true);
        boolean writingTtfTipFourth = ConfigPrefs.getBoolean(this, "write_pic_ttf_tip_fourth", true);

        boolean isWritten = FontDbHelper3.getInstance().isWritten(userID, fontID, charCode);

        // The middle tip becomes due only when the second and third tips were dismissed and the
        // fourth was not. It shows now only for an unwritten character with a loaded TTF and the
        // eye switch on.
        if (!writingTtfTipSecond && !writingTtfTipThird && writingTtfTipFourth) {
            showWritingTip = true;
        }

        if (loadedTTF && isEyeOpen) {
            if (!isWritten && !writingTtfTipSecond && !writingTtfTipThird && writingTtfTipFourth) {
                vg_middle_ttf_tip.setVisibility(View.VISIBLE);
            }
        }

        writePicModel.refreshFontDir();
    }

    /**
     * 保存并生成字体
     */
    private void saveAndCreateFont() {
        // Runs on a worker thread. It saves the current drawing without starting an upload, then
        // starts generation on the UI thread.
        afterWritingPainting(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startCreateFontHelper();
            }
        });

    }

    /**
     * 开始生成字体
     */
    private void startCreateFontHelper() {
        mCreateFontHelper = new CreateFontHelper(this, 0, "" + fontID, fontName);
        // The first flag here is false; showBigChoice passes true.
        mCreateFontHelper.startCreateForEdit(false, writeFontItem.getFontItem(), currChar);
    }

    @Override
    public void onBackPressed() {
        // Adjust mode is recognised by the save button's text.
        if (getString(R.string.writing_adjust_mode_save).equals(tv_save.getText().toString())) {
            hideAdjustModeContentGuide();

            if (tv_reset.isEnabled()) {
                // 有调整内容
                CommonDialog commonDialog = new CommonDialog();
                // Saving calls onAdjustRequested(false) with tv_reset still enabled, so the crop
                // is stored. Not saving disables tv_reset first, so the same call only leaves
                // adjust mode.
                commonDialog.setTitle(R.string.tip_dlg_title).setMessage("是否保存本次调整内容?")
                        .setPositiveButton(1, "立即保存")
                        .setNegativeButton(2, "暂不保存")
                        .setOnClickListener(new BaseDialog.ClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 1) {
                                    AnalyticsEvents.reportEvent(ActivityFontCreateWritingPic.this, null, 244);
                                    onSettingListener.onAdjustRequested(false);
                                } else if (which == 2) {
                                    tv_reset.setEnabled(false);

                                    AnalyticsEvents.reportEvent(ActivityFontCreateWritingPic.this, null, 245);
                                    onSettingListener.onAdjustRequested(false);
                                }
                            }
                        }).setCancelAble(false);
                commonDialog.show(this);
            } else {
                // 无调整内容
                onSettingListener.onAdjustRequested(false);
            }
        } else { // 非调整模式
            constCancelTime = 0;
            // Outside adjust mode, unsaved changes bring up the submit prompt; otherwise the
            // position is stored and the screen closes.
            if (changeSomething) {
                showWarningDialogWhileOut();
            } else {
                //保存位置
                ConfigPrefs.putInt(this, fontID + CHAR_INDEX + userID, charIndex);
                super.onBackPressed();
                overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
            }
        }
    }


    private void showWarningDialogWhileOut() {
        // The submit choice saves the drawing synchronously and stops early when offline, when an
        // upload runs (clearing changeSomething so back just leaves), or when a deleted-characters
        // text exists, toasted before closing. Nothing pending shows the progress dialog for 500
        // ms, then closes; otherwise it uploads when remote paths are known or fetches them first.
        // The other choice saves locally, stores the position and closes.
        CommonDialog d = new CommonDialog();
        d.setTitle("提交服务器保存？").setMessage(R.string.exit_writing_content)
                .setPositiveButton(1, "立即提交").setNegativeButton(2, "暂不提交")
                .setOnClickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == 1) {
                            isBackMain = true;
                            constCancelTime = 0;
                            saveDataOtherChoice();
                            if (!NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
                                showNetworkBadToast();
                                return;
                            }
                            if (UploadTaskQueue.getInstance().isUploading()) {
                                changeSomething = false;
                                ToastUtils.showWithDuration(ActivityFontCreateWritingPic.this, "有任务正在上传，请稍后提交", Toast.LENGTH_LONG);
                                return;
                            }
                            String infoText = WritingDeleteTipHelper.buildDeletedCharsTip(ActivityFontCreateWritingPic.this, userID, fontID);
                            if (!CharSequenceUtil.isEmpty(infoText)) {
                                runOnUiThread(() -> {
                                    ToastUtils.showWithDuration(ActivityFontCreateWritingPic.this, infoText,
                                            ToastUtils.defaultDuration);
                                    finish();
                                    overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
                                });
                                return;
                            }

                            updateWriteProgress(FontDbHelper3.getInstance().countWrittenChars(userID, fontID), true);
                            is_show = 1;

// 根据是否有未上传数量确定是否需要通知服务器更新字体,
// 再根据服务器是否有oss链接来判断是否上传图片和配置文件，没有则不上传等待回调后通知服务器
                            if (FontDbHelper3.getInstance().countPendingChars(userID, fontID) <= 0) {
                                LogUtil.logWarning("UnuploadCount == 0", "!!!!!");
                                changeSomething = false;//退出前 点击上传按钮  退回后台不在询问是否上传
                                if (null == mProgressDlgNew) {
                                    mProgressDlgNew = new ProgressDialogFactory().createProgressDialog(ActivityFontCreateWritingPic.this, 1, false);
                                    mProgressDlgNew.setCancelable(false);
                                }
                                if (!mProgressDlgNew.isShowing()) {
                                    mProgressDlgNew.show();
                                }
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != mProgressDlgNew && mProgressDlgNew.isShowing()) {
                                            mProgressDlgNew.dismiss();
                                        }
                                        ToastUtils.showResIdWithDuration(ActivityFontCreateWritingPic.this, R.string.personalfont_fontcreate_upload_grzk_sucess, ToastUtils.defaultDuration);
                                        finish();
                                        overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
                                    }
                                }, 500);
                            } else {
                                //存在未上传的，还需要上传配置文件和图片
                                String smallPicUrl = PersonalFontConfig.getInstance().getWritingConfAliyunPath(
                                        String.valueOf(userID), String.valueOf(fontID));
                                String bigPicUrl = PersonalFontConfig.getInstance().getWritingPicAliyunPath(String.valueOf(userID),
                                        String.valueOf(fontID));
                                if (smallPicUrl.length() > 0 && bigPicUrl.length() > 0) {
                                    //字体小图和配置文件更新到服务器
                                    if (!UploadTaskQueue.getInstance().isUploading()) {
                                        if (NetworkState.isWifiConnectingOrConnected(MainApplication.getInstance())) {
                                            //直接文件更新
                                            startUpdate();
                                        } else if (NetworkState.isMobileDataConnected(MainApplication.getInstance())) {
                                            // On mobile data the stored setStatusBarHeight value
                                            // decides: 0 or 1 asks, and 2 uploads at once.
                                            // Continue stores 2; declining stores 1 and closes the
                                            // screen.
                                            if (MainApplication.getInstance().getStatusBarHeight() == 0 ||
                                                    MainApplication.getInstance().getStatusBarHeight() == 1) {
                                                CommonDialog d = new CommonDialog();
                                                d.setTitle("流量提醒")
                                                        .setMessage("当前网络无wifi，写字过程中可能\\n会被运营商收取流量费用。")
                                                        .setPositiveButton(1, "继续使用")
                                                        .setNegativeButton(2, "暂不使用")
                                                        .setOnClickListener(new BaseDialog.ClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                if (which == 1) {
                                                                    MainApplication.getInstance().setStatusBarHeight(2);
                                                                    startUpdate();

                                                                } else if (which == 2) {
                                                                    MainApplication.getInstance().setStatusBarHeight(1);
                                                                    finish();
                                                                    overridePendingTransition(R.anim.fast_alpha_in,
                                                                            R.anim.slide_out_right);
                                                                }
                                                            }
                                                        }).setCancelAble(false);
                                                d.show(ActivityFontCreateWritingPic.this);

                                            } else if (MainApplication.getInstance().getStatusBarHeight() == 2) {
                                                startUpdate();
                                            }
                                        }
                                    }
                                } else {
                                    // With the remote paths unknown, they are fetched first, and
                                    // getDirCallBack saves them and starts the upload.
                                    FontRepository.getInstance().fetchFontDir("" + fontID, getDirCallBack);
                                }
                            }
                            AnalyticsEvents.reportEvent(ActivityFontCreateWritingPic.this, null, 44);
                        } else if (which == 2) {
                            saveDataOtherChoice();
                            //保存位置
                            ConfigPrefs.putInt(ActivityFontCreateWritingPic.this, fontID + CHAR_INDEX + userID, charIndex);
                            //退出前不上传，直接退出
                            AnalyticsEvents.reportEvent(ActivityFontCreateWritingPic.this, null, 45);
                            finish();
                            overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
                        }
                    }
                }).setCancelAble(false);
        d.show(this);
    }

    /**
     * 图片和配置文件上传到服务器——》oss
     */
    private void startUpdate() {
        // Uploads the chars directory, config file and writing directory of this font. The
        // progress dialog's close button pauses the queue and shows a toast; completion and
        // failure arrive in uploadWritingPicObserver.
        if (null == mProgressDlgNew) {
            mProgressDlgNew = new ProgressDialogFactory().createProgressDialog(this, 1, true,
                    new ProgressDialogFactory.CloseListener() {
                        @Override
                        public void onClose() {
                            mProgressDlgNew.dismiss();
                            // 取消请求
                            UploadTaskQueue.getInstance().pause();
                            ToastUtils.showResIdWithDuration(ActivityFontCreateWritingPic.this, R.string.personalfont_fontcreate_upload_cancel,
                                    ToastUtils.defaultDuration);
                        }
                    });
            mProgressDlgNew.setCancelable(false);
        }

        if (!mProgressDlgNew.isShowing()) {
            mProgressDlgNew.show();
        }

        UploadTaskQueue.getInstance().addListener(uploadWritingPicObserver);
        UploadTaskQueue.getInstance().addAndUpload(userID, fontID,

                PersonalFontConfig.getInstance().getWritingPicAliyunPath(String.valueOf(userID), String.valueOf(fontID)),

                PersonalFontConfig.getInstance().getWritingConfAliyunPath(String.valueOf(userID), String.valueOf(fontID)),

                PersonalFontConfig.getInstance().getHandWritingAliyunPath(String.valueOf(userID), String.valueOf(fontID)),
                FontPaths.getCharsDir(fontID + ""),
                FontPaths.getConfFile(fontID + ""),
                FontPaths.getWritingDir(fontID + ""), false);
    }

    private void updateUploadDir(FontDir dir, boolean startUpload) {
        // A null directory is skipped, but the upload still starts when asked.
        if (dir != null) {
            dir.saveDirs();
        }
        if (startUpload) {
            startUpdate();
        }
    }

    /**
     * 下载服务器ttf文件
     */
    private void getDownloadUrlFromServer() {
        // Asks the server for the font's TTF address and passes it, with the zip and TTF paths set
        // by loadTTFAndMustFreshData, to FileUtils.downloadTtf. On success the writing area is
        // redrawn so the preview glyph can use the file; a download failure is ignored.
        if (NetworkState.isNetworkAvailable(this)) {
            FontRepository.getInstance().fetchFontById("" + fontID, new ResultCallback<FontItem>() {
                @Override
                public void onSuccess(FontItem font) {
                    if (!ActivityStack.isActivityAlive(ActivityFontCreateWritingPic.this)) {
                        return;
                    }
                    String downloadUrl = font.getTtfPath();
                    FileUtils.downloadTtf(downloadUrl, filePath, fileDest, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            //刷新页面
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    settingWritePathView();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String s) {

                        }
                    });
                }

                @Override
                public void onFailure(String page) {
                    if (!ActivityStack.isActivityAlive(ActivityFontCreateWritingPic.this)) {
                        return;
                    }
                    ToastUtils.showResIdWithDuration(ActivityFontCreateWritingPic.this, R.string.network_bad, ToastUtils.defaultDuration);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNetworkBadToastAlt();
                }
            });
        }
    }


    private void showBigChoice() {
        // Starts generation with true as the first flag, unlike the get-font button path, which
        // passes false.
        mCreateFontHelper = new CreateFontHelper(this, 0, writeFontItem.getFontItem().getFontId(), fontName);
        mCreateFontHelper.startCreateForEdit(true, writeFontItem.getFontItem(), currChar);
    }

    /**
     * 保存当前字
     */
    private void afterWritingPainting(boolean checkUpload) {
        // Saves the current character. A shown saved image that was cleared is skipped. A shown
        // image that was not cleared, or any fresh strokes, is saved with mBiHuaCountCleared. An
        // empty canvas with no saved image is saved with true. The upload check follows in every
        // case.
        if (hand_write_view.isShowWrittenImage() || hand_write_view.getStrokeCount() != 0) {
            if (!hand_write_view.isShowWrittenImage() || !mBiHuaCountCleared) {
                LogUtil.logWarning("qHp", "afterWritingPainting 222");
                String path = GetCurrentCharImagePath(fontID, charCode);
                hand_write_view.saveStroke(ActivityFontCreateWritingPic.this, userID, fontID, charCode, path, mBiHuaCountCleared);
            }
        } else {
            String path = GetCurrentCharImagePath(fontID, charCode);
            hand_write_view.saveStroke(ActivityFontCreateWritingPic.this, userID, fontID, charCode, path, true);
        }

        checkAndUploadPic(checkUpload);
    }

    private void showToastMessage(final String infoText) {
        ToastUtils.showWithDuration(ActivityFontCreateWritingPic.this, infoText, ToastUtils.defaultDuration);
    }

    private void updateSinglePic(String smallPicUrl, String bigPicUrl, String writePicUrl) {
        // 0 marks this as an automatic upload in the server report.
        is_show = 0;
        UploadTaskQueue.getInstance().addListener(uploadWritingPicObserver);
        UploadTaskQueue.getInstance().addAndUpload(userID, fontID, smallPicUrl, bigPicUrl, writePicUrl, FontPaths.getCharsDir(fontID + ""), FontPaths.getConfFile(fontID + ""), FontPaths.getWritingDir(fontID + ""), true);
    }

    private void showTrafficWarningDialog(final String smallPicUrl, final String bigPicUrl, final String writePicUrl) {
        // Declining stores 1, after which checkAndUploadPic skips mobile uploads silently;
        // explicit submits still ask, since they treat 1 like 0.
        CommonDialog d = new CommonDialog();
        d.setTitle("流量提醒")
                .setMessage("当前网络无wifi，写字过程中可能\\n会被运营商收取流量费用。")
                .setPositiveButton(1, "继续使用")
                .setNegativeButton(2, "暂不使用")
                .setOnClickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == 1) {
                            MainApplication.getInstance().setStatusBarHeight(2);
                            updateSinglePic(smallPicUrl, bigPicUrl, writePicUrl);
                        } else if (which == 2) {
                            MainApplication.getInstance().setStatusBarHeight(1);
                        }
                    }
                }).setCancelAble(false);
        d.show(this);
    }

    /**
     * 保存当前字状态
     */
    private void checkAndUploadPic(boolean checkUpload) {
        // Called from worker threads. The counter is refreshed and the area redrawn through
        // updateWriteProgress. An upload starts only with checkUpload set, both remote paths known
        // and the queue idle; Wi-Fi uploads at once, and on mobile data the stored
        // setStatusBarHeight value decides: 0 asks, 1 skips with a log line, 2 uploads. Offline,
        // the pending count tip shows instead.
        WritingDeleteTipHelper.buildDeletedCharsTip(this, userID, fontID);
        //更新界面已写字
        int index = FontDbHelper3.getInstance().countWrittenChars(userID, fontID);
        updateWriteProgress(index, true);

        //用户设置控制，wifi下与其他状态
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
            String bigPicUrl = PersonalFontConfig.getInstance().getWritingPicAliyunPath(String.valueOf(userID), String.valueOf(fontID));
            String smallPicUrl = PersonalFontConfig.getInstance().getWritingConfAliyunPath(String.valueOf(userID), String.valueOf(fontID));
            String handConfPath = PersonalFontConfig.getInstance().getHandWritingAliyunPath(String.valueOf(userID), String.valueOf(fontID));
            //检查是否上传中
            if (checkUpload && bigPicUrl != null && bigPicUrl.length() > 0 && smallPicUrl != null && smallPicUrl.length() > 0
                    && !UploadTaskQueue.getInstance().isUploading()) {
                if (NetworkState.isWifiConnectingOrConnected(MainApplication.getInstance())) {
                    //直接文件更新
                    updateSinglePic(bigPicUrl, smallPicUrl, handConfPath);
                } else if (NetworkState.isMobileDataConnected(MainApplication.getInstance())) {
                    // 加弹窗提示
                    if (MainApplication.getInstance().getStatusBarHeight() == 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTrafficWarningDialog(bigPicUrl, smallPicUrl, handConfPath);
                            }
                        });

                    } else if (MainApplication.getInstance().getStatusBarHeight() == 1) {
                        LogUtil.logInfo(ActivityFontCreateWritingPic.class.getSimpleName(), "用户选择了暂不使用4g");
                    } else if (MainApplication.getInstance().getStatusBarHeight() == 2) {
                        updateSinglePic(bigPicUrl, smallPicUrl, handConfPath);
                    }
                }
            }
        } else {
            //网络不可用，就显示未上传数量
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUploadCountTip();
                }
            });
        }
    }

    /**
     * 再次请求数据
     */
    private void refreshDbData() {
        // A loaded TTF makes this a no-op. With choiceGen "1" the 6886 list loads; otherwise
        // target decides, and since initData forces target to 100, that is the 100 list.
        if (!loadedTTF) {
            if ("1".equalsIgnoreCase(choiceGen)) {
                willWriteNum = 6886;
                records = FontDbHelper3.getInstance().getFirstChars(userID, fontID, "6886");
            } else {
                if (target == UN_UPLOAD_FONT_NUM_100) {
                    willWriteNum = 100;
                    records = FontDbHelper3.getInstance().getFirstChars(userID, fontID, "100");
                } else {
                    willWriteNum = 6886;
                    records = FontDbHelper3.getInstance().getFirstChars(userID, fontID, "6886");
                }
            }
            refreshNeedData();
        }

    }

    /**
     * 保存当前状态，并跳转到草稿
     */
    private void saveCurrentCharWrtingAndJumpInDraft() {
        // Only fresh strokes need saving; a shown saved image is already on disk, so the draft
        // opens directly.
        AnalyticsEvents.reportEvent(this, null, 39);

        boolean needUpload;
        if (hand_write_view.getStrokeCount() <= 0) {
            needUpload = false;
        } else {
            needUpload = true;
        }

        if (needUpload) {
            ThreadUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    saveAndGotoDraft();
                }
            });
        } else {
            startFontDraftActivity();
        }
    }


    /**
     * 保存并跳转到草稿
     */
    private void saveAndGotoDraft() {
        // Runs on a worker thread; no upload is started before the draft opens.
        afterWritingPainting(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gotoFontDraftAfterSave();
            }
        });
    }

    /**
     * 保存并跳转到草稿
     */
    private void gotoFontDraftAfterSave() {
        startFontDraftActivity();
    }


    /**
     * 跳转草稿阅读
     */
    private void startFontDraftActivity() {
        // The character text, not its code, goes under "bk_selected_code", along with the font
        // item and the written count.
        Bundle data = new Bundle();
        data.putSerializable("bk_font_data", writeFontItem.getFontItem());
        data.putInt("bk_written_num", hadWrittenNum);
        data.putInt("bk_show_type", 0);
        data.putString("bk_selected_code", currChar);
        intent2Activity(WritingPreviewActivity.class, data);
    }

    /**
     * Events for other fonts are ignored. Type 10 means a TTF became available, which switches to
     * the 6886 list. Type 9 with a changed state refreshes the counter and writing area and
     * updates the button. Exceptions are caught and printed.
     */
    public void onEventMainThread(MessageEventRefresh event) {
        try {
            switch (event.getType()) {
                case 10:

                    if (("" + fontID).equals(event.getZiku_id())) {
                        loadedTTF = true;
                        loadTTFAndMustFreshData();
                    }
                    break;
                case 9:

                    if (("" + fontID).equals(event.getZiku_id())) {
                        if (null == this.ttfState || !this.ttfState.equals(event.getZiku_state())) {
                            int countWritten = FontDbHelper3.getInstance().countWrittenChars(userID, fontID);
                            updateWriteProgress(countWritten, true);
                            this.ttfState = event.getZiku_state();
                            setGetFontBtnState(this.ttfState);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadTTFAndMustFreshData() {
        // Files are named fontName-fontID, so "Hand" and 12 give "Hand-12.ttf" and "Hand-12.zip"
        // in the download directory. A missing or empty TTF is downloaded, and the 6886 list loads
        // either way.
        String ttf = fontName + "-" + fontID + ".ttf";
        String zip = fontName + "-" + fontID + ".zip";
        String ttf_path = UserConfig.getInstance().getDownloadTTFDirPath() + ttf;
        String zip_path = UserConfig.getInstance().getDownloadTTFDirPath() + zip;
        fileDest = ttf_path;
        filePath = zip_path;

        File tempTTF = new File(fileDest);

        if (!tempTTF.exists() || tempTTF.length() == 0) {
            getDownloadUrlFromServer();
        }

        willWriteNum = 6886;
        records = FontDbHelper3.getInstance().getFirstChars(userID, fontID, "6886");
        refreshNeedData();
    }

    private void setGetFontBtnState(String _state) {
        LogUtil.logWarning("test", "   setGetFontBtnState=" + _state);
        // The default look is restored on every call before the state is applied.
        getFont.setBackground(getResources().getDrawable(R.drawable.bg_writing_generate_font));
        getFont.setTextColor(getResources().getColor(R.color.white));
        GradientDrawable backgroundGradient = (GradientDrawable) getFont.getBackground();

        // Below target, or with no state, the button is grey. Otherwise state "1" shows the
        // generating text, "3" the failed style, and "0", "2" or anything else the normal orange
        // one; onClick ignores taps while the generating text is shown.
        if (hadWrittenNum >= target && !CharSequenceUtil.isEmpty(_state)) {
            int requestType = -1;

            switch (_state) {
                case "0":
                    requestType = 1;
                    break;

                case "1":
                    requestType = 3;
                    break;

                case "2":
                    requestType = 2;
                    break;

                case "3":
                    requestType = 4;
                    break;

                default:
                    break;
            }

            switch (requestType) {
                case 3:
                    getFont.setText("生成中...");
                    backgroundGradient.setColor(getResources().getColor(R.color.orange_FF762B));
                    break;

                case 4:
                    getFont.setText("生成失败");
                    getFont.setTextColor(getResources().getColor(R.color.red_dc4335));
                    getFont.setBackground(getResources().getDrawable(R.drawable.bg_writing_generate_font_failed));
                    break;

                default:
                    getFont.setText("生成字体");
                    backgroundGradient.setColor(getResources().getColor(R.color.orange_FF762B));
            }

            return;
        }
        getFont.setText("生成字体");
        backgroundGradient.setColor(getResources().getColor(R.color.input_split_color));
    }

    private void addDisposable(io.reactivex.disposables.Disposable d) {
        // Created lazily; the same composite is shared with WritingAnimHelper through
        // getDisposables and cleared in onDestroy.
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(d);
    }

    private io.reactivex.disposables.CompositeDisposable disposables;

    private io.reactivex.disposables.CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        return disposables;
    }

    private void clearDisposable() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    public void onEvent(ResponseBean event) {
        // Continues the pending generation, if any, with null points.
        if (null != mCreateFontHelper) {
            mCreateFontHelper.startCreateWithPoints(null, null);
        }
    }

    public void onEvent(RequestBean payload) {
        // Index 100 is set before refreshDbData loads the 6886 list, since choiceGen is now "1",
        // so writing resumes at the 101st entry; refreshNeedData clamps the index if the list is
        // shorter.
        charIndex = 100;
        choiceGen = "1";
        this.updateGenStateChoiceMain();
        refreshDbData();

        setGetFontBtnState(this.ttfState);
    }

    private void saveWritingForCallback(ResultCallback<Boolean> ptr) {
        // Runs on a worker thread. It saves only when strokes exist or are pending, then reports
        // on the UI thread, through hand_write_view.post, whether anything was saved.
        boolean needUpload = false;

        if (inWriting || hand_write_view.getStrokeCount() > 0) {
            needUpload = true;
            saveWritingBitmap();
            hadWrittenNum = FontDbHelper3.getInstance().countWrittenChars(userID, fontID);

        }
        final boolean changed = needUpload;
        hand_write_view.post(new Runnable() {
            @Override
            public void run() {
                ptr.onSuccess(changed);
            }
        });
    }

    private void saveDataOtherChoice(ResultCallback<Boolean> ptr) {
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                saveWritingForCallback(ptr);
            }
        });
    }

    /**
     * Saves on the calling thread, unlike the callback overload, then refreshes the counter and
     * the writing area.
     */
    private void saveDataOtherChoice() {
        if (inWriting || hand_write_view.getStrokeCount() > 0) {
            saveWritingBitmap();
            int index = FontDbHelper3.getInstance().countWrittenChars(userID, fontID);
            updateWriteProgress(index, true);
        }
    }

    private void saveWritingBitmap() {
        // Same three cases as afterWritingPainting, without the upload check; inWriting is cleared
        // at the end.
        if (hand_write_view.isShowWrittenImage() || hand_write_view.getStrokeCount() != 0) {
            if (!hand_write_view.isShowWrittenImage() || !mBiHuaCountCleared) {
                String path = GetCurrentCharImagePath(fontID, charCode);
                hand_write_view.saveStroke(ActivityFontCreateWritingPic.this, userID, fontID, charCode, path, mBiHuaCountCleared);
            }
        } else {
            String path = GetCurrentCharImagePath(fontID, charCode);
            hand_write_view.saveStroke(ActivityFontCreateWritingPic.this, userID, fontID, charCode, path, true);
        }
        inWriting = false;
    }

    private void saveAndMoveNext() {
        LogUtil.logWarning("qHp", "into   " + "afterWritingPainting ");
        afterWritingPainting(true);
        // The stroke count is reset only when another entry follows; at the end of the list it is
        // kept.
        if (charIndex + 1 < records.size()) {
            hand_write_view.resetStrokeCount();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moveToNextCharAfterPainting();
            }
        });
    }

    private void saveAndMoveNextMakeUp() {
        afterWritingPainting(true);
        // The stroke count is reset only when another unwritten entry follows.
        if (charMakeUpIndex + 1 < recordsMiss.size()) {
            hand_write_view.resetStrokeCount();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moveToNextChar();
            }
        });

    }

    private void saveAndMovePrev() {
        afterWritingPainting(true);
        hand_write_view.resetStrokeCount();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moveToPreviousChar();
            }
        });
    }

    private void saveAndMovePrevNormal() {
        afterWritingPainting(true);
        hand_write_view.resetStrokeCount();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moveToPreviousCharAfterPainting();
            }
        });
    }

    private void setCurrentCharNote(String character) {
        // Builds the note popup text. Readings are split on "=" and notes on the full-width
        // semicolon, then paired as "reading：note" lines, so readings "a=b" and notes "x；y" give
        // "a：x" and "b：y". With fewer notes, the extra readings stand alone: "a=b=c" with "x"
        // gives "a：x", "b", "c". The label hides when the reading or the note is missing.
        NoteInfoBean noteBean = UserFontDatabase.getInstance().getNoteInfo(character);
        if (noteBean != null && noteBean.mPinYin != null && noteBean.mPinYin.length() > 0 && noteBean.mNote != null && noteBean.mNote.length() > 0) {
            StringBuilder sb = new StringBuilder();
            if (noteBean.mPinYin.contains("=")) {
                String[] pinYin = noteBean.mPinYin.split("=");
                String[] note = noteBean.mNote.split("；");
                if (note.length >= pinYin.length) {
                    String separator = "：";
                    for (int i = 0; i < pinYin.length - 1; i++) {
                        sb.append(pinYin[i]).append(separator);
                        sb.append(note[i]).append("\n");
                    }
                    sb.append(pinYin[pinYin.length - 1]).append(separator);
                    sb.append(note[pinYin.length - 1]);
                } else {
                    String separator = "：";
                    for (int i = 0; i < note.length; i++) {
                        sb.append(pinYin[i]).append(separator);
                        sb.append(note[i]).append("\n");
                    }
                    for (int i = note.length; i < pinYin.length - 1; i++) {
                        sb.append(pinYin[i]).append("\n");
                    }
                    sb.append(pinYin[pinYin.length - 1]);
                }
            } else {
                String separator = "：";
                sb.append(noteBean.mPinYin).append(separator);
                sb.append(noteBean.mNote);
            }

            noteStr = sb.toString();
            will_writing_note.setVisibility(View.VISIBLE);
        } else {
            will_writing_note.setVisibility(View.GONE);
        }
    }

    private void moveToNextChar() {
        // Each of these four wrappers just calls nextPre in one direction.
        nextPre(true);
    }

    private void moveToPreviousChar() {
        nextPre(false);
    }

    private void moveToNextCharAfterPainting() {
        nextPre(true);
    }

    private void moveToPreviousCharAfterPainting() {
        nextPre(false);
    }

    public void onEvent(FlagBean event) {
        // When offline it only shows a toast. Otherwise it stores the choice flag "1" for this
        // font, which initData reads on the next visit; choiceGen itself is not changed here.
        constCancelTime = 0;
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNetworkBadToast();
                }
            });
            return;
        }
        ConfigPrefs.putString(this, "choice_gen_mark_3_7_0"
                + fontID, "1");
    }

    public void onEvent(PairBean payload) {
        // A rename for this font updates the title, the font item and any generation helper.
        if (String.valueOf(fontID).equals(payload.first)) {
            fontName = payload.second;
            tv_head_name.setText(fontName);
            if (null != writeFontItem) {
                writeFontItem.getFontItem().fontName = payload.second;
            }
            if (null != mCreateFontHelper) {
                mCreateFontHelper.setFontName2(fontName);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Rapid taps are dropped; the next and previous buttons also disable themselves until
        // their move completes.
        if (SystemUtil.isFastClick())
            return;
        int i = v.getId();
        if (i == R.id.head_left_layout) {
            onBackPressed();
        } else if (i == R.id.writing_help) {
            writeAnimHelper.hideAnim();
            constCancelTime = 0;
            Intent intent = new Intent(this, HtmlShowActivty.class);
            String helpURL = "https://app.example/help/help/help.html";
            intent.putExtra("url", helpURL);
            //跳转到网页
            startActivity(intent);
            AnalyticsEvents.reportEvent(this, null, 41);
        } else if (i == R.id.tv_writing_set) {
            constCancelTime = 0;
            showWriteSetOrNot(true);
            AnalyticsEvents.reportEvent(this, null, 105);
        } else if (i == R.id.iv_last_num) {
            constCancelTime = 0;
            //防止连续点击
            iv_last_num.setEnabled(false);
            // Tap times are recorded to decide whether the draft tip should show.
            checkGuidePreview(v);
            clickPre();
            AnalyticsEvents.reportEvent(this, null, 28);
        } else if (i == R.id.iv_cancel) {
            constCancelTime++;
            clickCancel();
            AnalyticsEvents.reportEvent(this, null, 29);
        } else if (i == R.id.iv_rewrite) {
            constCancelTime = 0;
            clickRedo();
            AnalyticsEvents.reportEvent(this, null, 31);
        } else if (i == R.id.iv_next_num) {
            iv_next_num.setEnabled(false);
            checkGuidePreview(v);
            constCancelTime = 0;
            clickNext();
            AnalyticsEvents.reportEvent(this, null, 27);
            hideGuideClickNext();
        } else if (i == R.id.get_font) {
            // Taps are ignored while generation runs, as shown by the button text.
            if ("生成中...".equals(getFont.getText().toString())) {
                return;
            }
            AnalyticsEvents.reportEvent(this, null, 38);

            writeAnimHelper.hideAnim();
            constCancelTime = 0;
            if (!NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
                showNetworkBadToast();
            } else {
                //保存当前界面应该保存的内容
                boolean needUpload;
                // Only fresh strokes need saving before generation; otherwise generation starts at
                // once.
                if (hand_write_view.getStrokeCount() <= 0) {
                    needUpload = false;
                } else {
                    needUpload = true;
                }

                if (needUpload) {
                    ThreadUtils.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            saveAndCreateFont();
                        }
                    });
                } else {
                    mCreateFontHelper = new CreateFontHelper(this, 0, "" + fontID, fontName);
                    mCreateFontHelper.startCreateForEdit(false, writeFontItem.getFontItem(), currChar);
                }

            }

        } else if (i == R.id.tv_preview_font || i == R.id.tv_tip_bottom_ttf || i == R.id.img_tip_bottom_draft) {
            writeAnimHelper.hideAnim();
            constCancelTime = 0;
            hideGuideDraftTtfTip();
            hideGuideDraft();
            saveCurrentCharWrtingAndJumpInDraft();

        } else if (i == R.id.tv_tip_middle_ttf) {
            showWritingTip = false;
            vg_middle_ttf_tip.setVisibility(View.GONE);
            ConfigPrefs.putBoolean(this, "write_pic_ttf_tip_fourth", false);
        } else if (i == R.id.iv_tip_click_next) {
            hideGuideClickNext();
        } else if (i == R.id.tv_save) {
            // In adjust mode the button saves the adjustment instead.
            if (getString(R.string.writing_adjust_mode_save).equals(tv_save.getText().toString())) {
                onSettingListener.onAdjustRequested(false);
                return;
            }
            writeAnimHelper.hideAnim();
            isBackMain = false;
            constCancelTime = 0;
            // Fresh strokes are saved synchronously before the checks.
            if (hand_write_view.getStrokeCount() > 0) {
                saveDataOtherChoice();
            }

            if (!NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
                showNetworkBadToast();
                return;
            }
            int mHadWrittenNum = FontDbHelper3.getInstance().countWrittenDistinct("" + userID, "" + fontID, "6886");
            // At least one written character in the 6886 count is required.
            if (mHadWrittenNum == 0) {
                ToastUtils.showWithDuration(ActivityFontCreateWritingPic.this, "写个字再提交吧~", ToastUtils.defaultDuration);
                return;
            }
            if (UploadTaskQueue.getInstance().isUploading()) {
                ToastUtils.showWithDuration(ActivityFontCreateWritingPic.this, "有任务正在上传，请稍后提交", Toast.LENGTH_LONG);
                return;
            }
            final String infoText = WritingDeleteTipHelper.buildDeletedCharsTip(ActivityFontCreateWritingPic.this, userID, fontID);

            if (!CharSequenceUtil.isEmpty(infoText)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage(infoText);
                    }
                });
                return;
            }
            updateWriteProgress(FontDbHelper3.getInstance().countWrittenChars(userID, fontID), true);

            is_show = 1;
            AppConstants.isInitialized = true;
            int UnuploadCount = FontDbHelper3.getInstance().countPendingChars(userID, fontID);
            // With nothing pending, a 500 ms progress dialog is followed by the success dialog,
            // with no upload.
            if (UnuploadCount <= 0) {
                changeSomething = false;
                if (null == mProgressDlgNew) {
                    mProgressDlgNew = new ProgressDialogFactory().createProgressDialog(this, 1, false);
                    mProgressDlgNew.setCancelable(false);
                }
                if (!mProgressDlgNew.isShowing()) {
                    mProgressDlgNew.show();
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSubmitSuccessDialog();
                    }
                }, 500);
                return;
            }

            //存在未上传的，还需要上传配置文件和图片
            String smallPicUrl = PersonalFontConfig.getInstance()
                    .getWritingConfAliyunPath(String.valueOf(userID), String.valueOf(fontID));
            String bigPicUrl = PersonalFontConfig.getInstance()
                    .getWritingPicAliyunPath(String.valueOf(userID), String.valueOf(fontID));


            // Same path as the leave prompt: unknown remote paths are fetched first, Wi-Fi
            // uploads, and mobile data asks unless 2 is stored. Declining here stores 1 but keeps
            // the screen open.
            if (smallPicUrl.length() <= 0 || bigPicUrl.length() <= 0) {
                FontRepository.getInstance().fetchFontDir("" + fontID, getDirCallBack);
            } else if (!UploadTaskQueue.getInstance().isUploading()) {
                if (NetworkState.isWifiConnectingOrConnected(MainApplication.getInstance())) {
                    // 直接文件更新
                    startUpdate();
                } else if (NetworkState.isMobileDataConnected(MainApplication.getInstance())) {
                    if (MainApplication.getInstance().getStatusBarHeight() == 0
                            || MainApplication.getInstance().getStatusBarHeight() == 1) {
                        CommonDialog d = new CommonDialog();
                        d.setTitle("流量提醒").setMessage("当前网络无wifi，写字过程中可能\\n会被运营商收取流量费用。")
                                .setPositiveButton(1, "继续使用").setNegativeButton(2, "暂不使用")
                                .setOnClickListener(new BaseDialog.ClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if (which == 1) {
                                            MainApplication.getInstance().setStatusBarHeight(2);
                                            startUpdate();
                                        } else if (which == 2) {
                                            MainApplication.getInstance().setStatusBarHeight(1);
                                        }
                                    }
                                }).setCancelAble(false);
                        d.show(this);
                    } else if (MainApplication.getInstance().getStatusBarHeight() == 2) {
                        startUpdate();
                    }
                }
            }

        } else if (i == R.id.tv_reset) {
            AnalyticsEvents.reportEvent(this, null, 243);

            // Undoes every adjustment: the rotation goes back to 0 without the listener and the
            // crop view is reset.
            tv_reset.setEnabled(false);
            view_seek_bar.setProgressNoListener(0);
            writing_path_crop.reset();
        } else if (i == R.id.vg_first_writing_tip) {
            if (vg_first_writing_tip.getVisibility() == View.VISIBLE) {
                // Stored per user so the first-writing tip stays hidden; the GIF is swapped for a
                // default image.
                ConfigPrefs.putBoolean(this, "writing_interface_tip" + userID, true);
                iv_writing_tips_two.setImageDrawable(getResources().getDrawable(R.drawable.bg_onlineimg_default_normal));
                vg_first_writing_tip.setVisibility(View.GONE);
            }

        } else if (i == R.id.will_writing_note) {
            // Shows noteStr as built by setCurrentCharNote; the label is hidden when there is no
            // note.
            WritingNotePopup popupWindow = new WritingNotePopup(this);
            LayoutInflater myInflater = LayoutInflater.from(this);
            View myView = myInflater.inflate(R.layout.pop_window_note, null);
            popupWindow.setTipContent(myView);
            popupWindow.showTip(will_writing_note, noteStr);
            AnalyticsEvents.reportEvent(this, null, 35);
        }
    }

    private void checkGuidePreview(View v) {
        // Tap times live in a tag on the tapped view, so next and previous are timed separately.
        // The draft tip shows when, across three taps, the last gap is under 2000 ms and the one
        // before it under 1000 ms: taps at 0, 800 and 2500 ms give gaps of 800 and 1700 and show
        // it. Otherwise the oldest time is dropped so at most two remain.
        boolean show = !ConfigPrefs.getBoolean(this, "writing_tip_bottom_draft" + userID, false);
        if (show) {
            ArrayList<Long> cancelTimeArray;
            Object t = v.getTag(R.id.write_cancel_time);
            if (t == null) {
                cancelTimeArray = new ArrayList<>();
            } else {
                cancelTimeArray = (ArrayList<Long>) t;
            }

            cancelTimeArray.add(System.currentTimeMillis());
            if (cancelTimeArray.size() > 2
                    && cancelTimeArray.get(cancelTimeArray.size() -
                    1) - cancelTimeArray.get(cancelTimeArray.size() - 2) < 2000
                    && cancelTimeArray.get(cancelTimeArray.size() -
                    2) - cancelTimeArray.get(cancelTimeArray.size() - 3) < 1000) {
                tipBottomDraft.setVisibility(View.VISIBLE);
                v.setTag(R.id.write_cancel_time, null);
                hideGuideDraftTtfTip();
            } else {
                if (cancelTimeArray.size() > 2) cancelTimeArray.remove(0);
                v.setTag(R.id.write_cancel_time, cancelTimeArray);
            }
        }
    }

    private void hideGuideDraft() {
        // Stored per user, so the draft tip is not offered again.
        ConfigPrefs.putBoolean(this, "writing_tip_bottom_draft" + userID, true);
        tipBottomDraft.setVisibility(View.GONE);
    }

    private void hideGuideDraftTtfTip() {
        // Stored per font, so this font's bottom TTF tip stays hidden.
        if (showGuideTTFFirstTip) {
            showGuideTTFFirstTip = false;
            ConfigPrefs.putBoolean(this, "write_pic_ttf_tip_first" + fontID, false);
            vg_bottom_ttf_tip.setVisibility(View.GONE);
        }
    }

    private void hideGuideClickNext() {
        // Stored per user; showClickNextGuide checks the same key.
        ConfigPrefs.putBoolean(this, "writing_tip_click_next" + userID, true);
        iv_tip_click_next.setVisibility(View.GONE);
    }

    private void showHideRewriteCancel(boolean showReweite) {
        // Cancel and rewrite swap places; exactly one of them is visible.
        findViewById(R.id.iv_cancel).setVisibility(showReweite ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_rewrite).setVisibility(showReweite ? View.VISIBLE : View.GONE);
    }


    public void showWriteSetOrNot(final boolean show) {
        // Opening slides the bottom menu down 49 dp, then the settings panel up from 180 dp, while
        // the progress row, writing area and handle row rise 18, 28 and 40 dp. Closing reverses
        // these.
        if (show) {
            hideGuideDraftTtfTip();
            hideGuideClickNext();
            hideGuideDraft();

            final Animation.AnimationListener showAnimListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Brush types 0, 1 and 4 scroll the panel to its end.
                    if (brushType == 0 || brushType == 1 || brushType == 4) {
                        view_settings.scrollToEnd();
                    }

                    if (!ConfigPrefs.getBoolean(ActivityFontCreateWritingPic.this, "writing_tip_adjust_mode_menu" + userID, false)) {
                        ConfigPrefs.putBoolean(ActivityFontCreateWritingPic.this, "writing_tip_adjust_mode_menu" + userID, true);

                        // The guide shows once per user. intervalRange emits at 1, 2 and 3 seconds
                        // and then completes, so the guide hides about 3 seconds later; the
                        // subscription is kept so onDestroy cancels it.
                        vg_settings_guide.setVisibility(View.VISIBLE);
                        // 引导显示3秒后隐藏
                        addDisposable(io.reactivex.Flowable.intervalRange(0L, 3L, 1L, 1L, TimeUnit.SECONDS)
                                .onBackpressureDrop()
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnComplete(new io.reactivex.functions.Action() {
                                    @Override
                                    public void run() {
                                        vg_settings_guide.setVisibility(View.GONE);
                                    }
                                }).subscribe());
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottom_menu.setVisibility(View.GONE);
                    view_settings.setVisibility(View.VISIBLE);
                    view_settings.showPenPanel(0);

                    TranslateAnimation ta = new TranslateAnimation(0, 0, ScreenUtils.dpToPxInt(180), 0);
                    ta.setAnimationListener(showAnimListener);
                    ta.setDuration(300);
                    ta.setFillAfter(true);
                    view_settings.startAnimation(ta);

                    transObjectAnimator(rl_writing_process, 0, -ScreenUtils.dpToPxInt(18));
                    transObjectAnimator(vg_writing_parent_container, 0, -ScreenUtils.dpToPxInt(28));
                    transObjectAnimator(vg_write_handle, 0, -ScreenUtils.dpToPxInt(40));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, ScreenUtils.dpToPxInt(49));
            ta.setAnimationListener(hideAnimListener);
            ta.setDuration(300);
            bottom_menu.startAnimation(ta);
        } else {
            hideAdjustModeMenuGuide();

            //设置界面向下隐藏
            Animation.AnimationListener settingAnimListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view_settings.setVisibility(View.GONE);
                    bottom_menu.setVisibility(View.VISIBLE);
                    if (showGuideTTFFirstTip)
                        vg_bottom_ttf_tip.setVisibility(View.VISIBLE);
                    TranslateAnimation ta = new TranslateAnimation(0, 0, ScreenUtils.dpToPxInt(49), 0);
                    ta.setDuration(300);
                    ta.setFillAfter(true);
                    bottom_menu.startAnimation(ta);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, ScreenUtils.dpToPxInt(180));
            ta.setAnimationListener(settingAnimListener);
            ta.setDuration(300);
            view_settings.startAnimation(ta);
            transObjectAnimator(rl_writing_process, -ScreenUtils.dpToPxInt(18), 0);
            transObjectAnimator(vg_writing_parent_container, -ScreenUtils.dpToPxInt(28), 0);
            transObjectAnimator(vg_write_handle, -ScreenUtils.dpToPxInt(40), 0);
        }
    }

    private void transObjectAnimator(ViewGroup viewGroup, float from, float to) {
        // 300 ms, matching the panel animations.
        ObjectAnimator anim = ObjectAnimator.ofFloat(viewGroup, "translationY", from, to);
        anim.setDuration(300);
        anim.start();
    }

    private void closeHardwareAccelerate(View[] specialViews) {
        for (View specialView : specialViews) {
            // Forces a software layer on each view given.
            specialView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void onEvent(KeyValueBean bean) {
        // Value "1" offers going home (choice 0) or writing more. Otherwise a sale request is
        // offered. Choice 0 opens a rename dialog, where op 0 opens the agreement screen at once
        // and op 999 shows a success tip first and opens the screen when the tip is dismissed.
        if ("1".equals(bean.value)) {
            CommonDialog d = new CommonDialog();
            d.setTitle("字体制作申请成功").setMessage(bean.key).setPositiveButton(0, "返回首页")
                    .setNegativeButton(1, "继续书写更多字")
                    .setOnClickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (which == 0) {
                                ActivityStack.finishAllExcept(ActivityMainNew.class);
                            }
                        }
                    }).setCancelAble(false);
            d.show(this);
        } else {
            CommonDialog d = new CommonDialog();
            d.setTitle("字体制作申请成功").setMessage(bean.key).setPositiveButton(0, "申请售卖")
                    .setNegativeButton(1, "返回首页")
                    .setOnClickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (which == 0) {
                                SignAlertChangeFontNameDialog d = new SignAlertChangeFontNameDialog();
                                d.setTitle("温馨提示").setFontName(fontName).setFontId("" + fontID).setMessage("申请售卖后字体名称不可修改")
                                        .setPositiveButton(0, "不修改")
                                        .setNegativeButton(1, "修改")
                                        .setOnClickListener(new BaseDialog.ClickListener() {
                                            @Override
                                            public void onClick(final int op) {
                                                if (op == 0) {
                                                    // 跳转签订协议
                                                    Intent intent = new Intent(ActivityFontCreateWritingPic.this, FontSaleAgreementActivity.class);

                                                    intent.putExtra("bk_font_id", String.valueOf(fontID));
                                                    intent.putExtra("bk_from_type", 1);
                                                    intent.putExtra("bk_hide_tip", 1);
                                                    startActivity(intent);

                                                } else if (op == 999) {
                                                    AgreementAllowTipsDialog dialog = new AgreementAllowTipsDialog();
                                                    dialog.setImage(R.drawable.ic_allow_orange);
                                                    dialog.setText("修改成功!");
                                                    dialog.setOnDismissListener(dialogInterface -> {
                                                        //跳转签订协议
                                                        Intent intent = new Intent(ActivityFontCreateWritingPic.this,
                                                                FontSaleAgreementActivity.class);

                                                        intent.putExtra("bk_font_id", String.valueOf(fontID));
                                                        intent.putExtra("bk_from_type", 1);
                                                        intent.putExtra("bk_hide_tip", 1);
                                                        startActivity(intent);
                                                    });
                                                    dialog.show(ActivityFontCreateWritingPic.this);
                                                }
                                            }
                                        }).setCancelAble(false);
                                d.show(ActivityFontCreateWritingPic.this);
                                AnalyticsEvents.reportEvent(MainApplication.getInstance(), null, 300);
                            } else {
                                AnalyticsEvents.reportEvent(MainApplication.getInstance(), null, 301);
                                ActivityStack.finishAllExcept(ActivityMainNew.class);
                            }
                        }
                    }).setCancelAble(false);
            d.show(this);
        }
    }

    private void initData() {
        // Reads the intent's font item; without extras the screen finishes. The fontId and brush
        // fields go through Integer.parseInt, so non-numeric values throw here.
        userID = UserSession.getInstance().getUserId();
        Bundle data = getIntent().getExtras();
        if (null != data) {
            FontItem fontItem = (FontItem) data.getSerializable("font_bean");
            isNewFont = data.getBoolean("is_new_font");
            charIndex = data.getInt("char_index", 0);
            //初始化
            writeFontItem = new FontItemNormalizer(fontItem);
            writePicModel = new WritingDeleteTipHelper(writeFontItem);

            fontID = Integer.parseInt(writeFontItem.getFontItem().fontId);
            fontName = writeFontItem.getFontItem().getFontName();
            pressMode = NumberUtils.parseIntOrZero(writeFontItem.getFontItem().mode);
            ttfState = "0"; // nothing being made until generation starts (status is the new / old work flag)
            smallPicHome = "" + writeFontItem.getFontItem().getSmallImagePath();
            tv_head_name.setText(fontName);

            //读取笔刷
            brushType = Integer.parseInt(writeFontItem.getFontItem().brushType);
            brushWidth = Integer.parseInt(writeFontItem.getFontItem().brushWidth);

            isEnoughInputTTF = "1".equalsIgnoreCase(writeFontItem.getFontItem().isHaveTtf);
            // A TTF counts as loaded from the server flag or from a local preference; when only
            // the local one says so, the server is told through requestInputTtf.
            loadedTTF = "1".equalsIgnoreCase(writeFontItem.getFontItem().ttfIsInput);
            if (!loadedTTF) {
                loadedTTF = ConfigPrefs.getBoolean(this, fontID + "input_ttf_local_save", false);
                if (loadedTTF) {
                    FontLogic.getInstance().requestInputTtf("" + fontID, null);
                }
            }

            // A server "0" is overridden by a locally stored "1", which is then sent to the
            // server.
            choiceGen = writeFontItem.getFontItem().upSc;
            if ("0".equalsIgnoreCase(choiceGen)) {// 获取本地，以本地的为准
                choiceGen = ConfigPrefs.getString(this, "choice_gen_mark_3_7_0" + fontID, "0");
                if ("1".equalsIgnoreCase(choiceGen)) {// 如果本地的有，就通知服务器，并且更新字体列表
                    this.updateGenStateChoiceMain();
                }
            }

            if (isEnoughInputTTF) {
                showGuideTTFFirstTip = ConfigPrefs.getBoolean(this, "write_pic_ttf_tip_first" + fontID, true);
            }

            // The per-user, per-font table is created when missing, before anything is counted.
            if (!FontDbHelper3.getInstance().tableExists("tb_ttf_chars_info_" + userID + "_" + fontID)) {
                FontDbHelper3.getInstance().createCharTable(userID, fontID); //检查创建数据库表
            }
            hadWrittenNum = FontDbHelper3.getInstance().countWrittenChars(userID, fontID);

            // An empty goal counts as 0, but any value other than 100 is replaced by 100 and sent
            // to the server.
            target = CharSequenceUtil.isEmpty(writeFontItem.getFontItem().goalCount) ? 0 : Integer.parseInt(writeFontItem.getFontItem().goalCount);
            if (target != 100) {
                target = 100;
                this.updateTargetToServer(100);
            }

            // With a TTF, the lists are loaded here.
            if (loadedTTF) {
                loadTTFAndMustFreshData();
            }

        } else {
            finish();
            overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
        }
    }

}
