/*
 * Shows one font's detail page. The screen takes a partly filled font record from the launching
 * intent, fetches the full record from the repository, loads the font's sample page into a
 * WebView, and sets the bottom buttons by ownership, price and payment state. Using the font or
 * exporting it downloads the TTF through the shared download manager when the file is not on the
 * device yet, and a weakly held listener then runs whichever follow-up downloadingType names at
 * completion. The exported file can be emailed, shared to Wechat or handed to other apps through a
 * bottom sheet, and the finished page can be captured into a bitmap and offered in a picture-share
 * sheet. The download, export, share and purchase paths all read the single fontInfo object, so
 * most of them need loadData to have succeeded first. onDestroy drops this screen's download
 * listener and tears down the WebView.
 */
package com.dalnezo.makefont.fontdetail.myfonts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import cn.finalteam.galleryfinal.utils.AppFileProvider;
import cn.sharesdk.wechat.friends.Wechat;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.ShareUrls;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.alipay.ActivityPayment;
import com.dalnezo.makefont.alipay.OrderDetailActivity;
import com.dalnezo.makefont.api.DownloadListener;
import com.dalnezo.makefont.api.FontDownloadManager;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commbean.FontDetailItemPHP;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commview.ScrollWebView;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.FontCreateDispatcher;
import com.dalnezo.makefont.createrttf.FontLogic;
import com.dalnezo.makefont.createrttf.FontOperationCallback;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.htmlshow.HtmlShowActivty;
import com.dalnezo.makefont.htmlshow.view.WebHeaderView;
import com.dalnezo.makefont.javaBean.FontImageItem;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.ShareCountCallback;
import com.dalnezo.makefont.main.social.ShareCountLogic;
import com.dalnezo.makefont.personal.ActivityEditInfoChangeEmail;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;
import com.dalnezo.makefont.product.CloseFontEvent;
import com.dalnezo.makefont.product.FontCategoryActivity;
import com.dalnezo.makefont.product.FontMessageEvent;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.PackageUtil;
import com.dalnezo.makefont.util.SystemUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Clicks on the views bound in initView all arrive at the one onClick switch below. The bottom
 * sheets and dialogs bind their own anonymous listeners instead.
 */
public class FontDetailActivity extends BaseActivitySupport implements View.OnClickListener {
    public static final String SYNCHRONIZED = "synchronized";
    /**
     * Request code for the change-email screen. The email-share flow opens that screen when the
     * profile has no address, and onActivityResult repeats the profile request when it returns
     * RESULT_OK, so the share carries on without another tap.
     */
    public static final int REQUEST_CODE_CHANGE_EMAIL = 1;
    /**
     * 从哪个界面抵达字体详情
     * 0默认
     * 1字体市场跳转
     */
    public static final String FROM_ACTIVITY = "from_activity";
    /**
     * useFontForProduct compares fromActivity against this value. When they are equal, the font
     * goes back to the market screen through events instead of opening the product editor.
     */
    public static final int FROM_ACTIVITY_FONT_MARKET = 1;

    //分享到邮箱个人资料
    private PersonalDetailInfo mInfo;
    //字体信息已加载
    private boolean flagInfoFull = false;
    private View mLayoutWaiting;
    private RelativeLayout noNetRL;
    private TextView headTitleTV;
    private RelativeLayout headChannelRL;
    private View headCutPic;
    private View htmlContent;
    //防止多次点击
    private boolean waitingFavor = false;

    WebHeaderView clInfo;
    private View myFontGuideBarLL;

    private RelativeLayout rlFontShowGuide;
    //软件输入管理类
    private InputMethodManager inputMethodManager;
    //字体信息
    private FontDetailItemPHP fontInfo;
    /**
     * Launch source read from the FROM_ACTIVITY extra. It is -1 when the extra is absent and 0
     * when the screen was started through a public start overload without a source.
     */
    private int fromActivity;
    /**
     * When true and the loaded font has a channel, loadData opens the end drawer 200 ms after
     * attaching the channel fragment.
     */
    private boolean autoShowChannel;
    private View managerButton;
    private View buyButton;
    private View exportButton;
    private TextView fontPrice;


    /**
     * 1=>使用该字体制作作品
     * 2=>导出字体
     */
    private int downloadingType = 0;

    /**
     * The one waiting dialog. startWaitingDialog assigns it and closeWaitingDialog dismisses it
     * and sets it back to null, so a second close finds null and does nothing.
     */
    private AppCompatDialog progressDialog;

    //缓存bitmap地址
    String fileDestUri;

    /**
     * Mood picked in the feedback dialog: 2 for happy, 1 for normal, 0 for sad. The default of 0
     * matches the sad choice until a button is tapped.
     */
    private int state = 0;

    private ImageView dianZanIcon;
    private TextView dianZanNumber;

    /**
     * Spinner animation of the current waiting dialog. It is stopped and cleared together with
     * progressDialog.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Created in code in initView and added to webViewLayout. showRightPage, showNoNetWork and the
     * page client all test it for null, and onDestroy sets it to null when it destroys the view.
     */
    ScrollWebView fontSample;
    private DrawerLayout drawerMain;
    /**
     * Created only when the loaded font has showChannel equal to 1. The header channel button that
     * calls refresh on it is made visible only in that same case.
     */
    private FontProductionFragment fragment;
    //网页加载完成后才可截图分享
    private boolean mCanShare;
    /**
     * 切图
     */
    RelativeLayout cutPicLoadingRL;
    /**
     * Scroll offset recorded just before a capture. After the capture, the page is scrolled by
     * script to the next multiple of 2048 above this value.
     */
    int scrollY = 0;
    /**
     * Parent of fontSample. onDestroy removes every child from it before destroying the WebView.
     */
    private FrameLayout webViewLayout;

    private void getDownloadState() {
    }

