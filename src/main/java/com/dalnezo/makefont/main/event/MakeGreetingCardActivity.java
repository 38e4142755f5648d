/*
 * Lets the user fill in a card's addressee, message and sign-off, pick one of their fonts, and
 * turn the card into a saved image. Font picking is a chain: the select button requests the user's
 * written fonts, falls back to recommended fonts when that list is empty, and shows a
 * FontCardDialog. A choice comes back through the static setSelectedFont, whose broadcast
 * mBroadcastReceiver handles by looking the id up in the stored lists and applying the typeface.
 * The generate button fills in default texts and posts a CardBitmapTask, which hands off to
 * SaveCardImageThread and then ShowCardCompleteRunnable.
 */
package com.dalnezo.makefont.main.event;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.RecommendFontsItem;
import com.dalnezo.makefont.commbean.RecommendFontsList;
import com.dalnezo.makefont.commview.YEditText;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.main.event.view.CardCompleteDialog;
import com.dalnezo.makefont.main.event.view.FontCardDialog;
import com.dalnezo.makefont.main.social.FontEventCallback;
import com.dalnezo.makefont.main.social.FontEventLogic;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.ShareDialogs;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.TextLimiter;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenList;

public class MakeGreetingCardActivity extends BaseActivitySupport implements View.OnClickListener {

    /**
     * Action of the broadcast sent by setSelectedFont and the only action mBroadcastReceiver is
     * registered for.
     */
    private final static String TYPEFACE_CHECKED = "typeface_is_selected";
    private RelativeLayout totalRL;
    private RelativeLayout headBackRL, headRightShare;
    private LinearLayout calledLL, fromLL;
    /**
     * Package-private so the card listeners and tasks in this package can read and reset these
     * fields.
     */
    YEditText calledET, contentET, fromET;
    /**
     * Visible only together with the default sign-off; ResetTextOnDismissListener hides it again.
     */
    ImageView dogIV;
    //写字区域，透明区域
    RelativeLayout writingAreaRL, transparentRL;
    private ImageView btSelectFont, btGenerate;
    private RelativeLayout generateCardRL;
    /**
     * Loading overlay shown on generate and hidden by SaveCardImageThread on a failed save or by
     * ShowCardCompleteRunnable.
     */
    RelativeLayout cutPicLoadingRL;
    /**
     * Read from the intent extras; sharing is offered only when all three are non-null.
     */
    private String shareUrl, shareContent, shareTitle;
    //生成的贺卡图片路径
    String shareDestUri;
    /**
     * Static, so it is shared by every instance and written by setSelectedFont without an activity
     * reference; it holds the chosen font id, is passed to the dialog builders as the current
     * choice and is reset to an empty string on every pause.
     */
    private static String selectedFont = "";
    /**
     * Set by ShowCardCompleteRunnable and dismissed by ResetTextOnDismissListener.
     */
    CardCompleteDialog dialogCardComplete;
    /**
     * Each list is stored only when the server returned a non-empty one, so findFontItem can walk
     * zikulist and data without checking them for null.
     */
    private MainMyFontsWrittenList myFontsWrittenList;
    private RecommendFontsList recommendFontsList;
    private Typeface typeface;
    /**
     * Shared by both callbacks: a written-fonts result always replaces it, while the recommended
     * path builds one only when none exists yet.
     */
    private FontCardDialog dialogCardFonts;

