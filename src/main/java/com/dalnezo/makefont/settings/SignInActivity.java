/*
 * Drives a daily sign-in card: it shows the date in several formats, lets the user type text in a
 * chosen typeface, captures the card as a bitmap to sign in, and then offers a share panel.
 * initData asks the SignInPresenter for the default text and the sign status. The public methods
 * onCheckSingComplete, showDefaultDocument, onStartSign and onSignSuccess update the views from
 * what they are given. mInfo holds the current sign state and decides what the sign button does.
 * The MotionLayout end state is the open share panel, whose composed image is kept in shareBitmap
 * for the share buttons.
 */
package com.dalnezo.makefont.settings;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UuConfig;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commview.softInput.SoftInputEventListener;
import com.dalnezo.makefont.commview.softInput.TypefaceSoftInputView;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.ModelSignCheckedInfo;
import com.dalnezo.makefont.main.event2.FontItemHolder;
import com.dalnezo.makefont.settings.presenter.SignInPresenter;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.DateUtil;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SensitiveWordChecker;
import com.dalnezo.makefont.util.TypefaceLoader;
import com.dalnezo.makefont.share.ShareChannel;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

public class SignInActivity extends BaseActivitySupport<SignInPresenter> implements View.OnClickListener {
    private MotionLayout view_motion;

    private TextView tv_day;
    private TextView tv_month_year;
    private EditText et_input;
    private TextView tv_chinese_date;
    private ImageView iv_shoot;
    private TextView tv_font_name;
    private TextView tv_luck_desc;
    private TextView tv_signed_tips;
    private TextView tv_sign_in;
    private TextView tv_sign_in_share_tips;
    private TextView tv_share_dlg_title;
    private View vg_current_share;
    private ImageView iv_last_share;
    private View vg_user_info;
    private View vg_share_content;
    private TextView tv_user_desc;

    private TypefaceSoftInputView softInputView;
    /**
     * Set by onCheckSingComplete and read by the sign button, so that call must come before the
     * first sign tap.
     */
    private ModelSignCheckedInfo mInfo;
    /**
     * Set only when the share panel opens; null until then.
     */
    private Bitmap shareBitmap;

