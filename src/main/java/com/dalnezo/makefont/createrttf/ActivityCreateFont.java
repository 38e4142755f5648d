/*
 * Collects a name and an optional description for a new font, mirrors both into preferences on
 * every edit so a draft comes back when the screen reopens, and creates the font in one of three
 * modes. The camera, screen-writing and OCR buttons pass modes 1, 2 and 3. Control runs from
 * onClick through the permission dialog and ensureToCreateFontMethod into local validation and a
 * network check. It then goes through createFont's HTTP-thread task into the server request, and
 * on success into onCreateFinished's work-thread task, which prepares local tables or folders and
 * opens the next screen for that mode. fontName is set during validation and read by every later
 * step, so the steps must run in that order.
 */
package com.dalnezo.makefont.createrttf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.TopToBottomFinishLayout;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.camera.ActivityCameraDetail;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.createrttf.ocr.OcrPreviewActivity;
import com.dalnezo.makefont.createrttf.write.ActivityFontCreateWritingPic;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.ClickEventCode;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.EventTracker;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.SensitiveWordChecker;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.route.QsRoute;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Bottom-sheet style screen that must be left through exitCreateFont (back or cancel icon) to get
 * the discard prompt; the drag-to-finish gesture closes it without one.
 */
public class ActivityCreateFont extends BaseActivitySupport implements View.OnClickListener {

    private EditText fontNameET;
    private EditText fontDescET;
    /**
     * Preference keys for the draft name and description; the text watchers write them, initViews
     * reads them back, and they are cleared on a confirmed exit and after any successful creation.
     */
    public static final String CREATE_FONT_CACHE_FONT_NAME = "create_font_cache_font_name";
    public static final String CREATE_FONT_CACHE_DESC = "create_font_cache_desc";

    public static final int SPEED_MODE = 0;
    public static final int PRESSED_MODE = 1;
    /**
     * Snapshot of the name field taken in ensureToCreateFontMethod_QsPermission_0; the request,
     * the sensitive-word check and the FontItems built afterwards all use this value, not the live
     * field.
     */
    private String fontName;
    /**
     * Activity id from the launching intent, -1 when absent; only values of 0 or more are sent to
     * the server, otherwise null is passed in that argument.
     */
    private int actID = -1;
    private View viewDividerName;
    private View viewDividerDes;
    private View btnOcrCreate;
    private View btnCameraCreate;
    private View btnScreenCreate;
    /**
     * Goal count copied as the string "100" into the camera-mode font info.
     */
    private int target = 100;
    private TextView fontDescLimitTV;