    //根据触摸事件来设置编辑框是否获取焦点
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            //点击界面让editText的焦点丢失
            totalRL.setFocusable(true);
            // Moving focus to the root layout takes it away from whichever edit text held it.
            totalRL.setFocusableInTouchMode(true);
            totalRL.requestFocus();
            //关闭键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(),0);
            // Returning false leaves the touch unconsumed, so the root layout's other handling
            // still runs.
            return false;
        }
    };

    /**
     * Result of getFontsByUid. Every exit re-enables the header buttons except the hand-off to the
     * recommended-fonts request, where mRecommendListener does it.
     */
    private FontEventCallback mListener = new FontEventCallback() {
        @Override
        public void onMyFontsWritten(final boolean success, final MainMyFontsWrittenList writtenList, boolean isMore) {
            super.onMyFontsWritten(success, writtenList, isMore);
            // When the activity is no longer alive, only the buttons are re-enabled and no dialog
            // or toast is attempted.
            if (MakeGreetingCardActivity.this == null || !ActivityStack.isActivityAlive(MakeGreetingCardActivity.this)) {
                changeButtonStatus(true);
                return;
            }
            // The dialog and toast calls are moved onto the UI thread whatever thread the callback
            // arrives on.
            runOnUiThread(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    if (!success) {
                        changeButtonStatus(true);
                        ToastUtils.showResIdWithDuration(MakeGreetingCardActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    if (writtenList != null && writtenList.zikulist != null) {
                        if (writtenList.zikulist.size() > 0) {
                            changeButtonStatus(true);
                            myFontsWrittenList = writtenList;
                            FontCardDialog.Builder builder = new FontCardDialog.Builder(MakeGreetingCardActivity.this);
                            builder.setWrittenFonts(writtenList, selectedFont, true);
                            builder.setCancelable(true);
                            builder.setRightClickListener(new FontCardDialog.RightClickListener() {
                                @Override
                                public void onRightClick() {
                                    dialogCardFonts.dismiss();
                                }
                            });
                            // Each written-fonts result replaces the dialog, so it lists the fonts
                            // just received.
                            dialogCardFonts = builder.create();
                            if (!dialogCardFonts.isShowing())
                                dialogCardFonts.show();
                        } else {
                            // An empty written list falls back to recommended fonts; the buttons
                            // stay disabled until mRecommendListener answers.
                            FontEventLogic.getInstance().getRecommendFonts(UserSession.getInstance().getUserId(), false, mRecommendListener);
                        }
                    } else {
                        changeButtonStatus(true);
                        ToastUtils.showResIdWithDuration(MakeGreetingCardActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    }
                }
            });

        }
    };

    private FontEventCallback mRecommendListener = new FontEventCallback() {
        @Override
        public void onRecommendFonts(final boolean success, final RecommendFontsList recommendList, boolean isMore) {
            super.onRecommendFonts(success, recommendList, isMore);
            if (MakeGreetingCardActivity.this == null || !ActivityStack.isActivityAlive(MakeGreetingCardActivity.this)) {
                changeButtonStatus(true);
                return;
            }
            runOnUiThread(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // Re-enabled first, since this callback is the last step of a font request on
                    // every path.
                    changeButtonStatus(true);
                    if (!success) {
                        ToastUtils.showResIdWithDuration(MakeGreetingCardActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    if (recommendList != null && recommendList.data != null) {
                        if (recommendList.data.size() > 0) {
                            recommendFontsList = recommendList;
                            // A dialog built earlier from written fonts is reused as it is; only
                            // when none exists is one built from the recommended list.
                            if (null == dialogCardFonts) {
                                FontCardDialog.Builder builder = new FontCardDialog.Builder(MakeGreetingCardActivity.this);
                                builder.setRecommendFonts(recommendList, selectedFont, false);
                                builder.setCancelable(true);
                                builder.setRightClickListener(new FontCardDialog.RightClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        dialogCardFonts.dismiss();
                                    }
                                });
                                dialogCardFonts = builder.create();
                            }
                            if (!dialogCardFonts.isShowing())
                                dialogCardFonts.show();
                        } else {
                            // An empty recommended list gets its own message, distinct from the
                            // network error.
                            ToastUtils.showResIdWithDuration(MakeGreetingCardActivity.this, R.string.recommend_font_data_wrong, ToastUtils.defaultShortDuration);
                        }
                    } else {
                        ToastUtils.showResIdWithDuration(MakeGreetingCardActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                    }
                }
            });

        }
    };

    /**
     * Enables or disables the back and share header areas together; they are disabled while a font
     * request runs.
     */
    private void changeButtonStatus(boolean can) {
        headBackRL.setEnabled(can);
        headRightShare.setEnabled(can);
    }

    //根据字库id和名称获取字体文件创建字体
    private Typeface findFontById(String ziku_id,String ziku_name){
        // Path is the download directory, then name, a dash and id: id "12" with name "Kai" gives
        // the download directory followed by "Kai-12.ttf".
        String ttfPath = UserConfig.getInstance().getDownloadTTFDirPath() + ziku_name + "-" + ziku_id + ".ttf";
        return Typeface.createFromFile(ttfPath);
    }

    /**
     * Resolves a font id by searching the written-fonts list first and the recommended list
     * second, stopping at the first matching id. Returns null when neither list is loaded or
     * neither contains the id. With a list loaded, a null id throws NullPointerException because
     * equals is called on it.
     */
    public Typeface findFontItem(String ziku_id) {
        Typeface typeface = null;
        Boolean findItem = false;
        //在登陆的用户已写列表中查找
        if (myFontsWrittenList == null) {
            findItem = false;
        } else {
            for (int i = 0; i < myFontsWrittenList.zikulist.size(); i++) {
                if (ziku_id.equals(myFontsWrittenList.zikulist.get(i).getZiku_id())) {
                    MainMyFontsWrittenItem item = myFontsWrittenList.zikulist.get(i);
                    typeface = findFontById(item.getZiku_id(), item.getZiku_name());
                    findItem = true;
                    break;
                }
            }
        }
        //已写列表中找到则直接返回
        if (findItem) {
            // A match in the written list wins even when the same id is also in the recommended
            // list.
            return typeface;
        }
        //在推荐字体列表中查找
        if (recommendFontsList == null) {
            return null;
        } else {
            for (int i = 0; i < recommendFontsList.data.size(); i++) {
                if (ziku_id.equals(recommendFontsList.data.get(i).getZiku_id())) {
                    RecommendFontsItem item = recommendFontsList.data.get(i);
                    typeface = findFontById(item.getZiku_id(), item.getZiku_name());
                    break;
                }
            }
            return typeface;
        }
    }

    //将选中的字体设置到各编辑框
    private void changeWindowShow(Typeface typeface) {
        calledET.setTypeface(typeface);
        contentET.setTypeface(typeface);
        fromET.setTypeface(typeface);
        // Runs once: the first applied font reveals the generate button and swaps the select
        // button's background; later fonts find it visible and only change the typeface.
        if (generateCardRL.getVisibility() == View.GONE) {
            //显示生成按钮，并更换选字体按钮背景
            generateCardRL.setVisibility(View.VISIBLE);
            btSelectFont.setBackgroundDrawable(getBaseContext().getResources()
                    .getDrawable(R.drawable.card_bg_change_font));
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting_card);
        //把Activity设置为沉浸式
        ScreenUtils.setImmersiveMode(this);
        // initViews must run before initListener, which attaches handlers to the views it looks
        // up; the receiver is registered last, after the views it updates exist.
        initViews();
        initListener();
        initData();
        registerBroadcastReceiver();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver
            // that is not registered.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the static selection so the next dialog builder receives an empty current choice.
        selectedFont = "";
    }

    private void initData() {
        try {
            // A missing extra yields null, which makes the share button show a toast instead of
            // the share dialog.
            shareUrl = getIntent().getStringExtra("shareUrl");
            shareContent = getIntent().getStringExtra("content");
            shareTitle = getIntent().getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        //获取布局
        totalRL = (RelativeLayout) findViewById(R.id.rl_total);
        headBackRL = (RelativeLayout) findViewById(R.id.head_left_layout);
        headRightShare = (RelativeLayout) findViewById(R.id.head_right_layout);
        calledLL = (LinearLayout) findViewById(R.id.ll_card_called);
        calledET = (YEditText) findViewById(R.id.et_card_called);
        contentET = (YEditText) findViewById(R.id.et_card_content);
        fromLL = (LinearLayout) findViewById(R.id.ll_card_from);
        fromET = (YEditText) findViewById(R.id.et_card_from);
        dogIV = (ImageView) findViewById(R.id.iv_card_dog);
        writingAreaRL = (RelativeLayout) findViewById(R.id.rl_card_writing_area);
        transparentRL = (RelativeLayout) findViewById(R.id.rl_card_bg_transparent);
        btSelectFont = (ImageView) findViewById(R.id.bt_card_select_font);
        generateCardRL = (RelativeLayout) findViewById(R.id.rl_card_generate_card);
        btGenerate = (ImageView) findViewById(R.id.bt_card_generate);
        cutPicLoadingRL = (RelativeLayout) findViewById(R.id.cut_pic_loading_rl);

        //重设图片呈现区域的的大小
        int screenWidth = MainApplication.getInstance2().getScreenWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the writing area directly under the header title.
        params.addRule(RelativeLayout.BELOW, R.id.header_title_rl);
        params.setMargins(ScreenUtils.dpToPxInt(13), 0, ScreenUtils.dpToPxInt(13), 0);
        // Screen width in dp minus 26, the two 13 dp side margins, which is the area's width in
        // dp: 1080 px at density 3.0 gives 360 − 26 = 334.
        int dpX = Math.round(screenWidth / MainApplication.getInstance2().getResources().getDisplayMetrics().density - 26);
        // Height is 1.314 times that width in pixels, truncated, so the area keeps the same aspect
        // ratio on every screen.
        params.height = (int)(ScreenUtils.dpToPxInt(dpX) * 1.314);
        writingAreaRL.setLayoutParams(params);
    }

    private void initListener() {
        //给布局添加点击事件
        totalRL.setOnTouchListener(onTouchListener);
        headBackRL.setOnClickListener(this);
        headRightShare.setOnClickListener(this);
        btSelectFont.setOnClickListener(this);
        btGenerate.setOnClickListener(this);

        // Attaches TextLimiter to the addressee field with a limit argument of 20 and the overflow
        // message; the callback does nothing.
        new TextLimiter().attachLimitWatcher(this, calledET,
                getString(R.string.full_fill_content_wrong), 20,
                null, new TextLimiter.LimitCallback() {
            @Override
            public void onChanged() {
            }
        });

        // The message field is limited by rendered lines rather than characters: an edit that
        // makes it wrap past six lines is undone.
        contentET.addTextChangedListener(new TextWatcher() {
            private String lastValidText="";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //限制行数
                int lineCount = contentET.getLineCount();
                if(lineCount > 6){
                    // Putting back the last text of at most six lines and moving the cursor to its
                    // end undoes the whole edit, including a paste.
                    contentET.setText(lastValidText);
                    contentET.setSelection(lastValidText.length());//设置光标在最后
                    ToastUtils.showWithDuration(MakeGreetingCardActivity.this,getString(R.string.full_fill_content_wrong),ToastUtils.defaultShortDuration);
                }else if(lineCount <= 6){
                    // Records each accepted state for the next overflow; it starts empty, so an
                    // overflow before any accepted edit clears the field.
                    lastValidText = (s == null ? "" : s.toString());
                }
            }
        });

        // Same limit argument of 20 and message for the sign-off field.
        new TextLimiter().attachLimitWatcher(this, fromET,
                getString(R.string.full_fill_content_wrong), 20,
                null, new TextLimiter.LimitCallback() {
            @Override
            public void onChanged() {
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Every handled button first checks SystemUtil.isFastClick and ignores the click when it
        // reports true.
        switch (view.getId()) {
            case R.id.head_left_layout:
                if(SystemUtil.isFastClick()){
                    return;
                }
                finish();
                break;
            case R.id.head_right_layout:
                if(SystemUtil.isFastClick()){
                    return;
                }
                //分享
                if (shareUrl != null && shareContent != null && shareTitle != null) {
                    // Sharing needs all three intent extras; otherwise only a toast is shown.
                    ShareDialogs.showShareDialog(this, shareUrl, null, true, shareTitle,
                    shareContent, -1, "");
                } else {
                    ToastUtils.showWithDuration(this, "暂时无法分享", ToastUtils.defaultDuration);
                }
                // The event is reported whether or not the share dialog opened.
                AnalyticsEvents.reportEvent(this, null, 123);
                break;
            case R.id.bt_card_select_font:
                if(SystemUtil.isFastClick()){
                    return;
                }
                if (NetworkState.isNetworkAvailable(this)) {
                     // 从字体管理中调取已写字体
                    changeButtonStatus(false);
                    // Buttons are disabled before the request and stay off until mListener or
                    // mRecommendListener re-enables them.
                    FontEventLogic.getInstance().getFontsByUid(UserSession.getInstance().getUserId(), false, mListener);
                } else {
                    ToastUtils.showResIdWithDuration(this, R.string.network_bad, ToastUtils.defaultShortDuration);
                }
                break;
            case R.id.bt_card_generate:
                if(SystemUtil.isFastClick()){
                    return;
                }
                //未输入时填入默认文本
                if (calledET.getText().toString() == null || calledET.getText().toString().equals("")) {
                    // Empty fields get fixed default texts; ResetTextOnDismissListener compares
                    // against exactly these strings, so both places must change together.
                    calledET.setText("Dear：");
                }
                if (contentET.getText().toString() == null || contentET.getText().toString().equals("")) {
                    contentET.setText("输入自己想说的话…");
                }
                if (fromET.getText().toString() == null || fromET.getText().toString().equals("")) {
                    // The image is shown only with the default sign-off.
                    dogIV.setVisibility(View.VISIBLE);
                    fromET.setText("From：旺财");
                }

                // Clears focus before the capture so no field is focused in the captured views.
                calledET.clearFocus();
                contentET.clearFocus();
                fromET.clearFocus();

                //显示loading，生成贺卡图片
                cutPicLoadingRL.setVisibility(View.VISIBLE);
                // A Handler made here uses the main looper, so zero delay runs CardBitmapTask on
                // the main thread after this click handler returns rather than inside it.
                new Handler().postDelayed(new CardBitmapTask(this),0);

                //统计贺卡制作事件
                AnalyticsEvents.reportEvent(this, null, 125);
                break;
            default:
                break;
        }
    }

    /**
     * On TYPEFACE_CHECKED, closes the font dialog, resolves selectedFont to a typeface and applies
     * it. A font dialog not created yet is skipped. If the lookup throws, the previous
     * typeface stays. If it returns null, nothing is applied.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            if (actionStr.equals(TYPEFACE_CHECKED)) {
                if (dialogCardFonts != null && dialogCardFonts.isShowing()) {
                    dialogCardFonts.dismiss();
                }
                // 从已加载的字体列表中找到选中的字体
                try{
                    typeface = findFontItem(selectedFont);
                }catch (RuntimeException e){
                    e.printStackTrace();
                }

                if (typeface != null) {
                    changeWindowShow(typeface);
                }
                // Logged on every handled broadcast, whether or not a typeface was applied.
                LogUtil.logWarning("card", "success");
            }
        }
    };

    /**
     * Stores the chosen id statically and notifies by broadcast, so callers need only a Context;
     * the font is applied later when the receiver handles the broadcast, not during this call.
     */
    public static void setSelectedFont(Context context, String font) {
        selectedFont = font;
        context.sendBroadcast(new Intent(TYPEFACE_CHECKED));
    }

    /**
     * Called once from onCreate; onDestroy undoes it.
     */
    public void registerBroadcastReceiver() {
        IntentFilter inf = new IntentFilter();
        inf.addAction(TYPEFACE_CHECKED);
        //执行注册
        registerReceiver(mBroadcastReceiver, inf);
    }

}