    @Override
    public void bindEventByQsPlugin() {
        // Routes FontItemHolder events to this activity through a SignInEventHandler;
        // unbindEventByQsPlugin removes it.
        EventHelper.register(this, new EventHandler[]{new SignInEventHandler(this, FontItemHolder.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    public Object createPresenter() {
        SignInPresenter presenter = new SignInPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getPresenter().loadShareDocument();
        getPresenter().fetchSignCheckInfo();
    }

    public int getShootImageWidth() {
        // Reads the laid-out width, which is 0 before the first layout pass.
        return iv_last_share.getWidth();
    }

    void initSoftKeyboard() {
        softInputView = new TypefaceSoftInputView(getContext());
        // Bold and color changes are disabled, so only the typeface can change; each selection is
        // echoed in tv_font_name as "字 " plus the font name.
        softInputView.setEnableChangeBold(false);
        softInputView.setEnableChangeColor(false);
        softInputView.attach(this, et_input);
        softInputView.setSoftInputEventListener(new SoftInputEventListener() {
            @Override
            public void onTypefaceSelected(FontItem fontItem) {
                String fontStr = "字 " + fontItem.fontName;
                tv_font_name.setText(fontStr);
            }

            @Override
            public void onContentOffsetChanged(float v) {

            }
        });
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View rootView = super.initView(inflater);
        view_motion = rootView.findViewById(R.id.view_motion);
        tv_day = rootView.findViewById(R.id.tv_day);
        tv_month_year = rootView.findViewById(R.id.tv_month_year);
        et_input = rootView.findViewById(R.id.et_input);
        tv_chinese_date = rootView.findViewById(R.id.tv_chinese_date);
        iv_shoot = rootView.findViewById(R.id.iv_shoot);
        tv_font_name = rootView.findViewById(R.id.tv_font_name);
        tv_luck_desc = rootView.findViewById(R.id.tv_luck_desc);
        tv_signed_tips = rootView.findViewById(R.id.tv_signed_tips);
        tv_sign_in = rootView.findViewById(R.id.tv_sign_in);
        tv_sign_in_share_tips = rootView.findViewById(R.id.tv_sign_in_share_tips);
        tv_share_dlg_title = rootView.findViewById(R.id.tv_share_dlg_title);

        vg_share_content = rootView.findViewById(R.id.vg_share_content);

        iv_last_share = rootView.findViewById(R.id.iv_last_share);
        vg_current_share = rootView.findViewById(R.id.vg_current_share);
        vg_user_info = rootView.findViewById(R.id.vg_user_info);
        ImageView iv_user_header = rootView.findViewById(R.id.iv_user_header);
        TextView tv_user_name = rootView.findViewById(R.id.tv_user_name);
        tv_user_desc = rootView.findViewById(R.id.tv_user_desc);
        ImageLoader2.loadImageWithError(iv_user_header, R.drawable.bg_onlineimg_default_userportrait, UuConfig.getInstance().getUurl());
        tv_user_name.setText(UuConfig.getInstance().getUname());

        // User drags cannot move the share panel; it opens and closes only through transitionToEnd
        // and transitionToStart.
        view_motion.setInteractionEnabled(false);


        rootView.findViewById(R.id.vg_sign_in).setOnClickListener(this);
        iv_shoot.setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_qzone).setOnClickListener(this);

        // The day number and vertical date use a bundled asset font rather than the input
        // typeface.
        Typeface typeface = TypefaceLoader.loadAssetTypeface(getAssets(), "fonts/方正中粗宋雅简体.TTF");
        tv_chinese_date.setTypeface(typeface);
        tv_day.setTypeface(typeface);

        initSoftKeyboard();
        return rootView;
    }

    @Override
    public void onBackPressed() {
        // Progress 1 means the share panel is open, so Back closes it instead of leaving.
        if (view_motion.getProgress() == 1) {
            showOrHideShareDialog(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * info must be non-null; bitmap may be null even when the user has signed.
     */
    public void onCheckSingComplete(ModelSignCheckedInfo info, Bitmap bitmap) {
        mInfo = info;
        long mills = info.date;
        // mills is info.date; the three parts are joined with bracket marks before being stacked
        // vertically.
        String chineseDate = DateUtil.formatChineseYear(mills) + "︻" + DateUtil.formatChineseMonth(mills) + "︼" + DateUtil.formatChineseDay(mills);
        // 竖排显示：每个字符占一行
        StringBuilder sb = new StringBuilder();
        // Puts a newline after every character except the last: "ABC" becomes "A\nB\nC".
        for(int i = 0, size = chineseDate.length(); i < size; i++){
            sb.append(chineseDate.charAt(i));
            if(i != size - 1){
                sb.append('\n');
            }
        }
        tv_chinese_date.setText(sb.toString());
        String dayStr = DateUtil.formatDay(mills);
        tv_day.setText(dayStr);
        tv_month_year.setText(DateUtil.formatMonthYear(mills));
        // Three states: signed with a saved image shows that image; signed without one keeps the
        // card but locks the input and shows the signed tip; not signed shows the editable card
        // and the sign label.
        if (info.hasSigned()) {
            tv_sign_in.setText("分享");
            tv_sign_in_share_tips.setVisibility(View.VISIBLE);
            if (bitmap != null) {
                vg_current_share.setVisibility(View.GONE);
                iv_last_share.setVisibility(View.VISIBLE);
                iv_last_share.setImageBitmap(bitmap);
            } else {
                LogUtil.logWarning(initTag(), "onCheckSingComplete........user has sign but bitmap is null");
                vg_current_share.setVisibility(View.VISIBLE);
                tv_signed_tips.setVisibility(View.VISIBLE);
                iv_last_share.setVisibility(View.GONE);
                et_input.setEnabled(false);
            }
        } else {
            tv_sign_in.setText("签到");
            vg_current_share.setVisibility(View.VISIBLE);
            tv_signed_tips.setVisibility(View.INVISIBLE);
            iv_last_share.setVisibility(View.GONE);
        }
        String countStr=String.valueOf(info.totalWriteFontCount);
        String persentStr=String.valueOf(info.totalWritePer);
        // The string resource takes the written-character count and the percentage as its two
        // format arguments.
        String desc=getResources().getString(R.string.sing_in_share_write_info,countStr,persentStr);
        tv_user_desc.setText(desc);
        // Called last so the content view appears only after every field is filled.
        showContentView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                activityFinish();
                break;
            case R.id.iv_share_wechat:
                // All four share channels send shareBitmap, which showOrHideShareDialog(true) sets
                // when it opens the panel.
                getPresenter().uploadSignImage(ShareChannel.WECHAT, shareBitmap);
                break;
            case R.id.iv_share_friend_circle:
                getPresenter().uploadSignImage(ShareChannel.FRIEND_CIRCLE, shareBitmap);
                break;
            case R.id.iv_share_qq:
                getPresenter().uploadSignImage(ShareChannel.QQ_FRIEND, shareBitmap);
                break;
            case R.id.iv_share_qzone:
                getPresenter().uploadSignImage(ShareChannel.QQ_SPACE, shareBitmap);
                break;
            case R.id.iv_shoot:
                showOrHideShareDialog(false);
                break;
            case R.id.vg_sign_in:
                softInputView.close();
                // Once signed, the button only opens sharing. Otherwise signing needs
                // mInfo.signPicUrl: if it is null the tap does nothing, empty text signs straight
                // away, and other text first goes to the presenter's sensitive-word check.
                if (mInfo.hasSigned()) {
                    showOrHideShareDialog(true);
                } else {
                    if (mInfo.signPicUrl != null) {
                        String text = et_input.getText().toString();
                        if (CharSequenceUtil.isEmpty(text)) {
                            onStartSign();
                        } else {
                            getPresenter().checkSensitiveText(text);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sensitive-word data is released only when this screen is destroyed.
        SensitiveWordChecker.release();
    }

    public void onEvent(FontItemHolder holder) {
        initTag();
        // A FontItemHolder event reloads the soft input panel.
        softInputView.refreshPanel();
    }

    public void onSignSuccess() {
        // Work is posted instead of run at once. It marks mInfo signed so the next sign tap opens
        // sharing, locks the input, and opens the share panel.
        post(new Runnable() {
            @Override
            public void run() {
                initTag();
                if (mInfo != null) {
                    mInfo.setSigned(true);
                }
                tv_sign_in_share_tips.setVisibility(View.VISIBLE);
                tv_sign_in.setText("分享");
                tv_share_dlg_title.setText("签到成功！修改字体次数+1");
                et_input.setEnabled(false);
                tv_signed_tips.setVisibility(View.VISIBLE);
                showOrHideShareDialog(true);
            }
        });
    }

    public void onStartSign() {
        post(new Runnable() {
            @Override
            public void run() {
                // The input is disabled and the signed tip shown only for the capture, so the
                // bitmap includes the tip; both are restored right after.
                et_input.setEnabled(false);
                tv_signed_tips.setVisibility(View.VISIBLE);
                // Posting on the tip view delays the capture until the visibility change has been
                // applied.
                tv_signed_tips.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapUtils.viewToBitmap(vg_share_content);
                        tv_signed_tips.setVisibility(View.INVISIBLE);
                        et_input.setEnabled(true);
                        // Upload target is signPicUrl, a slash if missing, then date plus .png:
                        // "a/b" with date 123 gives "a/b/123.png".
                        StringBuilder sb = new StringBuilder(mInfo.signPicUrl);
                        if (!mInfo.signPicUrl.endsWith("/")) {
                            sb.append("/");
                        }
                        sb.append(mInfo.date).append(".png");
                        getPresenter().signInWithImage(sb.toString(), bitmap);
                    }
                });
            }
        });
    }

    /**
     * A null doc leaves both the input and the luck line untouched.
     */
    public void showDefaultDocument(String doc) {
        if (doc == null) {
            return;
        }
        // Text is split on #: part 0 fills the input, part 1 follows 宜 and part 2 follows 忌;
        // "x#y#z" gives input x and "宜 y 忌 z".
        String[] split = doc.split("#");
        // The check matters because "#" alone splits to an empty array; then the input keeps its
        // text and the luck line is cleared.
        if (split.length > 0) {
            et_input.setText(split[0]);
        }
        StringBuilder sb = new StringBuilder();
        if (split.length > 1) {
            sb.append("宜 ").append(split[1]);
        }
        if (split.length > 2) {
            sb.append(" 忌 ").append(split[2]);
        }
        tv_luck_desc.setText(sb.toString());
    }

    void showOrHideShareDialog(boolean show) {
        if (show) {
            // The share image is composed again from the card and user info each time the panel
            // opens, so it reflects the latest text.
            shareBitmap = getPresenter().composeShareImage(vg_share_content, vg_user_info);
            iv_shoot.setImageBitmap(shareBitmap);
            view_motion.transitionToEnd();
        } else {
            view_motion.transitionToStart();
        }
    }
}