    /**
     * With both fields empty the screen closes at once with the slide-out animation. Otherwise it
     * shows a non-cancelable dialog whose button 1 keeps the user here and whose button 0 discards
     * the draft and closes.
     */
    private void exitCreateFont() {
        AnalyticsEvents.reportEvent(ActivityCreateFont.this, null, 255);
        if (TextUtils.isEmpty(fontNameET.getText().toString()) && TextUtils.isEmpty(fontDescET.getText().toString())) {
            finish();
            overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
        } else {
            CommonDialog cd = new CommonDialog();
            cd.setTitle("温馨提示").setMessage("是否退出创建字体？")
                    .setNegativeButton(0, "残忍退出").setPositiveButton(1, "继续创建").
                    setOnClickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (which == 1) {
                                AnalyticsEvents.reportEvent(ActivityCreateFont.this, null, 256);
                            } else {
                                AnalyticsEvents.reportEvent(ActivityCreateFont.this, null, 257);
                                // Both cached keys are blanked before finishing so that the next
                                // visit does not restore text the user chose to throw away.
                                ConfigPrefs.putString(ActivityCreateFont.this, CREATE_FONT_CACHE_DESC, "");
                                ConfigPrefs.putString(ActivityCreateFont.this, CREATE_FONT_CACHE_FONT_NAME, "");
                                finish();
                                overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
                            }

                        }
                    })
                    .setCancelable(false);
            cd.show(this);
        }
    }

    /**
     * Reads the optional activity id (default -1) and sets the HAD_SAVED_TYPE_AND_WIDTH flag on
     * every open; mode 2 sets it again after creation.
     */
    private void initData() {
        actID = getIntent().getIntExtra("actID", -1);
        ConfigPrefs.putBoolean(this, "HAD_SAVED_TYPE_AND_WIDTH", true);
    }


    private void initViews() {
        setContentView(R.layout.activity_create_font);
        findViewById(R.id.iv_create_font_cancel).setOnClickListener(this);
        TopToBottomFinishLayout topToBottomFinish = (TopToBottomFinishLayout) findViewById(R.id.top_to_bottom_finish);
        // Drag range in pixels, each dimension truncated separately: start is width_25 and end is
        // width_56 plus width_25.
        int start = (int) getResources().getDimension(R.dimen.width_25);
        int end = (int) getResources().getDimension(R.dimen.width_56) + (int) getResources().getDimension(R.dimen.width_25);
        topToBottomFinish.setFinishRange(start, end);
        // The drag gesture finishes directly, so it skips the confirmation dialog, keeps the
        // cached draft and uses no custom exit animation.
        topToBottomFinish.setOnFinishListener(new TopToBottomFinishLayout.FinishListener() {
            @Override
            public void onFinish() {
                ActivityCreateFont.this.finish();
            }
        });
        viewDividerName = findViewById(R.id.create_font_name_divider);
        viewDividerDes = findViewById(R.id.create_font_desc_divider);

        btnScreenCreate = findViewById(R.id.lv_screen_writing);
        btnScreenCreate.setOnClickListener(this);

        btnCameraCreate = findViewById(R.id.lv_camera);
        btnCameraCreate.setOnClickListener(this);

        btnOcrCreate = findViewById(R.id.lv_ocr);
        btnOcrCreate.setOnClickListener(this);

        fontNameET = (EditText) findViewById(R.id.create_font_name_et);
        fontNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focused, the hint is cleared and the divider becomes thicker and orange;
                // losing focus restores the hint and a thin gray divider.
                fontNameET.setHint(hasFocus ? "" : "输入字体名少于10个字");
                viewDividerName.getLayoutParams().height = (int) getResources().getDimension(hasFocus ? R.dimen.width_2 :R.dimen.width_1) ;
                viewDividerName.requestLayout();

                viewDividerName.setBackgroundColor(getResources().getColor(hasFocus ? R.color.orange_FF762B : R.color.gray_C7C7C7));
            }
        });
        // Caps the name at 10 characters. beforeTextChanged keeps the pre-edit text (cut to 10),
        // and onTextChanged reverts to it when an edit goes over the cap. Example: with
        // "abcdefghij" and "k" typed at the end, the text becomes 11 long, so "abcdefghij" is
        // restored and the cursor is set to the edit start, 10.
        fontNameET.addTextChangedListener(new TextWatcher() {
            String previousText = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
                if (previousText.length() > 10) {
                    previousText = previousText.substring(0, 10);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = fontNameET.getText().toString();
                if (text.length() > 10) {
                    // setText re-enters this watcher, but the restored text is at most 10 long, so
                    // the nested pass does not revert again.
                    fontNameET.setText(previousText);
                    fontNameET.setSelection(start);
                    ToastUtils.showResIdWithDuration(ActivityCreateFont.this, R.string.create_font_name_limit_desc, Toast.LENGTH_LONG);
                    ConfigPrefs.putString(ActivityCreateFont.this, CREATE_FONT_CACHE_FONT_NAME, fontNameET.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including a revert, is mirrored into preferences, which is what
                // the cache read at the end of initViews later restores.
                if (TextUtils.isEmpty(fontNameET.getText())) {
                    ConfigPrefs.putString(ActivityCreateFont.this, CREATE_FONT_CACHE_FONT_NAME, "");
                } else {
                    ConfigPrefs.putString(ActivityCreateFont.this, CREATE_FONT_CACHE_FONT_NAME, fontNameET.getText().toString());
                }
            }
        });

        fontDescLimitTV = (TextView) findViewById(R.id.font_desc_tv_limit);
        fontDescET = (EditText) findViewById(R.id.font_desc_et);
        fontDescET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                fontDescET.setHint(hasFocus ? "" : "输入介绍少于40个字");
                viewDividerDes.getLayoutParams().height = (int) getResources().getDimension(hasFocus ? R.dimen.width_2 :R.dimen.width_1) ;
                viewDividerDes.requestLayout();
                viewDividerDes.setBackgroundColor(getResources().getColor(hasFocus ? R.color.orange_FF762B : R.color.gray_C7C7C7));
            }
        });
        // Same scheme as the name watcher with a 40-character cap, and it also keeps the counter
        // view showing the current length.
        fontDescET.addTextChangedListener(new TextWatcher() {
            String previousText = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = fontDescET.getText().toString();
                if (previousText.length() > 40) {
                    previousText = previousText.substring(0, 40);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = fontDescET.getText().toString();
                int length = text.length();
                if (length > 40) {
                    fontDescET.setText(previousText);
                    fontDescET.setSelection(start);
                    // After a revert the counter shows the restored length, e.g. 40 when a paste
                    // would have pushed a full description past the cap.
                    fontDescLimitTV.setText(String.valueOf(fontDescET.getText().toString().length()));
                    ToastUtils.showResIdWithDuration(ActivityCreateFont.this, R.string.create_font_desc_limit_desc, Toast.LENGTH_LONG);
                    ConfigPrefs.putString(ActivityCreateFont.this, CREATE_FONT_CACHE_DESC, fontDescET.getText().toString());
                } else {
                    fontDescLimitTV.setText(String.valueOf(length));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(fontDescET.getText())) {
                    ConfigPrefs.putString(ActivityCreateFont.this, CREATE_FONT_CACHE_DESC, "");
                } else {
                    ConfigPrefs.putString(ActivityCreateFont.this, CREATE_FONT_CACHE_DESC, fontDescET.getText().toString());
                }
            }
        });

        // Returns true, consuming the action, when there is no key event (an IME action button) or
        // the key is Enter; any other key event returns false and is handled normally.
        fontDescET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int
                    actionId, KeyEvent event) {
                if (event == null) {
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        // Restoring the draft through setText runs the watchers above, which write the same values
        // back to preferences and update the description counter.
        String fontNameCache = ConfigPrefs.getString(this, CREATE_FONT_CACHE_FONT_NAME, "");
        String fontDescCache = ConfigPrefs.getString(this, CREATE_FONT_CACHE_DESC, "");
        if (!TextUtils.isEmpty(fontNameCache)) {
            fontNameET.setText(fontNameCache);
        }
        if (!TextUtils.isEmpty(fontDescCache)) {
            fontDescET.setText(fontDescCache);
        }
        // When the keyboard hides, both fields lose focus so their focus listeners restore the
        // hints and thin gray dividers.
        addOnSoftKeyBoardVisibleListener(this, new SoftKeyboardVisibilityListener() {
            @Override
            public void onSoftKeyboardVisibilityChanged(boolean isVisible, int keyboardHeight) {
                if (!isVisible) {
                    fontNameET.clearFocus();
                    fontDescET.clearFocus();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry animation is set before super.onCreate so it applies to the opening
        // transition.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped so that one tap cannot start two permission flows or
        // requests.
        if (SystemUtil.isFastClick()) return;

        switch (v.getId()) {
            case R.id.iv_create_font_cancel:
                exitCreateFont();
                break;
            case R.id.lv_screen_writing:
                // The storage permission is requested through a dialog; only a granted result
                // continues into ensureToCreateFontMethod with mode 2 for screen writing.
                PermissionDialogHelper.requestPermission(ActivityCreateFont.this,"请授予存储权限","进入造字模块需要读写本地保存的字", new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if(granted){
                            ensureToCreateFontMethod(2);
                        }
                    }
                } , Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The analytics event is sent as soon as the request starts, whether or not
                // permission is later granted.
                AnalyticsEvents.reportEvent(ActivityCreateFont.this, null, 14);
                break;
            case R.id.lv_camera:
                // The camera button uses the same permission dialog and continues with mode 1.
                PermissionDialogHelper.requestPermission(ActivityCreateFont.this,"请授予存储权限","进入造字模块需要读写本地保存的字", new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if(granted){
                            ensureToCreateFontMethod(1);
                        }
                    }
                } , Manifest.permission.WRITE_EXTERNAL_STORAGE);
                AnalyticsEvents.reportEvent(ActivityCreateFont.this, null, 14);
                break;
            case R.id.lv_ocr:
                // 任意字体创建
                EventTracker.trackEvent(ClickEventCode.创建字体_任意字稿);
                // The OCR button tracks its own click event first, then continues with mode 3 once
                // the permission is granted.
                PermissionDialogHelper.requestPermission(ActivityCreateFont.this,"请授予存储权限","进入造字模块需要读写本地保存的字", new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if(granted){
                            ensureToCreateFontMethod(3);
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exitCreateFont();
    }

    interface SoftKeyboardVisibilityListener {
        void onSoftKeyboardVisibilityChanged(boolean isVisible, int keyboardHeight);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUtil.setFlymeLightStatusBar(this);
    }

    /**
     * Watches global layouts of the decor view and treats the keyboard as shown when under 80% of
     * the screen height is visible. Example: screen 2000, visible frame 1400 gives 0.7, so shown
     * with height 600; visible 1900 gives 0.95, so hidden. The listener fires only when the state
     * flips against isVisibleForLast. It is never removed, so it lives as long as the decor view.
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity, final SoftKeyboardVisibilityListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                int visibleHeight = r.bottom - r.top;
                int screenHeight = ScreenUtil.getScreenHeight(ActivityCreateFont.this);
                int softKeyboardHeight = screenHeight - visibleHeight;
                // keyboard counts as shown when less than 80% of the screen stays visible
                boolean isVisible = ((double) visibleHeight / (double) screenHeight) < 0.8;


                if (isVisible != isVisibleForLast) {
                    listener.onSoftKeyboardVisibilityChanged(isVisible, softKeyboardHeight);
                }

                // The state is stored after each layout so that later layouts with an unchanged
                // keyboard do not call the listener again.
                isVisibleForLast = isVisible;
            }
        });
    }

    /**
     * Starts false, so a first layout with the keyboard hidden does not report a change.
     */
    private boolean isVisibleForLast = false;

    /**
     * Called after the server has accepted the font in every mode, so a later visit starts with
     * empty fields.
     */
    private void resetCacheContent() {
        ConfigPrefs.putString(this, CREATE_FONT_CACHE_FONT_NAME, "");
        ConfigPrefs.putString(this, CREATE_FONT_CACHE_DESC, "");
    }

    /**
     * A second check through PermissionHelper: if storage is already granted it goes straight to
     * validation; otherwise a request is started with a CreateFontPermissionListener that carries
     * the mode.
     */
    private void ensureToCreateFontMethod(final int mode) {
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(PermissionHelper.isPermissionGranted(permission)){
            ensureToCreateFontMethod_QsPermission_0(mode);
        }else {
            PermissionHelper.getInstance().startRequestPermission(new CreateFontPermissionListener(ActivityCreateFont.this, mode), false, "未打开相应权限", permission);
        }
    }

    /**
     * Shows the loading indicator, then validates; each failing check closes the indicator, sends
     * analytics event 16 and returns before any network work.
     */
    public void ensureToCreateFontMethod_QsPermission_0(int mode) {
        loading(false);
        if ((fontName = fontNameET.getText().toString()).length() <= 0) {
            ToastUtils.showResIdWithDuration(ActivityCreateFont.this, R.string.personalfont_fontcreate_fontname_null, ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(ActivityCreateFont.this, null, 16);
            loadingClose();
            return;
        }
        // Each UTF-16 unit must be CJK or alphanumeric; e.g. "My字体" passes, while "My 字" fails on
        // the space.
        for (int i = 0; i < fontName.length(); i++) {
            String word = fontName.substring(i, i + 1);
            if (!StringUtils.containsCjk(word) && !StringUtils.isAlphanumeric(word)) {
                ToastUtils.showWithDuration(ActivityCreateFont.this, getString(R.string.create_font_name_limit_only_china), ToastUtils.defaultDuration);
                AnalyticsEvents.reportEvent(ActivityCreateFont.this, null, 16);
                loadingClose();
                return;
            }
        }
        ArrayList<String> transList = new ArrayList<String>();
        // textToChars returns the characters it cannot map; null or empty means every character is
        // supported, otherwise they are listed in the toast. transList is filled but not read
        // here.
        String noneUnicode = UserFontDatabase.getInstance().textToChars(fontName, transList);
        if (noneUnicode != null && noneUnicode.length() > 0) {
            ToastUtils.showWithDuration(ActivityCreateFont.this, getString(R.string.create_font_name_limit_not_support) + noneUnicode + "”字", ToastUtils.defaultDuration);
            AnalyticsEvents.reportEvent(ActivityCreateFont.this, null, 16);
            loadingClose();
            return;
        }
        AnalyticsEvents.reportEvent(ActivityCreateFont.this, null, 15);
        if (NetworkState.isNetworkAvailable(this)) {
            // Inputs and buttons are disabled while the request runs; every failure path of the
            // request re-enables them.
            setViewStatusWhileNet(false);
            String fontDesc = fontDescET.getText().toString().trim();
            // A blank or whitespace-only description is replaced by a default sentence, so the
            // server always receives a non-empty description.
            if ("".equalsIgnoreCase(fontDesc)) {
                fontDesc = "这款字，我为何而写？";
            }

            createFont(mode, fontDesc);
        } else {
            // Offline: the loading indicator is closed and the views are re-enabled, since the
            // request never starts.
            loadingClose();
            setViewStatusWhileNet(true);
            ToastUtils.showWithDuration(ActivityCreateFont.this, getString(R.string.create_font_net_bad), Toast.LENGTH_LONG);
        }

    }


    /**
     * The request runs on the HTTP thread pool through a CreateFontRequestTask that holds this
     * activity, the mode and the description.
     */
    private void createFont(final int mode, final String desc) {
        QsThreadPollHelper.runOnHttpThread(new CreateFontRequestTask(ActivityCreateFont.this, mode, desc));
    }

    /**
     * Sensitive words are checked only when the checker initializes, the name before the
     * description; a hit closes the loading indicator, re-enables the views and skips the server
     * call.
     */
    public void createFont_QsThread_0(int mode, final String desc) {
        if (SensitiveWordChecker.getInstance().initFromCurrent()) {
            if (SensitiveWordChecker.getInstance().containsSensitive(fontName)) {
                loadingClose();
                ToastUtils.showText("字体名含有敏感词");
                setViewStatusWhileNet(true);
                return;
            }
            if (SensitiveWordChecker.getInstance().containsSensitive(desc)) {
                loadingClose();
                ToastUtils.showText("字体简介含有敏感词");
                setViewStatusWhileNet(true);
                return;
            }
        }
        String errorMsg = null;
        try {
            // 接口类声明
            FontApi fontApi = HttpClient.createService(FontApi.class);
            CommonResponse<FontItem> response = null;
            // Each mode calls its own API method with the mode number as its third argument and
            // actID or null. Mode 2 also sends extra brush-related fields. Any other mode leaves
            // response null and ends in the generic failure below.
            if (mode == 1) {
                response = HttpClient.executeRequest(fontApi.createFont(fontName
                        , desc, "1"
                        , "1"
                        , "100"
                        , actID >= 0 ? String.valueOf(actID) : null
                        , "1"));
            } else  if (mode == 2) {// 屏幕书写模式
                response = HttpClient.executeRequest(fontApi.createFontWithBrush(fontName
                        , desc, "2"
                        , "1"
                        , "100"
                        , actID >= 0 ? String.valueOf(actID) : null, "17"
                        , "7"
                        , "0"
                        , "2"));
            } else if (mode == 3) {
                response = HttpClient.executeRequest(fontApi.createFontSimple(fontName
                        , desc, "3"
                        , "1"
                        , "100"
                        , actID >= 0 ? String.valueOf(actID) : null
                ));
            }
            // Only code 200 with a non-empty fontId succeeds, and it returns without closing the
            // loading indicator because the navigation step closes it. A 200 without a fontId and
            // code 512 both give the sensitive-word message, 524 gives the repeated-name string,
            // and any other code shows the server's msg.
            if (response != null)
                if (response.code == 200) {
                    if (response.data != null && !TextUtils.isEmpty(response.data.fontId)){
                        setViewStatusWhileNet(true);
                        onCreateFinished(mode, response.data);
                        return;
                    }else {
                        errorMsg = "您提交的信息含有敏感词";
                    }
                } else if (response.code == 512) {
                    errorMsg = "您提交的信息含有敏感词";
                } else if (response.code == 524) {
                    errorMsg = getResources().getString(R.string.create_font_name_repeated);
                } else {
                    errorMsg = response.msg;
                }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shared failure tail: re-enable the views, close the loading indicator and show the
        // error, falling back to a generic message when none was set.
        setViewStatusWhileNet(true);
        loadingClose();
        if (TextUtils.isEmpty(errorMsg)) errorMsg = "创建失败";
        ToastUtils.showText(errorMsg);
    }

    /**
     * Local setup after creation runs on the work thread pool through a CreateFinishedTask.
     */
    private void onCreateFinished(int mode, FontItem fontItem) {
        QsThreadPollHelper.runOnWorkThread(new CreateFinishedTask(ActivityCreateFont.this, mode, fontItem));
    }

    /**
     * The screen-writing hand-off is posted through QsThreadPollHelper.post rather than called
     * directly from the work thread.
     */
    private void onScreenFontCreated(FontItem fontItem, int brushTypeId, int brushWidth) {
        QsThreadPollHelper.post(new ScreenFontCreatedTask(ActivityCreateFont.this, fontItem, brushTypeId, brushWidth));
    }


    /**
     * Opens the writing screen at character index 0 flagged as a new font, closes the loading
     * indicator, finishes this screen and posts a MessageEventRefresh with code 7.
     */
    public void onScreenFontCreated_QsThread_2(FontItem fontItem, int brushTypeId, int brushWidth) {
        Intent goToOCRLevel4 = new Intent(ActivityCreateFont.this, ActivityFontCreateWritingPic.class);
        goToOCRLevel4.putExtra("char_index", 0);
        goToOCRLevel4.putExtra("font_bean", fontItem);
        goToOCRLevel4.putExtra("is_new_font", true);
        startActivity(goToOCRLevel4);
        overridePendingTransition(R.anim.bottom_in, R.anim.alpha_out);
        loadingClose();
        finish();
        EventHelper.eventPost(new MessageEventRefresh(7));
    }

    /**
     * Marks AppConstants as initialized, then branches by mode. Modes 3 and 2 record the update
     * time and clear the draft cache; mode 1 does so only after its folder and table checks
     * succeed.
     */
    public void onCreateFinished_QsThread_1(int mode, FontItem fontItem) {
        AppConstants.isInitialized = true;
        if (mode == 3) {
            PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, fontItem.fontId, fontItem.createTime);
            resetCacheContent();
            onOcrFontCreated(fontItem);

        } else if (mode == 2) {
            // fontId must parse as an int here; the char table is keyed by user id and font id.
            FontDbHelper3.getInstance().createCharTable(
                    UserSession.getInstance().getUserId(), Integer.parseInt(fontItem.fontId)
            );
            PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, fontItem.fontId, fontItem.createTime);
            resetCacheContent();
            // The screen-writing FontItem is rebuilt locally with mode "0", the saved brush type
            // and width, upSc "0", status "1" and the app version name, and takes the validated
            // fontName rather than the server's name.
            int brushTypeId = PersonalFontConfig.getInstance().getBrushTypeId();
            int brushWidth = PersonalFontConfig.getInstance().getBrushWidth();
            ConfigPrefs.putBoolean(ActivityCreateFont.this, "HAD_SAVED_TYPE_AND_WIDTH", true);
            FontItem fontItemScreen = new FontItem();
            fontItemScreen.fontId = fontItem.fontId;
            fontItemScreen.fontName = fontName;
            fontItemScreen.mode = String.valueOf(0);
            fontItemScreen.brushType = "" + brushTypeId;
            fontItemScreen.brushWidth = "" + brushWidth;
            fontItemScreen.upSc = "0";
            fontItemScreen.status = "1";
            fontItemScreen.createVersion = SystemUtil.getVersionName(MainApplication.getInstance2());
            onScreenFontCreated(fontItemScreen, brushTypeId, brushWidth);
        } else if(mode == 1){
            try {
                // An existing folder for this font id is treated as a repeated name and aborts;
                // otherwise it is created, and the mkdirs result is only logged.
                File gerenDir = new File(FontPaths.getGrzkDir(fontItem.fontId));
                if (gerenDir.exists()) {
                    setViewStatusWhileNet(true);
                    ToastUtils.showWithDuration(ActivityCreateFont.this, getString(R.string.create_font_name_repeated), ToastUtils.defaultDuration);
                    loadingClose();
                    return;
                }else{
                    boolean b = gerenDir.mkdirs();
                    LogUtil.logError(ActivityCreateFont.class.getSimpleName(), "createCameraFontFinished mkdirs:" + b);
                }
                // A fontCount of "1" marks this font as the user's first camera font.
                if ("1".equals(fontItem.fontCount)) {
                    PersonalFontConfig.getInstance().setCameraFontFirst(UserSession.getInstance().getUserId(), fontItem.fontId);
                }
                try {
                    // Tables are named from the prefix, user id and font id, e.g. user 42 and font
                    // 7 give tb_ttf_chars_info_42_7. Each is created only when missing, and a
                    // failure aborts with a toast.
                    if (!FontDbHelper3.getInstance().tableExists(
                            "tb_ttf_chars_info_" + UserSession.getInstance().getUserId() + "_"
                                    + fontItem.fontId)) {
                        FontDbHelper3.getInstance()
                                .createCharTable(UserSession.getInstance().getUserId(), Integer.parseInt(fontItem.fontId));
                    }
                    if (!FontDbHelper3.getInstance().tableExists(
                            "tb_ttf_page_info_" + UserSession.getInstance().getUserId() + "_" + fontItem.fontId)) {
                        FontDbHelper3.getInstance()
                                .createPageTable(UserSession.getInstance().getUserId(), Integer.parseInt(fontItem.fontId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setViewStatusWhileNet(true);
                    ToastUtils.showWithDuration(ActivityCreateFont.this, "初始化数据库表失败", ToastUtils.defaultDuration);
                    loadingClose();
                    return;
                }
                PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, fontItem.fontId, fontItem.createTime);
                resetCacheContent();
                FontItem newFontInfo = new FontItem();
                newFontInfo.setFontId(fontItem.fontId);
                newFontInfo.setFontName(fontName);
                // The new camera font's goal count comes from target, so it is "100".
                newFontInfo.goalCount = "" + target;
                newFontInfo.upSc = "0";
                newFontInfo.isNewFont = "1";
                newFontInfo.createVersion = SystemUtil.getVersionName(MainApplication.getInstance2());
                onCameraFontCreted(newFontInfo);
            } catch (Exception e) {
                loadingClose();
                e.printStackTrace();
                ToastUtils.showWithDuration(ActivityCreateFont.this, "字体创建失败，请稍候再试", ToastUtils.defaultDuration);
                setViewStatusWhileNet(true);
                AnalyticsEvents.reportEvent(this, null, 47);
            }
        }
    }

    /**
     * The OCR hand-off is posted through QsThreadPollHelper.post with an OcrFontTask.
     */
    private void onOcrFontCreated(FontItem commonFontBean) {
        QsThreadPollHelper.post(new OcrFontTask(ActivityCreateFont.this, commonFontBean));
    }

    /**
     * Closes loading, finishes every running instance of this class through ActivityStack, names
     * the item with the validated fontName and routes to the OCR preview flagged as newly created.
     */
    public void onOcrFontCreated_QsThread_4(FontItem commonFontBean) {
        loadingClose();
        if (ActivityStack.isRunning(ActivityCreateFont.class))
            ActivityStack.finishMatching(ActivityCreateFont.class);
        commonFontBean.fontName = fontName;
        QsRoute.withClass(OcrPreviewActivity.class)
                .putSerializable("font_info", commonFontBean)
                .putBoolean("font_new_create",true)
                .start(this);
        finish();
    }

    /**
     * View state changes go through a posted NetStatusTask, which both the UI thread and the
     * request path use.
     */
    private void setViewStatusWhileNet(boolean enable) {
        QsThreadPollHelper.post(new NetStatusTask(this, enable));
    }

    /**
     * Enables or disables both fields and all three creation buttons together, so no second
     * request can start while one is pending.
     */
    public void setViewStatusWhileNet_QsThread_5(boolean status) {
        fontNameET.setEnabled(status);
        fontDescET.setEnabled(status);
        btnScreenCreate.setEnabled(status);
        btnCameraCreate.setEnabled(status);
        btnOcrCreate.setEnabled(status);

    }

    private void onCameraFontCreted(FontItem info) {
        QsThreadPollHelper.post(new CameraFontTask(ActivityCreateFont.this, info));
    }

    /**
     * Opens the camera detail screen marked as the first step, then closes loading, finishes this
     * screen and posts a MessageEventRefresh with code 7.
     */
    public void onCameraFontCreted_QsThread_3(FontItem info) {
        Intent intent = new Intent(ActivityCreateFont.this, ActivityCameraDetail.class);
        intent.putExtra("font_info", info);
        intent.putExtra("first_step_in", true);
        startActivity(intent);
        overridePendingTransition(R.anim.bottom_in, R.anim.alpha_out);
        loadingClose();
        finish();
        EventHelper.eventPost(new MessageEventRefresh(7));

    }
}