    //个人信息回调
    private PersonalCallback mListener = new PersonalCallback() {
        // Moves onto the UI thread with runOnUiThread before touching any dialog. A failed or
        // empty result closes the waiting dialog and shows a notice that cannot be cancelled. A
        // profile with a non-empty email asks the server to mail the font and leaves the waiting
        // dialog open for emailSharedTtfListener to close. A profile without an email opens the
        // change-email screen for result.
        @Override
        public void onPersonalDetailInfo(final boolean success, final PersonalDetailInfo detail) {
            super.onPersonalDetailInfo(success, detail);
            // Drops the result when ActivityStack reports this activity as no longer alive, so no
            // dialog is raised on a finished screen.
            if (!ActivityStack.isActivityAlive(FontDetailActivity.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!success || detail == null) {
                        closeWaitingDialog();
                        CommonDialog dialog = new CommonDialog();
                        dialog.setTitle(R.string.tip_dlg_title).setMessage("个人信息获取失败，请稍候再进行查看")
                                .setPositiveButton(1, "好的")
                                .setCancelAble(false);
                        dialog.show(FontDetailActivity.this);
                    } else {

                        mInfo = detail;
                        //个人信息返回成功
                        if (mInfo != null && mInfo.user_email != null && mInfo.user_email.length() > 0) {
                            //服务器请求，发送到用户邮箱
                            FontLogic.getInstance().updateFontConfig(fontInfo.getZiku_id() + "", mInfo.user_email, emailSharedTtfListener);
                        } else {
                            //没有设置邮件地址
                            closeWaitingDialog();
                            // The empty tag extra is passed as it stands. The reply comes back to
                            // onActivityResult under REQUEST_CODE_CHANGE_EMAIL.
                            Intent intent = new Intent(FontDetailActivity.this, ActivityEditInfoChangeEmail.class);
                            intent.putExtra("tag", "");
                            startActivityForResult(intent, REQUEST_CODE_CHANGE_EMAIL);
                        }
                    }
                }
            });
        }
    };
    //字体发送邮件回调
    FontOperationCallback emailSharedTtfListener = new FontOperationCallback() {
        // Ends the email flow. The waiting dialog opened when the profile was requested is closed
        // here in both outcomes. The success dialog needs the callback flag, a non-null response
        // and isSuccess all true; anything else shows the failure toast.
        @Override
        public void onFontConfigResult(final boolean success, final CommRequestResponse result) {
            if (!ActivityStack.isActivityAlive(FontDetailActivity.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeWaitingDialog();
                    if (success && result != null && result.isSuccess() == true) {
                        CommonDialog dialog = new CommonDialog();
                        dialog.setTitle(R.string.tip_dlg_title).setMessage("已把字体文件发送到您邮箱，请注意查收。\n我的资料中可以修改邮箱地址")
                                .setPositiveButton(1, "确定")
                                .setCancelAble(false);
                        dialog.show(FontDetailActivity.this);
                    } else {
                        ToastUtils.showResIdWithDuration(FontDetailActivity.this, R.string.personalfont_fontcreate_email_download_ttf_failed, ToastUtils.defaultDuration);
                    }
                }
            });
        }
    };

    /**
     * 展示二维码对应的图像
     */
    final Bitmap addHeaderAndQRCode(Bitmap mCutBitmap, Bitmap headerBitmap) {
        // A missing capture returns null at once and nothing else is drawn.
        if (mCutBitmap == null) {
            return null;
        }

        // headerBitmap must be non-null, because its height is read before anything is drawn.
        int qrbottomMargin = headerBitmap.getHeight();
        // The output is the capture plus a footer band whose height is the width_125 dimension.
        // For a 1080 x 3000 capture and a band height h, the output is 1080 x (3000 + h), and rows
        // 3000 to 3000 + h form the band.
        int totalHeight = mCutBitmap.getHeight() + getResources().getDimensionPixelSize(R.dimen.width_125);
        //新生成一个图片
        Bitmap output = Bitmap.createBitmap(mCutBitmap.getWidth(),
                totalHeight, Bitmap.Config.ARGB_4444);
        // This is a software canvas over output, so every draw below is written straight into its
        // pixels. That is why each QR bitmap loaded further down can be recycled right after it is
        // drawn.
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.black));

        //画截图
        try {
            // The header bitmap is drawn over the top-left corner of the capture, not above it. A
            // failure in either draw is only logged, and the footer is still drawn.
            canvas.drawBitmap(mCutBitmap, 0, 0, paint);
            //画二维码
            canvas.drawBitmap(headerBitmap, 0, 0, paint);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //画一个白色长方形
        paint.setColor(getResources().getColor(R.color.white));
        // The white rectangle spans from totalHeight minus width_125 to totalHeight, exactly the
        // rows added below the capture.
        canvas.drawRect(0, totalHeight - getResources().getDimensionPixelSize(R.dimen.width_125), mCutBitmap.getWidth(), totalHeight, paint);
        //画一根灰色的线
        int py1 = totalHeight - getResources().getDimensionPixelSize(R.dimen.width_125);
        paint.setColor(getResources().getColor(R.color.lightgray));
        // The gray line lies on the band's top row and separates the capture from the footer.
        canvas.drawLine(0, py1, mCutBitmap.getWidth(), py1, paint);

        //--------------------画二维码对应的文字，若需要更换分享二维码则再这里需要更换不同的Bitmap--------------------------------
        //二维码高宽，二维码左右上下间距距离
        int qrHeight = getResources().getDimensionPixelSize(R.dimen.width_90);
        int qrLeftMargin = getResources().getDimensionPixelSize(R.dimen.width_20);
        int qrBottomMargin = getResources().getDimensionPixelSize(R.dimen.width_16);
        paint.setColor(0xff333333);
        // doc_id picks the QR image. The values "1" to "4" each have their own drawable. Any other
        // value, including null (equalsIgnoreCase on a literal returns false for null), gets the
        // default one. Every branch places the image qrLeftMargin from the left and qrBottomMargin
        // above the bottom edge, scaled to a qrHeight square.
        if ("1".equalsIgnoreCase(fontInfo.getDoc_id())) {
            //竖版信纸
            try {
                // Each branch has its own try, so a failed load only leaves the footer without a
                // QR image; the rest of the footer is still drawn.
                Bitmap loadBitmap = BitmapUtils.loadRawScaled(R.drawable.qrcode_vertical_version, qrHeight, qrHeight);
                canvas.drawBitmap(loadBitmap, qrLeftMargin, totalHeight - qrHeight - qrBottomMargin, paint);
                loadBitmap.recycle();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if ("2".equalsIgnoreCase(fontInfo.getDoc_id())) {
            //纯文字
            try {
                Bitmap loadBitmap = BitmapUtils.loadRawScaled(R.drawable.qrcode_pure_text, qrHeight, qrHeight);
                canvas.drawBitmap(loadBitmap, qrLeftMargin, totalHeight - qrHeight - qrBottomMargin, paint);
                loadBitmap.recycle();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if ("3".equalsIgnoreCase(fontInfo.getDoc_id())) {
            //短篇诗文
            try {
                Bitmap loadBitmap = BitmapUtils.loadRawScaled(R.drawable.qrcode_short_essay, qrHeight, qrHeight);
                canvas.drawBitmap(loadBitmap, qrLeftMargin, totalHeight - qrHeight - qrBottomMargin, paint);
                loadBitmap.recycle();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if ("4".equalsIgnoreCase(fontInfo.getDoc_id())) {
            //长篇纯文
            try {
                Bitmap loadBitmap = BitmapUtils.loadRawScaled(R.drawable.qrcode_long_text, qrHeight, qrHeight);
                canvas.drawBitmap(loadBitmap, qrLeftMargin, totalHeight - qrHeight - qrBottomMargin, paint);
                loadBitmap.recycle();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            //硬笔模板、默认值
            try {
                Bitmap loadBitmap = BitmapUtils.loadRawScaled(R.drawable.qrcode, qrHeight, qrHeight);
                canvas.drawBitmap(loadBitmap, qrLeftMargin, totalHeight - qrHeight - qrBottomMargin, paint);
                loadBitmap.recycle();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        //画长条，字体标签，上面二维码后开始位置，当中一条分割线，往右边延伸上下间距的长度
        int lineHeight = getResources().getDimensionPixelSize(R.dimen.width_58);
        int lineBottomMargin = getResources().getDimensionPixelSize(R.dimen.width_30);
        // The vertical divider starts width_20 to the right of the QR image. It is lineHeight tall
        // and ends lineBottomMargin above the bottom edge.
        int leftLineX = qrLeftMargin + qrHeight + getResources().getDimensionPixelSize(R.dimen.width_20);
        canvas.drawLine(leftLineX, totalHeight - lineHeight - lineBottomMargin, leftLineX, totalHeight - lineBottomMargin, paint);

        //画文字，左侧上下的间距大小，往右侧间隔距离
        int lrMargin = getResources().getDimensionPixelSize(R.dimen.width_32);
        int textLeftSpace = getResources().getDimensionPixelSize(R.dimen.width_20);
        int itemLeftX = leftLineX + textLeftSpace;
        // Text baselines: itemTopY is width_32 plus width_44 above the bottom. The second line
        // sits width_26 lower and the third width_44 lower, so the last baseline lands exactly
        // width_32 above the bottom edge.
        int itemTopY = totalHeight - lrMargin - getResources().getDimensionPixelSize(R.dimen.width_44);
        //第一行标题
        paint.setFakeBoldText(true);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.size_16));
        // The title is fake-bold at size_16. The two lines below turn bold off and use a lighter
        // gray at size_12.
        canvas.drawText("手迹造字·示例出品", itemLeftX, itemTopY, paint);
        //第二行
        paint.setFakeBoldText(false);
        paint.setColor(0xff666666);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.size_12));
        canvas.drawText(getString(R.string.cut_share_str_a), itemLeftX, itemTopY + getResources().getDimensionPixelSize(R.dimen.width_26), paint);
        //第三行
        canvas.drawText(getString(R.string.cut_share_str_b), itemLeftX, itemTopY + getResources().getDimensionPixelSize(R.dimen.width_44), paint);
        canvas.save();
        canvas.restore();
        //--------------------画完二维码对应的文字，若需要更换分享二维码则以上需要更换不同的Bitmap--------------------------------

        return output;
    }

    /**
     * dialog 关闭
     */
    private void closeManageDialog(final Dialog dialog, final ViewGroup view) {
        // Clears any running slide-in before starting the slide-out, so the two animations do not
        // act on the same view at once. The dialog is dismissed only in onAnimationEnd, so the
        // menu is seen sliding away before the window closes.
        view.clearAnimation();
        Animation bottomOut = AnimationUtils.loadAnimation(FontDetailActivity.this, R.anim.bottom_out);
        bottomOut.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                dialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(bottomOut);
    }

    /**
     * Created in onCreate and released in onDestroy. The manage dialog's edit action asks it to
     * load this font by id.
     */
    private FontCreateDispatcher fontWriteHelper;

    /**
     * 弹窗选择打开字体文件的方式
     */
    private void Open_TTF_By_App() {
        // Any exception while building or showing the sheet is only logged, and the sheet then
        // does not appear. The sheet fills the screen, is aligned to the bottom, and cannot be
        // cancelled by back; only its own actions and the cancel button close it.
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            final Dialog dialog = new Dialog(this, R.style.dialog_theme);
            final View popView = layoutInflater.inflate(R.layout.open_ttf_by_app_layout, null);
            dialog.setContentView(popView);
            final Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.dialog_theme);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
            //发送邮件
            LinearLayout layout_popmenus_share_email = (LinearLayout) popView.findViewById(R.id.layout_popmenus_share_email);
            //微信分享
            LinearLayout layout_popmenus_share_wechat = (LinearLayout) popView.findViewById(R.id.layout_popmenus_share_wechat);
            //打开手迹字体
            LinearLayout layout_popmenus_open_fonts = (LinearLayout) popView.findViewById(R.id.layout_popmenus_open_fonts);
            //打开手迹秀
            LinearLayout layout_popmenus_open_show = (LinearLayout) popView.findViewById(R.id.layout_popmenus_open_show);
            //打开其他app
            LinearLayout layout_popmenus_open_more = (LinearLayout) popView.findViewById(R.id.layout_popmenus_open_more);
            //取消
            TextView text_menu_share_cancel = (TextView) popView.findViewById(R.id.text_menu_share_cancel);
            // Help opens the user manual page in HtmlShowActivty and closes the sheet.
            popView.findViewById(R.id.icon_popmenu_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FontDetailActivity.this, HtmlShowActivty.class);
                    intent.putExtra("url", "https://image.example/help/sjzz/personal_font_user_manual/index.html");
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            //邮箱分享
            layout_popmenus_share_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email path runs through two callbacks. The profile request returns to
                    // mListener, which either asks the server to mail the file or goes through the
                    // change-email screen first. The sheet closes whether or not the network was
                    // available.
                    if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                        startWaitingDialog(FontDetailActivity.this);
                        //请求个人信息
                        PersonalRequests.getInstance().getUserDetailInfo(mListener);
                    } else {
                        ToastUtils.showResIdWithDuration(FontDetailActivity.this, R.string.network_bad, ToastUtils.defaultDuration);
                    }
                    dialog.dismiss();
                }
            });


            //微信分享
            layout_popmenus_share_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Network and file checks return early and leave the sheet open. A share
                    // exception is only logged, and the sheet still closes.
                    if (!NetworkState.isNetworkAvailable(FontDetailActivity.this)) {
                        ToastUtils.showResIdWithDuration(FontDetailActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    File ttfFile = new File(fileDest);
                    if (!ttfFile.exists()) {
                        ToastUtils.showWithDuration(FontDetailActivity.this, "文件不存在，请重启软件重新下载", ToastUtils.defaultShortDuration);
                        return;
                    }
                    try {
                        // The shared name is the font name plus .ttf, while the file content comes
                        // from fileDest.
                        ShareManager.getInstance().shareToWeChat(FontDetailActivity.this, fontInfo.getZiku_name() + ".ttf", Wechat.NAME, fileDest, new StringListener());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 90);
                }
            });
            //使用手迹字体打开字体文件
            layout_popmenus_open_fonts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the file in an external app by explicit component, but only when
                    // PackageUtil reports that package as installed. Otherwise a dialog offers a
                    // store page. The inner CommonDialog named dialog shadows the sheet only
                    // inside the else block, so the dismiss below still closes the sheet.
                    if (PackageUtil.isPackageInstalled(FontDetailActivity.this, "me.myfont.fonts", 18)) {
                        File ttfFile = new File(fileDest);
                        if (!ttfFile.exists()) {
                            ToastUtils.showWithDuration(FontDetailActivity.this, "文件不存在，请重启软件重新下载", ToastUtils.defaultShortDuration);
                            return;
                        }
                        // getSendIntent supplies the content URI and stream extra, and setting the
                        // component turns the send intent into a launch of that one named
                        // activity.
                        Intent intent = getSendIntent(new File(fileDest));
                        intent.setComponent(new ComponentName("me.myfont.fonts", "me.myfont.fonts.fontdetail.FontImportDetailActivity"));
                        startActivity(intent);
                    } else {
                        CommonDialog dialog = new CommonDialog();
                        dialog.setTitle(R.string.tip_dlg_title).setMessage("您还没有安装“手迹字体”,要不要安装试一下呢？")
                                .setPositiveButton(1, "安装")
                                .setNegativeButton(2, "不安装")
                                .setOnClickListener(new BaseDialog.ClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if (which == 1) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=me.myfont.fonts"));
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .setCancelAble(false);
                        dialog.show(FontDetailActivity.this);
                    }
                    dialog.dismiss();
                    AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 92);
                }
            });
            //使用手迹秀打开字体文件
            layout_popmenus_open_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the branch above, for a second external package and activity.
                    if (PackageUtil.isPackageInstalled(FontDetailActivity.this, "me.myfont.show", 1)) {
                        File ttfFile = new File(fileDest);
                        if (!ttfFile.exists()) {
                            ToastUtils.showWithDuration(FontDetailActivity.this, "文件不存在，请重启软件重新下载", ToastUtils.defaultShortDuration);
                            return;
                        }
                        Intent intent = getSendIntent(new File(fileDest));
                        intent.setComponent(new ComponentName("me.myfont.show", "me.myfont.show.ui.FontPreviewActivity"));
                        startActivity(intent);
                    } else {
                        CommonDialog dialog = new CommonDialog();
                        dialog.setTitle(R.string.tip_dlg_title).setMessage("您还没有安装“手迹秀”,要不要安装试一下呢？")
                                .setPositiveButton(1, "安装")
                                .setNegativeButton(2, "不安装")
                                .setOnClickListener(new BaseDialog.ClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if (which == 1) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=me.myfont.show"));
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .setCancelAble(false);
                        dialog.show(FontDetailActivity.this);
                    }
                    dialog.dismiss();
                    AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 91);
                }
            });
            //系统程序打开字体文件
            layout_popmenus_open_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lets the system pick any app that handles ACTION_VIEW on the file, typed as
                    // a generic binary stream. An exception from building the URI or from having
                    // no handler is logged, and the sheet still closes.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    File ttfFile = new File(fileDest);
                    if (!ttfFile.exists()) {
                        ToastUtils.showWithDuration(FontDetailActivity.this, "文件不存在，请重启软件重新下载", ToastUtils.defaultShortDuration);
                        return;
                    }
                    try {
                        LogUtil.logWarning("Open_Type_Others", fileDest);
                        Uri data = AppFileProvider.getUriForFile(intent, ttfFile);
                        intent.setDataAndType(data, "application/octet-stream");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 89);
                }
            });
            //取消
            text_menu_share_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 关闭等待dialog
     */
    private void closeWaitingDialog() {
        // Does nothing when no dialog is open. Otherwise it stops the spinner, dismisses the
        // dialog and clears both fields, so repeated calls from the callbacks and onDestroy have
        // no further effect.
        if (progressDialog != null) {
            if (animationDrawable != null) {
                animationDrawable.stop();
                animationDrawable = null;
            }
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(WebView wv) {
        // Returns at once for a null view. Zoom is off in both forms and text zoom is fixed at 100
        // percent, so the sample renders at page size whatever the system font scale.
        if (wv == null) return;
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = wv.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        settings.setSupportZoom(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        //设置UA
        String userAgent = settings.getUserAgentString();
        // Appends the app's suffix to the WebView's default agent rather than replacing it, so the
        // browser part of the string is kept.
        settings.setUserAgentString(userAgent + SystemUtil.getUserAgent());
        if (Build.VERSION.SDK_INT >= 21) {
            // Plain-HTTP images still load into the secure page on API 21 and above; plain-HTTP scripts don't.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Fetches the font record again to get the current TTF path, then queues the download. The
     * waiting dialog opened here is closed by the repository failure paths below, or by
     * FontDownloadListener when the file completes or fails. Offline taps only get a toast.
     */
    private void downLoadTTFFile() {
        if (NetworkState.isNetworkAvailable(FontDetailActivity.this)) {
            // The downloading flag guards against a second download of the same font. It is set
            // before the request and cleared on each failure path here and in the listener.
            if (fontInfo.getDownloading()) return;
            fontInfo.setDownloading(true);
            startWaitingDialog(FontDetailActivity.this);
            FontRepository.getInstance().fetchFontById(fontInfo.getZiku_id() + "",
                    new ResultCallback<FontItem>() {
                        @Override
                        public void onSuccess(FontItem item) {
                            // A missing record or an empty TTF path ends the attempt. The flag is
                            // cleared so a later tap can retry.
                            if (item == null || TextUtils.isEmpty(item.getTtfPath())) {
                                closeWaitingDialog();
                                fontInfo.setDownloading(false);
                                ToastUtils.showText("没有找到下载地址");
                                return;
                            }

                            fontInfo.setTtfurl(item.getTtfPath());
                            FileDownload fileDownload = new FileDownload(item);
                            // The listener is registered under the download URL before enqueue, so
                            // it is in place before the manager starts the task.
                            // removeDownloadCallback later finds it by the path tag set in its
                            // constructor.
                            FontDownloadManager.getInstance().registerCallback(fileDownload.getDownloadUrl(),
                                    new FontDownloadListener(fileDownload, FontDetailActivity.this));
                            FontDownloadManager.getInstance().enqueue(fileDownload);
                        }

                        @Override
                        public void onFailure(String msg) {
                            closeWaitingDialog();
                            fontInfo.setDownloading(false);
                            ToastUtils.showResId(R.string.network_bad);
                        }
                    });
        } else {
            ToastUtils.showResId(R.string.network_bad);
        }
    }

    /**
     * 导出字体文件
     */
    private void exportFontFile() {
        // Status 2 means the file is already on the device, so the sheet opens at once. Otherwise
        // downloadingType is set to 2 before starting or joining a download. completed reads it
        // only at the end, so the last action chosen wins. Example: tap use-for-product (type 1),
        // then export while that download runs. Only the waiting dialog opens, and on completion
        // the export sheet appears instead of the product editor.
        if (fontInfo.getStatus() == 2) {
            Open_TTF_By_App();
        } else {
            downloadingType = 2;
            if (fontInfo.getDownloading()) {
                startWaitingDialog(FontDetailActivity.this);
            } else {
                downLoadTTFFile();
            }
        }
    }

    /**
     * Static, and holds the activity only weakly, so a download still running in the manager does
     * not keep a closed screen in memory. Each callback first checks that the activity still
     * exists and is not finishing; otherwise it does nothing.
     */
    private static class FontDownloadListener extends com.dalnezo.makefont.api.DownloadListener {
        private final WeakReference<FontDetailActivity> activityRef;

        /**
         * The path tag lets removeDownloadCallback remove only this screen's listener. The tag is
         * set only when the activity is alive at construction.
         */
        FontDownloadListener(FileDownload download, FontDetailActivity fragment) {
            this.activityRef = new WeakReference<>(fragment);
            FontDetailActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.fontInfo.setDownloading(true);
                this.setPath("FontDetailActivity");
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onPercent(int percent) {
            FontDetailActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.fontInfo.setProgress(percent);
            }
        }

        @Override
        public void onStart() {
            FontDetailActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.fontInfo.setProgress(0);
            }
        }

        /**
         * Closes the waiting dialog and clears the downloading flag, then runs the action stored
         * in downloadingType. A value of 1 continues to product making, 2 reopens the export
         * sheet, and any other value does nothing more.
         */
        @Override
        public void completed(BaseDownloadTask task) {
            FontDetailActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.closeWaitingDialog();
                activity.fontInfo.setDownloading(false);
                activity.fontInfo.setProgress(100);
                if (activity.downloadingType == 1) {
                    activity.useFontForProduct();
                } else if (activity.downloadingType == 2) {
                    activity.Open_TTF_By_App();
                }
            }
        }

        /**
         * Resets the flag and progress so the next tap starts a fresh download. No message is
         * shown from here.
         */
        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            FontDetailActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.closeWaitingDialog();
                activity.fontInfo.setDownloading(false);
                activity.fontInfo.setProgress(0);
            }
        }
    }

    /**
     * Reports a share to the server. On success it posts a MessageEventRefresh with type 1 and
     * this font's id; this screen subscribes to that event type in bindEventByQsPlugin.
     */
    private void fontShareSuccess() {
        ShareCountLogic.getInstance().updateShareCount("", fontInfo.getZiku_id() + "", new ShareCountCallback() {
            @Override
            public void onShareCount(boolean success, CommRequestResponse result) {
                super.onShareCount(success, result);
                if (success && result != null) {
                    MessageEventRefresh event = new MessageEventRefresh(1, String.valueOf(fontInfo.getZiku_id()), null);
                    EventHelper.eventPost(event);
                }
            }
        });
    }

    /**
     * Builds an ACTION_SEND intent that carries the file both as EXTRA_STREAM and as data, typed
     * as a generic binary stream. NEW_TASK makes the target start in its own task. Callers add an
     * explicit component.
     */
    private Intent getSendIntent(File ttfFile) {
        //发送字体文件的Intent
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        Uri data = AppFileProvider.getUriForFile(intent, ttfFile);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, data);
        intent.setDataAndType(data, "application/octet-stream");
        return intent;
    }

    /**
     * Reads the three extras written by start. It runs from onCreate and again from onNewIntent
     * after setIntent, so the latest intent wins. fontInfo stays null if the extra is missing, and
     * loadData then asks for id 0.
     */
    private void initData() {
        Intent intent = getIntent();
        fontInfo = (FontDetailItemPHP) intent.getSerializableExtra("fontInfo");
        fromActivity = intent.getIntExtra(FROM_ACTIVITY, -1);
        autoShowChannel = intent.getBooleanExtra("auto_show_channel", false);
    }

    /**
     * Binds every clickable view to onClick, locks the drawer, and builds the sample WebView in
     * code.
     */
    private void initView() {
        setContentView(R.layout.activity_font_detail);

        // enableSlowWholeDocumentDraw is a process-wide switch that takes effect only if called
        // before any WebView is created, which is why it comes before fontSample is built below.
        // It lets the whole document be drawn, not just the visible part, and the full-page
        // capture depends on that.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }

        //设置返回按钮
        findViewById(R.id.head_left_layout).setOnClickListener(this);
        headTitleTV = (TextView) findViewById(R.id.head_name_text);
        headChannelRL = (RelativeLayout) findViewById(R.id.head_right_rl_sails);
        headChannelRL.setOnClickListener(this);
        headCutPic = findViewById(R.id.head_right_rl_cut);
        headCutPic.setOnClickListener(this);


        //底部分享按钮框
        myFontGuideBarLL = findViewById(R.id.bottom_guide_bar_self);

        rlFontShowGuide = (RelativeLayout) findViewById(R.id.rl_font_show_guide);
        rlFontShowGuide.setOnClickListener(this);
        noNetRL = (RelativeLayout) findViewById(R.id.no_net_rl);
        htmlContent = findViewById(R.id.lv_html);
        //点击获取数据
        findViewById(R.id.no_net_iv).setOnClickListener(this);
        //等待框
        mLayoutWaiting = findViewById(R.id.layout_waitings);


        //点赞按钮
        findViewById(R.id.activity_font_detail_zan).setOnClickListener(this);
        dianZanIcon = (ImageView) findViewById(R.id.activity_font_detail_zan_icon);
        dianZanNumber = (TextView) findViewById(R.id.activity_font_detail_zan_number);
        findViewById(R.id.activity_font_detail_product_edit).setOnClickListener(this);
        buyButton = findViewById(R.id.activity_font_detail_buy_layout);
        buyButton.setOnClickListener(this);
        fontPrice = (TextView) findViewById(R.id.activity_font_detail_buy_price);
        exportButton = findViewById(R.id.activity_font_detail_file_export);
        exportButton.setOnClickListener(this);
        managerButton = findViewById(R.id.activity_font_detail_manage);
        managerButton.setOnClickListener(this);
        //侧滑
        drawerMain = (DrawerLayout) findViewById(R.id.drawer_main);
        // Locked closed, so the drawer opens only from code: the channel button or the auto-show
        // path.
        drawerMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //切图loading
        cutPicLoadingRL = (RelativeLayout) findViewById(R.id.cut_pic_loading_rl);

        clInfo = findViewById(R.id.cl_font_message);
        clInfo.init();

        webViewLayout = (FrameLayout) findViewById(R.id.activity_font_detail_web_view_layout);
        // Added to webViewLayout in code. onDestroy removes it from that layout before destroying
        // it.
        fontSample = new ScrollWebView(MainApplication.getInstance2());
        webViewLayout.addView(fontSample);
        fontSample.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onScrollStart(int l, int t, int oldl, int oldt) {
                headTitleTV.setText(fontInfo.getZiku_name());
            }

            @Override
            public void onScrollEnd(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Doc types "1" and "5" keep the info bar fixed. For the others, the bar slides
                // with the scroll direction: AnimationUtil.slideView gets the bar, whether the
                // offset decreased (oldt > t, the page moving back toward the top), and a width_72
                // distance.
                if (fontInfo == null
                        || "1".equals(fontInfo.getDoc_id())
                        || "5".equals(fontInfo.getDoc_id())) {
                    return;
                }
                //按滑动方向显示或收起信息条
                AnimationUtil.slideView(clInfo,
                        oldt > t,
                        (int) getResources().getDimension(R.dimen.width_72));

                if (fontInfo != null) {
                    headTitleTV.setText(fontInfo.getZiku_name());
                }

            }
        });
    }

    /**
     * Loads the full font details and drives the page states: the waiting layout while the request
     * runs, the detail page on success, and the no-network page on failure or when offline. The
     * retry icon on the no-network page and onNewIntent both call this again.
     */
    private void loadData() {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            noNetRL.setVisibility(View.GONE);
            mLayoutWaiting.setVisibility(View.VISIBLE);
            String fontId;
            if (fontInfo != null) {
                fontId = fontInfo.getZiku_id() + "";
            } else {
                fontId = "0";
            }
            LogUtil.logWarning("test", "getJavaFontDetailInfo   fontId=" + fontId);
            FontRepository.getInstance().fetchFontById(fontId,
                    new ResultCallback<FontItem>() {
                        @Override
                        public void onSuccess(final FontItem item) {
                            // A result that arrives after the screen is gone is dropped before any
                            // view is touched.
                            if (!ActivityStack.isActivityAlive(FontDetailActivity.this)) {
                                return;
                            }
                            LogUtil.logWarning("qHpp", "字体详情接口 ok = " + item);
                            // A null record goes through the same failure path as a network error.
                            if (item == null) {
                                onFailure(null);
                                return;
                            }

                            // A record flagged as deleted closes the screen with a toast instead
                            // of showing it.
                            if ("1".equals(item.isDelete)) {
                                ToastUtils.showText("字体不存在");
                                finish();
                                overridePendingTransition(R.anim.fast_alpha_out,
                                        R.anim.slide_out_right);
                                return;
                            }

                            showRightPage();

                            fontInfo.setZiku_name(item.fontName);
                            fontInfo.setUser_id(item.userId);
                            fontInfo.setCreateUserId(item.userId);
                            // Ownership is recomputed from the server's user id, replacing the
                            // value start derived from the caller's id. A non-numeric id parses to
                            // zero.
                            if (NumberUtils.parseIntOrZero(item.userId) == UserSession.getInstance().getUserId()) {
                                fontInfo.setOwner_name(UserSession.getInstance().getUserName());
                                fontInfo.setUser_name(UserSession.getInstance().getUserName());
                                fontInfo.setSelf(true);
                            } else {
                                fontInfo.setSelf(false);
                                fontInfo.setOwner_name(item.userName);
                                fontInfo.setUser_name(item.userName);
                            }

                            fontInfo.setDoc_id(item.docType);
                            fontInfo.setAct_id(item.actId);
                            fontInfo.setAct_name(item.actName);
                            fontInfo.userImageUrl = item.userImageUrl;
                            fontInfo.userFollowState = item.userFollowState;
                            fontInfo.fontType = item.fontType;
                            clInfo.setFavorState(fontInfo.userFollowState);
                            clInfo.setUserInfo(fontInfo.getUser_id(), fontInfo.getUser_name(), fontInfo.userImageUrl);
                            // The first image whose file type is "3" becomes the preview image. If
                            // none matches, the name image is used instead.
                            for (FontImageItem imageItem : item.getShowImageList()) {
                                if (!TextUtils.isEmpty(imageItem.getFileType())
                                        && imageItem.getFileType().equalsIgnoreCase("3")) {
                                    fontInfo.setTmpic(imageItem.getFilePath());
                                    break;
                                }
                            }
                            if (TextUtils.isEmpty(fontInfo.getTmpic())) {
                                fontInfo.setTmpic(item.getNamePic());
                            }
                            fontInfo.setTtfurl(item.getTtfPath());
                            fontInfo.setDoc_id(item.getDocType());


                            // parentId, commodityType and price are parsed without a guard and
                            // must be numeric strings. isPay and isShowChannel are parsed only
                            // when non-empty, and otherwise keep their earlier values.
                            fontInfo.setParent_id(Integer.parseInt(item.getParentId()));
                            fontInfo.setCommodityType(Integer.parseInt(item.getCommodityType()));
                            if (!TextUtils.isEmpty(item.getIsPay())) {
                                fontInfo.setIs_pay(Integer.parseInt(item.getIsPay()));
                            }
                            fontInfo.setPrice(Float.parseFloat(item.getPrice()));
                            fontInfo.setDate(item.getTTFCreateDate());
                            if (!TextUtils.isEmpty(item.getIsShowChannel())) {
                                fontInfo.setShowChannel(Integer.parseInt(item.getIsShowChannel()));
                            }
                            fontInfo.convertZanToGood(item.getIsZan());
                            fontInfo.setGood_count(item.getZanCount());
                            fontInfo.setComplete_count(item.completeCount);

                            //字体名称
                            headTitleTV.setText(fontInfo.getZiku_name());
                            // fileDest is the local TTF path the share and open actions check: the
                            // download directory, then the font name, then .ttf.
                            fileDest = UserConfig.getInstance().getDownloadTTFDirPath() +
                                    fontInfo.getZiku_name() + ".ttf";

                            // The WebView is configured once details are known, and loadHtmlData
                            // then installs its client and loads the page.
                            configWebView(fontSample);

                            //加载H5
                            loadHtmlData();


                            flagInfoFull = true;
                            updateFontFileStatus();
                            getDownloadState();

                            // The like icon is shown as selected when is_good is "0". A like tap
                            // is accepted in onClick only when is_good is "1".
                            dianZanIcon.setSelected("0".equals(fontInfo.getIs_good()));
                            dianZanNumber.setText(NumberUtils.formatCount(Integer.valueOf(fontInfo.getGood_count())));

                            //自己制作的字体
                            if (fontInfo.isSelf()) {
                                // Own font: only the manage button is shown.
                                managerButton.setVisibility(View.VISIBLE);
                                buyButton.setVisibility(View.GONE);
                                exportButton.setVisibility(View.GONE);
                            } else {
                                //不是自己制作的字体
                                managerButton.setVisibility(View.GONE);
                                // Someone else's font: commodity type 1 shows export when the font
                                // is free or already paid, and otherwise shows the buy button with
                                // the price. Any other commodity type shows neither button.
                                if (fontInfo.getCommodity_type() == 1) {
                                    // Example: price 0 with is_pay 0 shows export; price 9.9 with
                                    // is_pay 0 shows buy at 9.9; is_pay 1 shows export at any
                                    // price.
                                    if (fontInfo.getPrice() == 0 || fontInfo.getIs_pay() == 1) {
                                        buyButton.setVisibility(View.GONE);
                                        exportButton.setVisibility(View.VISIBLE);
                                    } else {
                                        fontPrice.setText(getResources().getString(R.string.font_detail_price, fontInfo.getPrice() + ""));
                                        buyButton.setVisibility(View.VISIBLE);
                                        exportButton.setVisibility(View.GONE);
                                    }
                                } else {
                                    buyButton.setVisibility(View.GONE);
                                    exportButton.setVisibility(View.GONE);
                                }
                            }

                            // commitAllowingStateLoss lets the replace go through even if this
                            // callback lands after the activity has saved its state, where a plain
                            // commit would throw.
                            if (fontInfo.getShowChannel() == 1) {
                                fragment = new FontProductionFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("font_id", fontInfo.getZiku_id());
                                fragment.setArguments(bundle);
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.fl_fragment, fragment);
                                transaction.commitAllowingStateLoss();
                                headChannelRL.setVisibility(View.VISIBLE);
                                // Auto-open is posted 200 ms after the transaction is committed
                                // above, rather than run right away.
                                if (autoShowChannel) {
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            drawerMain.openDrawer(Gravity.END);
                                        }
                                    }, 200);
                                }
                            } else {
                                headChannelRL.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            LogUtil.logWarning("qHpp", "字体详情接口 error = " + msg);

                            // The message "501" is treated as a missing font and closes the
                            // screen. Any other failure, including the null-record case, shows the
                            // no-network page with a toast.
                            if ("501".equals(msg)) {
                                ToastUtils.showWithDuration(FontDetailActivity.this,
                                        "字体不存在",
                                        ToastUtils.defaultDuration);
                                finish();
                                overridePendingTransition(R.anim.fast_alpha_out,
                                        R.anim.slide_out_right);
                                return;
                            }
                            showNoNetWork();
                            ToastUtils.showResIdWithDuration(FontDetailActivity.this,
                                    R.string.network_bad,
                                    ToastUtils.defaultDuration);
                        }
                    });
        } else {
            // Because the waiting layout flashes before the no-network page returns, a retry tap
            // while offline still shows a visible response before landing back on the same page.
            showNoNetWork();
            //先显示等待框，延时后显示无网络页
            noNetRL.setVisibility(View.GONE);
            mLayoutWaiting.setVisibility(View.VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLayoutWaiting.setVisibility(View.GONE);
                    noNetRL.setVisibility(View.VISIBLE);
                }
            }, 500);
        }
    }

    /**
     * 加载H5界面
     */
    private void loadHtmlData() {
        // The activity id goes into the URL only when an activity name is present; otherwise null
        // is passed for it. Devices at API 19 or lower still load the page but also get a
        // version-too-low toast. Any exception is only logged.
        try {
            String contentUrl = ShareUrls.buildArticleUrl(
                    String.valueOf(fontInfo.getZiku_id()),
                    fontInfo.getZiku_name(),
                    TextUtils.isEmpty(fontInfo.getAct_name()) ? null : String.valueOf
                            (fontInfo.getAct_id()));
            Log.e("test", "url new=" + contentUrl);
            fontSample.setWebViewClient(new FontWebViewClient());
            fontSample.loadUrl(contentUrl);
            if (Build.VERSION.SDK_INT <= 19) {
                ToastUtils.showResId(R.string.str_version_too_low);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bottom dialog with three mood buttons, a note limited to 20 characters and a submit button.
     * Picking a mood records it in state and enables submit. The keyboard is raised 200 ms after
     * setup and hidden again when the dialog closes.
     */
    private void openFeedBackDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View feedView = layoutInflater.inflate(R.layout.font_detail_feed_back_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.dialog_theme);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_theme);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        final RadioButton happyCB = (RadioButton) feedView.findViewById(R.id.feed_back_happy_bt);
        final RadioButton normalCB = (RadioButton) feedView.findViewById(R.id.feed_back_normal_bt);
        final RadioButton sadCB = (RadioButton) feedView.findViewById(R.id.feed_back_sad_bt);
        final Button submitButton = (Button) feedView.findViewById(R.id.feed_back_submit);
        ImageView cancel = (ImageView) feedView.findViewById(R.id.iv_cancel_feedback);
        // Each mood handler checks its own button and unchecks the other two by hand, so only one
        // stays checked without relying on a RadioGroup.
        happyCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                happyCB.setChecked(true);
                normalCB.setChecked(false);
                sadCB.setChecked(false);
                state = 2;
                submitButton.setEnabled(true);
            }
        });
        normalCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                happyCB.setChecked(false);
                normalCB.setChecked(true);
                sadCB.setChecked(false);
                state = 1;
                submitButton.setEnabled(true);
            }
        });
        sadCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                happyCB.setChecked(false);
                normalCB.setChecked(false);
                sadCB.setChecked(true);
                state = 0;
                submitButton.setEnabled(true);
            }
        });
        final TextView curNumber = (TextView) feedView.findViewById(R.id.feed_back_desc_limit);
        final EditText saying = (EditText) feedView.findViewById(R.id.feed_back_saying);
        // Posted 200 ms later, so the request runs after the dialog below has been shown.
        saying.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) saying.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(saying, 0);
                }
            }
        }, 200);
        saying.addTextChangedListener(new TextWatcher() {
            String oldStr = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the text as it was before each edit, cut to 20 characters, as the value to
                // roll back to.
                oldStr = s.toString();
                if (oldStr.length() > 20) {
                    oldStr = oldStr.substring(0, 20);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = saying.getText().toString();
                int tempLength = temp.length();
                int length = tempLength;
                // Past 20 characters the edit is undone: the old text is restored and the cursor
                // moves to where the edit began. Example: 18 characters plus a 5-character paste
                // gives 23, so the 18-character text returns with the cursor where the paste
                // started. setText fires this watcher again, and that pass sees 18 and only
                // updates the counter.
                if (length > 20) {
                    saying.setText(oldStr);
                    saying.setSelection(start);
                    tempLength = saying.getText().toString().length();
                    curNumber.setText(String.valueOf(tempLength));
                    ToastUtils.showResIdWithDuration(FontDetailActivity.this,
                            R.string.font_detail_feed_back_desc_limit,
                            1);
                    return;
                }
                curNumber.setText(String.valueOf(tempLength));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkState.isNetworkAvailable(FontDetailActivity.this)) {
                    startWaitingDialog(FontDetailActivity.this);
                    String info = saying.getText().toString();
                } else {
                    ToastUtils.showResIdWithDuration(FontDetailActivity.this,
                            R.string.network_bad,
                            1);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Hides the keyboard through the activity's window token, however the dialog was closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) FontDetailActivity.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(FontDetailActivity.this.getWindow()
                            .getDecorView()
                            .getWindowToken(), 0);
                }
            }
        });
        // The content is as wide as the screen, while the window itself is set to WRAP_CONTENT
        // above.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MainApplication.getInstance2().getScreenWidth(),
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(feedView, params);
        // The cancel flags are set after show and still apply to later back presses and outside
        // taps.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void showFeedbackSuccessDialog() {
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle(R.string.tip_dlg_title).setMessage(R.string.feed_back_success_info1)
                .setPositiveButton(1, "确定")
                .setCancelAble(false);
        dialog.show(this);
    }

    /**
     * Called from onDestroy. Looks up the callback for this font's TTF URL under its normalized
     * key and removes it only if it carries this screen's path tag. A listener another screen
     * registered for the same URL is left in place.
     */
    private void removeDownloadCallback() {
        if (FontDownloadManager.getInstance().getCallbackCount() > 0) {
            String fontUrl = fontInfo.getTtfurl();
            String key = FontDownloadManager.normalizeUrl(fontUrl);
            DownloadListener
                    lis = (DownloadListener) FontDownloadManager.getInstance().getCallbacks().get(key);
            if (lis != null && "FontDetailActivity".equals(lis.getPath())) {
                FontDownloadManager.getInstance().unregisterCallback(key);
            }
        }
    }

    /**
     * Local path of the downloaded TTF, set in loadData. It stays empty until the details load.
     */
    private String fileDest = "";

    /**
     * 保存图片并分享弹窗
     */
    private void saveCutPicTemp() {
        // Skipped until the WebView has a measured size. The capture first prepares the view: the
        // info bar is hidden, drawing caches are on, and the WebView is re-measured with
        // UNSPECIFIED specs so that its measured height becomes the full content height.
        if (fontSample != null
                && fontSample.getMeasuredWidth() > 0
                && fontSample.getMeasuredHeight() > 0) {
            cutPicLoadingRL.setVisibility(View.VISIBLE);

            //1创建切图bitmap
            clInfo.setDrawingCacheEnabled(true);
            // The floating info bar is hidden for the capture. UiRefreshRunnable turns it back on
            // and resets drawing cache, so this must stay paired with the restore there.
            clInfo.setInfoVisible(false);

            fontSample.setDrawingCacheEnabled(true);
            fontSample.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            //滚动高度
            scrollY = fontSample.getScrollY();
            // Laying out at the full content height makes the whole page part of what the cache
            // and capture draw. The current scroll was saved just before, for use afterwards.
            fontSample.layout(0, 0, fontSample.getMeasuredWidth(), fontSample.getMeasuredHeight());
            fontSample.buildDrawingCache(true);

            LogUtil.logWarning("test", "fontSample.getMeasuredHeight()=" +
                    fontSample.getMeasuredHeight());
            // bitHeight is the full height measured above and becomes the height of the captured
            // bitmap. The capture is posted 300 ms later, after this forced layout.
            int bitHeight = fontSample.getMeasuredHeight();
            //延时截图
            postDelayed(new ScreenshotRunnable(this, bitHeight), 300);
        }
    }

    /**
     * Captures the full-height WebView into a bitmap and hands it to the picture-share dialog,
     * then undoes the capture setup. The activity is held weakly, so a capture that runs after the
     * screen is gone does nothing.
     */
    public static class MyShotCat implements Runnable {
        WeakReference<FontDetailActivity> weakReference;
        int bitHeight;

        public MyShotCat(FontDetailActivity activity, int bitHeight) {
            weakReference = new WeakReference<>(activity);
            this.bitHeight = bitHeight;
        }

        @Override
        public void run() {
            FontDetailActivity activity = weakReference.get();
            if (activity == null) return;
            final FontDetailActivity that = activity;
            // Captured at the measured width and the height passed in. The view's scroll is then
            // reset to the top.
            final Bitmap bitCut = BitmapUtils.captureView(that.fontSample, that.fontSample.getMeasuredWidth(), bitHeight);
            that.fontSample.setScrollY(0);
            // runOnUiThread runs the block at once when already on the UI thread, and otherwise
            // posts it there.
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    that.cutPicLoadingRL.setVisibility(View.GONE);
                    //分享到社交网络
                    if (bitCut == null) {
                        ToastUtils.showResId(R.string.share_pic_save_failue);
                    } else {
                        //2share
                        that.showCutPicDialog(bitCut);
                    }
                    that.clInfo.setDrawingCacheEnabled(false);
                    that.clInfo.setInfoVisible(true);

                    that.fontSample.setDrawingCacheEnabled(false);
                    // Scrolls the page by script to the next multiple of 2048 above the saved
                    // offset, using integer division. A scrollY of 3000 gives (3000 / 2048 + 1) *
                    // 2048 = 4096, and a scrollY of 0 gives 2048. setScrollY(0) then resets the
                    // view's own offset.
                    that.fontSample.loadUrl("javascript:window.scrollTo(0, " + ((that.scrollY / 2048 + 1) * 2048) + ")");
                    that.fontSample.setScrollY(0);
                }
            });
        }
    }

    /**
     * 图片分享弹窗
     */
    final void showCutPicDialog(final Bitmap bitmap) {
        // Full-screen bottom sheet with four share targets; tapping the top area or cancel closes
        // it. Each target checks the network, shares the image path held in fileDestUri with the
        // picture title and description, closes the sheet and reports an analytics event. Any
        // exception while building the sheet is only logged.
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            final Dialog dialog = new Dialog(this, R.style.dialog_theme);
            final View popView = layoutInflater.inflate(R.layout.share_detail_cut_pic_dialog_layout, null);
            dialog.setContentView(popView);
            final Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.dialog_theme);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
            //微信
            LinearLayout wechatLL = (LinearLayout) popView.findViewById(R.id.share_wechat_ll);
            //朋友圈
            LinearLayout friendLL = (LinearLayout) popView.findViewById(R.id.share_friend_ll);
            //qq
            LinearLayout qqLL = (LinearLayout) popView.findViewById(R.id.share_qq_ll);
            //qq空间
            LinearLayout heavenLL = (LinearLayout) popView.findViewById(R.id.share_qq_heaven_ll);
            RelativeLayout topRL = (RelativeLayout) popView.findViewById(R.id.dialog_top_rl);
            topRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //取消
            TextView cancel = (TextView) popView.findViewById(R.id.cut_share_cancel_tv);


            //微信
            wechatLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(FontDetailActivity.this)) {
                        ToastUtils.showResIdWithDuration(FontDetailActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    ShareManager.getInstance().shareToPlatform(
                            FontDetailActivity.this,
                            "Wechat",
                            getString(R.string.pic_share_title),
                            getString(R.string.pic_share_desc),
                            "",
                            fileDestUri,
                            true,
                            false,
                            false,
                            new StringListener() {
                                @Override
                                public void onError(String msg) {
                                    fontShareSuccess();
                                    ToastUtils.showWithDuration(FontDetailActivity.this, "分享成功", ToastUtils.defaultShortDuration);
                                    dialog.dismiss();
                                }
                            });

                    dialog.dismiss();
                    AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 82);
                }
            });
            //朋友圈
            friendLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(FontDetailActivity.this)) {
                        ToastUtils.showResIdWithDuration(FontDetailActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    ShareManager.getInstance().shareToPlatform(
                            FontDetailActivity.this,
                            "WechatMoments",
                            getString(R.string.pic_share_title),
                            getString(R.string.pic_share_desc),
                            "",
                            fileDestUri,
                            true,
                            false,
                            false,
                            new StringListener() {
                                @Override
                                public void onError(String msg) {
                                    fontShareSuccess();
                                    ToastUtils.showWithDuration(FontDetailActivity.this, "分享成功", ToastUtils.defaultShortDuration);
                                    dialog.dismiss();
                                }
                            });

                    dialog.dismiss();
                    AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 83);
                }
            });
            //手机qq
            qqLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(FontDetailActivity.this)) {
                        ToastUtils.showResIdWithDuration(FontDetailActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    ShareManager.getInstance().shareToQq(
                            FontDetailActivity.this,
                            false,
                            getString(R.string.pic_share_title),
                            getString(R.string.pic_share_desc),
                            fileDestUri,
                            "",
                            true,
                            false,
                            new StringListener() {
                                @Override
                                public void onError(String msg) {
                                    fontShareSuccess();
                                    ToastUtils.showWithDuration(FontDetailActivity.this, "分享成功", ToastUtils.defaultShortDuration);
                                    dialog.dismiss();
                                }
                            });

                    dialog.dismiss();
                    AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 84);
                }
            });
            //qq空间
            heavenLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(FontDetailActivity.this)) {
                        ToastUtils.showResIdWithDuration(FontDetailActivity.this, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // Unlike the other three targets, the QZone call takes no activity and starts
                    // with two booleans.
                    ShareManager.getInstance().shareToQZone(
                            true,
                            false,
                            getString(R.string.pic_share_title),
                            getString(R.string.pic_share_desc),
                            fileDestUri,
                            "",
                            true,
                            false,
                            new StringListener() {
                                @Override
                                public void onError(String msg) {
                                    fontShareSuccess();
                                    ToastUtils.showWithDuration(FontDetailActivity.this, "分享成功", ToastUtils.defaultShortDuration);
                                    dialog.dismiss();
                                }
                            });

                    dialog.dismiss();
                    AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 85);
                }
            });
            //取消
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //关闭时回收图片
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                // The bitmap passed in is recycled however the sheet closes, so it must not be
                // used after that. A failure to recycle is only logged.
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    //管理弹窗
    private void showManageDialog() {
        // Bottom menu for the owner's font. Edit reloads the font through fontWriteHelper, h5
        // opens the draft detail page, export runs the same flow as the export button, and
        // feedback opens the feedback dialog. These four close the dialog at once. Cancel and taps
        // on the root view go through closeManageDialog, so the menu slides out first.
        final Dialog dialog = new Dialog(this, R.style.dialog_theme);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View manageView = inflater.inflate(R.layout.font_detail_manager_dialog, null);
        dialog.setContentView(manageView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_theme);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        final LinearLayout menuLayout = (LinearLayout) manageView.findViewById(R.id.font_detail_manager_dialog_menu);
        TextView edit = (TextView) manageView.findViewById(R.id.font_detail_manager_dialog_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 208);
                fontWriteHelper.loadFontById("" + fontInfo.getZiku_id());
            }
        });
        TextView h5 = manageView.findViewById(R.id.font_detail_manager_dialog_h5_detail);
        h5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 209);
                FontDraftDetailActivity.start(FontDetailActivity.this, fontInfo.getZiku_id()
                        + "");
            }
        });
        TextView exportButton = (TextView) manageView.findViewById(R.id.font_detail_manager_dialog_file_export);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 174);
                exportFontFile();
            }
        });
        TextView feedback = (TextView) manageView.findViewById(R.id.font_detail_manager_dialog_feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 210);
                openFeedBackDialog();
            }
        });
        TextView cancel = (TextView) manageView.findViewById(R.id.font_detail_manager_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeManageDialog(dialog, menuLayout);
            }
        });
        // A tap on the root view itself counts as cancel.
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeManageDialog(dialog, menuLayout);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        // 加入动画
        Animation bottomIn = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        // The slide-in starts after show, once the menu is in a visible window.
        bottomIn.setInterpolator(new AccelerateDecelerateInterpolator());
        menuLayout.startAnimation(bottomIn);
    }

    private void updateFontFileStatus() {
    }

    private void showRightPage() {
        // Switches to the loaded state. Both page-state methods do nothing once onDestroy has
        // cleared fontSample, so late calls change nothing. The guide overlay appears only on the
        // owner's own fonts, and only until it has been dismissed once; this is tracked per user
        // id by the font_show_guide preference.
        if (fontSample != null) {
            myFontGuideBarLL.setVisibility(View.VISIBLE);
            if (fontInfo.isSelf()
                    && !ConfigPrefs.getBoolean(FontDetailActivity.this, "font_show_guide" +
                    UserSession.getInstance().getUserId(), false)) {
                rlFontShowGuide.setVisibility(View.VISIBLE);
            }
            noNetRL.setVisibility(View.GONE);
            htmlContent.setVisibility(View.VISIBLE);
            headCutPic.setVisibility(View.VISIBLE);
            clInfo.setVisibility(View.VISIBLE);
            headCutPic.setClickable(true);
        }
    }

    private void showNoNetWork() {
        // In the error state the cut button keeps its place in the layout but is invisible and
        // cannot be clicked, so no capture starts without a page.
        if (fontSample != null) {
            mLayoutWaiting.setVisibility(View.GONE);
            clInfo.setVisibility(View.GONE);
            myFontGuideBarLL.setVisibility(View.GONE);
            rlFontShowGuide.setVisibility(View.GONE);
            noNetRL.setVisibility(View.VISIBLE);
            htmlContent.setVisibility(View.GONE);
            headCutPic.setVisibility(View.INVISIBLE);
            headCutPic.setClickable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any running draft detail screen is finished first. The rest keeps its order: the helper
        // needs the activity, initData fills fontInfo, and initView builds the views that loadData
        // then updates.
        super.onCreate(savedInstanceState);
        if (ActivityStack.isRunning(FontDraftDetailActivity.class)) {
            ActivityStack.finishMatching(FontDraftDetailActivity.class);
        }
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        fontWriteHelper = new FontCreateDispatcher(FontDetailActivity.this);
        initData();
        initView();
        loadData();

    }

    @Override
    public void bindEventByQsPlugin() {
        // Subscribes this activity to written-font events and refresh events through two handlers;
        // unbindEventByQsPlugin removes both registrations together.
        EventHelper.register(this,
                new EventHandler[]{new MyFontsWrittenHandler(this, MainMyFontsWrittenItem.class),
                        new FontDetailEventHandler(this, MessageEventRefresh.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Taps that SystemUtil reports as too fast are dropped before any branch runs.
        if (SystemUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.rl_font_show_guide:
                // Dismissing the guide stores the flag under the current user id, so the overlay
                // does not come back for that user.
                if (rlFontShowGuide.getVisibility() == View.VISIBLE) {
                    ConfigPrefs.putBoolean(FontDetailActivity.this, "font_show_guide" +
                            UserSession.getInstance().getUserId(), true);
                    rlFontShowGuide.setVisibility(View.GONE);
                }
                break;
            case R.id.head_left_layout:
                //关闭
                onBackPressed();
                break;
            case R.id.activity_font_detail_product_edit:
                AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 173);
                // Same download-or-proceed flow as exportFontFile, but with downloadingType 1, so
                // completion continues to product making.
                if (fontInfo.getStatus() == 2) {
                    //已下载，可直接进入下一步
                    useFontForProduct();
                } else {
                    downloadingType = 1;
                    if (fontInfo.getDownloading()) {
                        startWaitingDialog(FontDetailActivity.this);
                    } else {
                        downLoadTTFFile();
                    }
                }
                break;
            case R.id.activity_font_detail_buy_layout:
                AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 179);
                final TypefaceBean typefaceBean = new TypefaceBean();
                typefaceBean.setZikuName(fontInfo.getZiku_name());
                typefaceBean.setZikuId(String.valueOf(fontInfo.getZiku_id()));
                typefaceBean.setZikuBigPic(fontInfo.getTmpic());
                typefaceBean.setFontPrice(String.valueOf(fontInfo.getPrice()));
                // Message spans, with p standing for the length of the price string. Bold covers 0
                // to p + 11: the 10-character prefix, the price and the currency character. Black
                // covers the prefix, red covers 10 to p + 11 (the price and currency character),
                // and gray covers the rest. Example: a price of "9.9" gives bold 0 to 14 and red
                // 10 to 14.
                SpannableString ss = new SpannableString("朋友，这款字体需付费" + typefaceBean.getFontPrice() + "元\n" +
                        "注：付费后当前字体可永久使用\n并且可以获得精修字体文件。");
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
                        typefaceBean.getFontPrice().length() + 11,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置粗体
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blcak)), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_out_red)), 10, typefaceBean.getFontPrice().length() + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_666666)), typefaceBean.getFontPrice().length() + 11, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                CommonDialog dialog = new CommonDialog();
                // Confirming opens ActivityPayment for result with request code 10000 and the font
                // bean. onActivityResult handles the reply.
                dialog.setTitle(R.string.tip_dlg_title).setMessage("朋友，这款字体需付费" + typefaceBean.getFontPrice() + "元\n" +
                        "注：付费后当前字体可永久使用\n并且可以获得精修字体文件。")
                        .setPositiveButton(1, "我愿意")
                        .setOnClickListener(new BaseDialog.ClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 1) {
                                    startActivityForResult(new Intent(FontDetailActivity.this
                                            , ActivityPayment.class).putExtra("typefaceBean",
                                            typefaceBean), 10000);
                                }
                            }
                        })
                        .setCancelAble(false);
                dialog.setCloseIconVisibility(true);
                dialog.show(FontDetailActivity.this);
                break;
            case R.id.head_right_rl_sails:
                // fragment is assigned whenever loadData makes this button visible.
                fragment.refresh();
                drawerMain.openDrawer(Gravity.END);
                break;
            case R.id.activity_font_detail_manage:
                AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 207);
                showManageDialog();
                break;
            case R.id.no_net_iv:
                //无网时，重新请求
                loadData();
                break;
            case R.id.head_right_rl_cut:
                AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 81);
                // Capturing waits until mCanShare is set after the page has finished loading.
                // Earlier taps get a still-loading toast.
                if (mCanShare) {
                    saveCutPicTemp();
                } else {
                    ToastUtils.showResId(R.string.cut_share_str_loading);
                }
                break;
            case R.id.activity_font_detail_file_export:
                AnalyticsEvents.reportEvent(FontDetailActivity.this, null, 174);
                exportFontFile();
                break;
            case R.id.activity_font_detail_zan: {
                //点赞
                if ("1".equals(fontInfo.getIs_good()) && !waitingFavor) {
                    waitingFavor = true;
                    getDianZanStatus();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void getDianZanStatus() {
    }

    @Override
    protected void onDestroy() {
        // Closes the waiting dialog, releases the writer helper and drops this screen's download
        // listener, then detaches the WebView. The WebView is destroyed only when no draft detail
        // screen is running. Detaching comes first because WebView.destroy expects the view to be
        // out of the view hierarchy.
        super.onDestroy();
        closeWaitingDialog();
        fontWriteHelper.release();

        removeDownloadCallback();

        webViewLayout.removeAllViews();
        if ( !ActivityStack.isRunning(FontDraftDetailActivity.class )) {

            if (fontSample != null) {
            // Loads a blank page first to stop the sample page, then frees memory, destroys the
            // view and clears leak-prone references before dropping the field.
            fontSample.loadUrl("about:blank");
            fontSample.freeMemory();
            fontSample.destroy();
            fontSample.removeAllViews();
                SystemUtil.fixWebViewLeak(fontSample);
            fontSample = null;
            }
        }
    }


    /**
     * Applies a written-font event only when its id matches this font, compared as strings. It
     * marks the font as paid and stores both URL fields and the order date.
     */
    public void onEventMainThread(MainMyFontsWrittenItem event) {
        if (TextUtils.equals(fontInfo.getZiku_id() + "", event.getZiku_id())) {
            fontInfo.setIs_pay(1);
            fontInfo.setTtf_url(event.getTtf_url());
            fontInfo.setTtfurl(event.getTtf_url());
            fontInfo.setOrder_date(event.getOrder_date());
            updateFontFileStatus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two replies. The change-email screen returning OK restarts the profile request
        // the email share needs. The payment screen returning 10000 with this font's id swaps the
        // buy button for export, but only if commodity type is 1, is_pay is already 1 and Wi-Fi is
        // connected or connecting; otherwise the buttons stay as they are.
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE_CHANGE_EMAIL == requestCode) {
            //从修改邮箱界面返回的
            if (resultCode == Activity.RESULT_OK) {
                startWaitingDialog(FontDetailActivity.this);
                PersonalRequests.getInstance().getUserDetailInfo(mListener);
            }
        }
        if (requestCode == 10000 && resultCode == 10000) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String fontId = bundle.getString("ziku_id");
                if (fontId != null
                        && Integer.parseInt(fontId) == fontInfo
                        .getZiku_id()) {
                    if (fontInfo.getCommodityType() == 1) {
                        if (fontInfo.getIs_pay() == 1) {
                            if (NetworkState.isWifiConnectingOrConnected(FontDetailActivity.this)) {
                                buyButton.setVisibility(View.GONE);
                                exportButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps every navigation inside the sample WebView, drops history on each visit, cancels pages
     * that have certificate errors, and turns sharing on a little after a page finishes loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private class FontWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing history after each update leaves only the current page, so back navigation
            // inside the WebView has nowhere to go.
            view.clearHistory();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Once onDestroy has cleared fontSample, a page that finishes late leaves mCanShare
            // untouched.
            if (fontSample != null) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
                //页面加载完成2秒后允许截图分享
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCanShare = true;
                            }
                        });
                    }
                }, 2000);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded into this same view and reported as handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书错误时取消加载
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * The overloads default showChannel to false and fromActivity to 0, which differs from
     * FROM_ACTIVITY_FONT_MARKET.
     */
    public static void start(Context context, String fontId, String fontName, String userId,
                             String userName, int act_id, String act_name) {
        start(context, fontId, fontName, userId, userName, act_id, act_name,
                false, 0);
    }

    public static void start(Context context, String fontId, String fontName, String userId,
                             String userName, int act_id, String act_name, int fromActivity) {
        start(context, fontId, fontName, userId, userName, act_id, act_name,
                false, fromActivity);
    }

    public static void start(Context context, String fontId, String fontName, String userId,
                             String userName, int act_id, String act_name, boolean
                                     showChannel) {
        start(context, fontId, fontName, userId, userName, act_id, act_name, showChannel,
                0);
    }

    /**
     * @param fontId      字体id
     * @param fontName    字体名称
     * @param userId      用户ID
     * @param userName    用户名称
     * @param actId       活动id
     * @param actName     活动名称
     * @param showChannel 是否看频道详情
     */
    private static void start(Context context, String fontId, String fontName, String userId,
                              String userName, int actId, String actName,
                              boolean showChannel, int fromActivity) {
        // Builds a partial record from the caller's strings. Ownership is decided by comparing the
        // parsed user id with the session, and a non-numeric id becomes 0. loadData overwrites
        // these fields once the server answers.
        LogUtil.logWarning("test", "start fontdetail activity, fontId=" + fontId);
        FontDetailItemPHP fontInfo = new FontDetailItemPHP();
        fontInfo.setZiku_id(NumberUtils.parseIntOrZero(fontId));
        fontInfo.setZiku_name(fontName);
        fontInfo.setUser_id(userId);
        fontInfo.setCreateUserId(userId);
        if (NumberUtils.parseIntOrZero(userId) ==
                UserSession.getInstance().getUserId()) {
            fontInfo.setOwner_name(UserSession.getInstance().getUserName());
            fontInfo.setUser_name(UserSession.getInstance().getUserName());
            fontInfo.setSelf(true);
        } else {
            fontInfo.setSelf(false);
            fontInfo.setOwner_name(userName);
            fontInfo.setUser_name(userName);
        }
        fontInfo.setAct_id(actId);
        fontInfo.setAct_name(actName);
        Intent intent = new Intent(context, FontDetailActivity.class);
        intent.putExtra("fontInfo", fontInfo);
        intent.putExtra("auto_show_channel", showChannel);
        intent.putExtra(FROM_ACTIVITY, fromActivity);
        context.startActivity(intent);
    }

    /**
     * Inflates the spinner layout, starts its frame animation, and shows a centered dialog that
     * can be cancelled. Each opening is matched by a closeWaitingDialog call, which stops the
     * animation and clears both fields. The content view is set after show.
     */
    private void startWaitingDialog(Context context) {
        progressDialog = new AppCompatDialog(context, R.style.progressdialog_backnotdim);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout
                .font_detail_dialog, null);
        Window dialogWindow = progressDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        ImageView installingIV = ((ImageView) layout.findViewById(R.id
                .font_detail_dialog_progress_image));
        // The spinner is the image's background drawable, and it must be an AnimationDrawable or
        // this cast fails.
        animationDrawable = (AnimationDrawable) installingIV.getBackground();
        animationDrawable.start();
        progressDialog.setCancelable(true);
        progressDialog.show();
        progressDialog.setContentView(layout);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this instance for a new font. setIntent makes initData read the new extras, and
        // loadData then refreshes everything from the server without rebuilding the views.
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        loadData();
    }

    /**
     * 使用该字体制作产品
     */
    private void useFontForProduct() {
        // Coming from the font market, the screen does not open the editor. It posts a close event
        // aimed at FontCategoryActivity by simple name and a message event carrying fontInfo, then
        // finishes. Otherwise it opens ProductEditActivity for this font's id.
        if (fromActivity == FROM_ACTIVITY_FONT_MARKET) {
            //关闭界面，让字体市场，进行写字
            EventHelper.eventPost(new CloseFontEvent(1,
                    FontCategoryActivity.class.getSimpleName()));
            EventHelper.eventPost(new FontMessageEvent<>(1, fontInfo));
            finish();
            overridePendingTransition(R.anim.fast_alpha_out, R.anim.slide_out_right);
            return;
        }
        useTTFMakeProduct();
    }

    /**
     * 直接使用字体,制作产品
     */
    private void useTTFMakeProduct() {
        ProductEditActivity.start(FontDetailActivity.this, String.valueOf(fontInfo.getZiku_id
                ()));
    }

    /**
     * Activity.onTouchEvent is reached only by touches that no view consumed, so taps on empty
     * areas hide the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //隐藏输入法
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Plays the same exit animation the screen uses when it closes itself elsewhere.
        super.onBackPressed();
        overridePendingTransition(R.anim.fast_alpha_out, R.anim.slide_out_right);
    }


    /**
     * Forwards refresh events to the info bar. fontShareSuccess posts one of these after a share
     * has been counted.
     */
    public void onEventMainThread(MessageEventRefresh event) {
        clInfo.onMessageEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the navigation-bar bottom margin to the root layout on every focus change.
        super.onWindowFocusChanged(hasFocus);
        View rlRootDetail = findViewById(R.id.rl_font_detail);
        setViewMarginBottomToFixNavigationBar(rlRootDetail);
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    protected void onResume() {
        // When this screen comes back to the front, any payment or order detail screen still on
        // the activity stack is finished.
        super.onResume();
        SystemUtil.setFlymeLightStatusBar(this);
        updateFontFileStatus();
        if (ActivityStack.isRunning(ActivityPayment.class)) {
            ActivityStack.finishMatching(ActivityPayment.class);
        }
        if (ActivityStack.isRunning(OrderDetailActivity.class)) {
            ActivityStack.finishMatching(OrderDetailActivity.class);
        }
    }

}
