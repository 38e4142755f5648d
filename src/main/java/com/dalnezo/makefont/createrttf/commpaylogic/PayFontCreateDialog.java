/*
 * Builds a configurable dialog with a title, a message, up to three action buttons, a
 * struck-through pay line with a price, an optional close icon and an optional sign-for-free link.
 * Each setter stores a ButtonConfig or a flag and returns the dialog for chaining. No view is
 * touched until initData applies every stored config through setView, which hides any part whose
 * config is null. Clicks report an int code to the inherited listener: a button's own action
 * value, 1 for the pay row, or 555 for the sign-for-free link. Each click handler dismisses the
 * dialog, except when a fast-click guard returns early.
 */
package com.dalnezo.makefont.createrttf.commpaylogic;

import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.util.ColorStateListFactory;
import com.dalnezo.makefont.util.DeviceUtils;

public class PayFontCreateDialog extends BaseDialog {
    /**
     * These are stored by the setters and read only in initData; a null config hides its view.
     */
    private ButtonConfig title;
    private ButtonConfig message;
    private ButtonConfig pay;
    private ButtonConfig price;
    private ButtonConfig neutralButton;
    private ButtonConfig positiveButton;
    private ButtonConfig negativeButton;
    /**
     * Both flags default to false, so the close icon and the sign-for-free link stay hidden unless
     * their setters are called.
     */
    private boolean showCloseIcon;
    private boolean showSignForFree;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_pay_rmb;
    private TextView tv_price;
    private TextView tv_neutral;
    private TextView tv_positive;
    private TextView tv_negative;
    private View iv_close;
    private View vg_pay;
    private View vg_main;
    private TextView tv_pay;
    private View view_line_0;
    private View view_line_1;
    private View tv_sign_for_free;

    @Override
    protected int contentViewLayoutId() {
        return R.layout.dialog_pay_fontcreate;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);
        this.tv_title = (TextView) view.findViewById(R.id.tv_title);
        this.tv_message = (TextView) view.findViewById(R.id.tv_message);
        this.tv_positive = (TextView) view.findViewById(R.id.tv_positive);
        this.tv_neutral = (TextView) view.findViewById(R.id.tv_neutral);
        this.tv_negative = (TextView) view.findViewById(R.id.tv_negative);
        this.iv_close = view.findViewById(R.id.iv_close);
        this.vg_pay = view.findViewById(R.id.vg_pay);
        this.view_line_0 = view.findViewById(R.id.view_line_0);
        this.view_line_1 = view.findViewById(R.id.view_line_1);
        this.tv_pay_rmb = view.findViewById(R.id.tv_pay_rmb);
        this.vg_main = view.findViewById(R.id.vg_main);
        this.tv_pay = view.findViewById(R.id.tv_pay);
        this.tv_price = view.findViewById(R.id.tv_price);
        this.tv_sign_for_free = view.findViewById(R.id.tv_sign_for_free);

        // setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing, so
        // both tv_pay and tv_pay_rmb are drawn crossed out.
        tv_pay.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG|TextPaint.ANTI_ALIAS_FLAG);
        tv_pay_rmb.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG|TextPaint.ANTI_ALIAS_FLAG);

        return view;
    }

    @Override
    protected void initData() {
        //title
        setView(tv_title, title);
        //message
        setView(tv_message, message);
        //按钮
        setView(tv_positive, positiveButton);
        // Buttons follow the same rule as the title and message: a missing config means the view
        // is gone.
        setView(tv_neutral, neutralButton);
        setView(tv_negative, negativeButton);
        //pay
        //price
        if(pay == null){
            // tv_pay_rmb has no config of its own, so it is hidden together with tv_pay when
            // setPay was never called.
            tv_pay_rmb.setVisibility(View.GONE);
        }
        setView(tv_pay, pay);
        setView(tv_price, price);
        //x按钮
        if (showCloseIcon) {
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setOnClickListener(this::onCloseClicked);
        } else {
            iv_close.setVisibility(View.GONE);
        }
        // Visibility and the listener both follow showSignForFree; when it is false, no listener
        // is attached.
        tv_sign_for_free.setVisibility(showSignForFree?View.VISIBLE:View.GONE);
        if(showSignForFree) {
            tv_sign_for_free.setOnClickListener(this::onSignForFreeClicked);
        }
        //支付项点击时间
        vg_pay.setOnClickListener(this::onPayClicked);
        //dialog点击事件
        vg_main.setOnClickListener(this::onBackgroundClicked);
        //分隔线
        int visibleButtonCount = getVisibilityButtonCount();
        // The divider depends on the button count: three buttons show view_line_0, exactly two
        // show view_line_1, and zero or one hide both. For example, positive plus negative gives
        // 2, so only view_line_1 appears.
        view_line_0.setVisibility(visibleButtonCount == 3 ? View.VISIBLE : View.GONE);
        view_line_1.setVisibility(visibleButtonCount == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams lp) {
        //实际上就是让窗口的宽是全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height wraps the content, so the window is only as tall as its laid-out views.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Applies one config to one TextView. A non-empty string wins over a resource id; with an
     * empty string and textRes 0, the view keeps the text it already had. Clickable configs get
     * the pressed-state colour list and a click listener, while the others get the plain colour
     * and no listener.
     */
    private void setView(TextView view, ButtonConfig config) {
        if (config == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(config.text)) {
                view.setText(config.text);
            } else if (config.textRes != 0) {
                view.setText(config.textRes);
            }
            if (config.clickable) {
                view.setTextColor(config.textColorStates);
                view.setOnClickListener(v -> {
                    onButtonClicked(config, v);
                });
            } else {
                view.setTextColor(config.textColor);
            }
        }
    }

    private void onBackgroundClicked(View v) {
        // Tapping vg_main closes the dialog without reporting any code to the listener.
        dismissAllowingStateLoss();
    }

    private void onCloseClicked(View v) {
        dismissAllowingStateLoss();
    }

    private void onSignForFreeClicked(View v) {
        if (DeviceUtils.isFastClick()) {
            return;
        }
        // Dismissal is requested before the listener is notified, and code 555 identifies this
        // link to the listener.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onClick(555);
        }
    }

    private void onPayClicked(View v){
        if (DeviceUtils.isFastClick()) {
            return;
        }
        dismissAllowingStateLoss();
        if (listener != null) {
            // Reports 1 for the pay row, in the same way that buttons report their action value.
            listener.onClick(1);
        }
    }

    private void onButtonClicked(ButtonConfig action, View v) {
        if (DeviceUtils.isFastClick()) {
            return;
        }
        // Unlike the pay row and the sign-for-free link, buttons notify the listener first and
        // dismiss afterwards.
        if (listener != null) {
            listener.onClick(action.action);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Counts the non-null button configs; since setView shows exactly those, this equals the
     * number of visible buttons.
     */
    private int getVisibilityButtonCount() {
        int count = 0;
        if (positiveButton != null) {
            count++;
        }
        if (negativeButton != null) {
            count++;
        }
        if (neutralButton != null) {
            count++;
        }
        return count;
    }

    public PayFontCreateDialog setTitle(int textRes) {
        // In the two-argument overloads, the second argument is used as the colour value itself,
        // as 0xff222222 is here, not looked up as a resource.
        this.title = new ButtonConfig(0, textRes, 0xff222222, false);
        return this;
    }

    public PayFontCreateDialog setTitle(int textRes, int textColorRes) {
        this.title = new ButtonConfig(0, textRes, textColorRes, false);
        return this;
    }

    public PayFontCreateDialog setTitle(String text) {
        this.title = new ButtonConfig(0, text, 0xff222222, false);
        return this;
    }

    public PayFontCreateDialog setTitle(String text, int textColorRes) {
        this.title = new ButtonConfig(0, text, textColorRes, false);
        return this;
    }

    public PayFontCreateDialog setMessage(int textRes) {
        this.message = new ButtonConfig(0, textRes, 0xff444444, false);
        return this;
    }

    public PayFontCreateDialog setMessage(int textRes, int textColorRes) {
        this.message = new ButtonConfig(0, textRes, textColorRes, false);
        return this;
    }

    public PayFontCreateDialog setMessage(String text) {
        this.message = new ButtonConfig(0, text, 0xff444444, false);
        return this;
    }

    public PayFontCreateDialog setMessage(String text, int textColorRes) {
        this.message = new ButtonConfig(0, text, textColorRes, false);
        return this;
    }

    public PayFontCreateDialog setPay(String text){
        //pay支付
        this.pay = new ButtonConfig(0, text, 0xff404040, false);
        return this;
    }

    public PayFontCreateDialog setPrice(String text){
        //pay中的价格
        this.price = new ButtonConfig(0, text, 0xffff762b, false);
        return this;
    }

    public PayFontCreateDialog setCloseIconVisibility(boolean visibility) {
        this.showCloseIcon = visibility;
        return this;
    }

    public PayFontCreateDialog setShowSignForFree(boolean visibility) {
        this.showSignForFree = visibility;
        return this;
    }

    public PayFontCreateDialog setPositiveButton(int actionValue) {
        this.positiveButton =
                new ButtonConfig(actionValue, R.string.str_ok, 0xffff762b, true);
        return this;
    }

    public PayFontCreateDialog setPositiveButton(int actionValue, int textRes) {
        this.positiveButton =
                new ButtonConfig(actionValue, textRes, 0xffff762b, true);
        return this;
    }

    public PayFontCreateDialog setPositiveButton(int actionValue, String text) {
        this.positiveButton =
                new ButtonConfig(actionValue, text, 0xffff762b, true);
        return this;
    }

    public PayFontCreateDialog setPositiveButton(int actionValue, int textRes, int textColorRes) {
        this.positiveButton = new ButtonConfig(
                actionValue,
                textRes, textColorRes, true);
        return this;
    }

    public PayFontCreateDialog setPositiveButton(int actionValue, String text,
                                           int textColorRes) {
        this.positiveButton = new ButtonConfig(actionValue, text, textColorRes, true);
        return this;
    }

    public PayFontCreateDialog setNeutralButton(int actionValue) {
        this.neutralButton =
                new ButtonConfig(actionValue, R.string.tip_dlg_ok, 0xffff762b, true);
        return this;
    }

    public PayFontCreateDialog setNeutralButton(int actionValue, int textRes) {
        this.neutralButton =
                new ButtonConfig(actionValue, textRes, 0xffff762b, true);
        return this;
    }

    public PayFontCreateDialog setNeutralButton(int actionValue, String text) {
        this.neutralButton =
                new ButtonConfig(actionValue, text, 0xffff762b, true);
        return this;
    }

    public PayFontCreateDialog setNeutralButton(int actionValue, int textRes, int textColorRes) {
        this.neutralButton = new ButtonConfig(
                actionValue,
                textRes, textColorRes, true);
        return this;
    }

    public PayFontCreateDialog setNeutralButton(int actionValue, String text,
                                          int textColorRes) {
        this.neutralButton = new ButtonConfig(actionValue, text, textColorRes, true);
        return this;
    }

    public PayFontCreateDialog setNegativeButton(int actionValue) {
        this.negativeButton =
                new ButtonConfig(actionValue, R.string.str_cancel, 0xffc1c1c1, true);
        return this;
    }

    public PayFontCreateDialog setNegativeButton(int actionValue, int textRes) {
        this.negativeButton =
                new ButtonConfig(actionValue, textRes, 0xffc1c1c1, true);
        return this;
    }

    public PayFontCreateDialog setNegativeButton(int actionValue, String text) {
        this.negativeButton =
                new ButtonConfig(actionValue, text, 0xffc1c1c1, true);
        return this;
    }

    public PayFontCreateDialog setNegativeButton(int actionValue, int textRes, int textColorRes) {
        this.negativeButton = new ButtonConfig(
                actionValue,
                textRes, textColorRes, true);
        return this;
    }

    public PayFontCreateDialog setNegativeButton(int actionValue, String text,
                                           int textColorRes) {
        this.negativeButton = new ButtonConfig(actionValue, text, textColorRes, true);
        return this;
    }

    /**
     * Holds what setView needs for one text element: either a resource id or a string (the other
     * stays 0 or null), a colour, and whether it reacts to clicks with a stored action code.
     */
    private class ButtonConfig {
        private int action;
        private int textRes;
        private String text;
        private int textColor;
        private ColorStateList textColorStates;
        private boolean clickable;

        private ButtonConfig(int action, int textRes, int textColor, boolean clickable) {
            this.action = action;
            this.textRes = textRes;
            this.textColor = textColor;
            this.clickable = clickable;
            // The pressed-state colour list is built only for clickable configs, the only case in
            // which setView reads it.
            if (clickable) {
                textColorStates =
                        ColorStateListFactory.pressedColor(textColor);
            }
        }

        /**
         * In the string variant textRes stays 0, so when the string is empty setView sets no text
         * at all.
         */
        private ButtonConfig(int action, String text, int textColor, boolean clickable) {
            this.action = action;
            this.text = text;
            this.textColor = textColor;
            this.clickable = clickable;
            if (clickable) {
                textColorStates =
                        ColorStateListFactory.pressedColor(textColor);
            }
        }
    }
}
