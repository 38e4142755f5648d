/*
 * Builds a text-input dialog with the same title, message, close icon and three-button behavior as
 * CommonDialog, plus an EditText whose contents callers read through getInputString. The setters
 * store ButtonInfo values, and initData, called after initView has looked up the views, applies
 * them. Button and close taps report a result code to the inherited listener and dismiss the
 * dialog. The close code is taken from CommonDialog.CODE_CLOSE, so both dialogs report a close the
 * same way.
 */
package com.dalnezo.makefont.commview.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.util.ColorStateListFactory;

public class CommonInputDialog extends BaseDialog {

    /**
     * Dividers between the buttons; their visibility depends on which of the three buttons are
     * set.
     */
    private View          view_line_0;
    private View          view_line_1;
    private View          iv_close;
    private TextView      tv_title;
    private TextView      tv_message;
    private TextView      tv_positive;
    private TextView      tv_neutral;
    private TextView      tv_negative;
    /**
     * Found in initView; it stays null until then.
     */
    private EditText      edit;
    /**
     * Null entries hide their view. The title and message entries are never clickable.
     */
    private ButtonInfo    title;
    private ButtonInfo    message;
    private ButtonInfo    positiveButton;
    private ButtonInfo    neutralButton;
    private ButtonInfo    negativeButton;
    /**
     * False unless set before initData, so by default the close icon is hidden.
     */
    private boolean       showCloseIcon;

    /**
     * Dismisses, then sends CommonDialog.CODE_CLOSE (-1). Button result codes should avoid -1 to
     * stay distinguishable.
     */
    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
        if (listener != null) listener.onClick(CommonDialog.CODE_CLOSE);
    }

    /**
     * Notifies with the button's resultCode before dismissing. A caller can read getInputString
     * inside the callback while the dialog is being closed.
     */
    private void onButtonClick(ButtonInfo button, View view) {
        if (listener != null) {
            listener.onClick(button.resultCode);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Returns how many of positive, negative and neutral are non-null, from 0 to 3, to drive the
     * divider choice.
     */
    private int getVisibilityButtonCount() {
        int count = 0;
        if (positiveButton != null) count++;
        if (negativeButton != null) count++;
        if (neutralButton != null) count++;
        return count;
    }

    /**
     * Hides the view for a null entry. Otherwise it prefers non-empty text over a non-zero
     * resource id, and keeps the layout's text when neither is present. A click handler and
     * pressed colors are attached only to clickable entries.
     */
    private void setView(TextView textView, final ButtonInfo button) {
        if (button == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(button.text)) {
                textView.setText(button.text);
            } else if (button.textResId != 0) {
                textView.setText(button.textResId);
            }

            if (button.clickable) {
                textView.setTextColor(button.colorStateList);
                textView.setOnClickListener(v -> onButtonClick(button, v));
            } else {
                textView.setTextColor(button.textColor);
            }
        }
    }

    /**
     * Returns the EditText's live Editable rather than a String. Calling this before initView has
     * run throws a NullPointerException because edit is still null.
     */
    public Editable getInputString() {
        return edit.getText();
    }

    /**
     * Supplies the layout by id instead of overriding onCreateContentView as CommonDialog does;
     * the inflation itself is left to BaseDialog.
     */
    @Override protected int contentViewLayoutId() {
        return R.layout.dialog_common_input;
    }

    /**
     * Builds the root through super, then caches the views. initData relies on all of these being
     * non-null.
     */
    @Override protected View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = super.initView(inflater, container);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_message = rootView.findViewById(R.id.tv_message);
        edit = rootView.findViewById(R.id.edit);
        tv_neutral = rootView.findViewById(R.id.tv_neutral);
        tv_negative = rootView.findViewById(R.id.tv_negative);
        tv_positive = rootView.findViewById(R.id.tv_positive);
        view_line_0 = rootView.findViewById(R.id.view_line_0);
        view_line_1 = rootView.findViewById(R.id.view_line_1);
        iv_close = rootView.findViewById(R.id.iv_close);
        return rootView;
    }

    /**
     * Must run after initView, since it dereferences the cached views. Setter calls made after it
     * has run are stored but not shown.
     */
    @Override protected void initData() {
        setView(tv_title, title);
        setView(tv_message, message);
        setView(tv_positive, positiveButton);
        setView(tv_neutral, neutralButton);
        setView(tv_negative, negativeButton);
        iv_close.setVisibility(showCloseIcon ? View.VISIBLE : View.GONE);
        if (showCloseIcon) iv_close.setOnClickListener(this::onCloseClick);

        // Three buttons show both dividers. Two buttons without the negative one show only line_1.
        // Two buttons that include the negative one show only line_0. Fewer than two hide both.
        if (getVisibilityButtonCount() == 3) {
            view_line_0.setVisibility(View.VISIBLE);
            view_line_1.setVisibility(View.VISIBLE);
        } else if (getVisibilityButtonCount() == 2) {
            if (negativeButton == null) {
                view_line_0.setVisibility(View.GONE);
                view_line_1.setVisibility(View.VISIBLE);
            } else {
                view_line_0.setVisibility(View.VISIBLE);
                view_line_1.setVisibility(View.GONE);
            }
        } else {
            view_line_0.setVisibility(View.GONE);
            view_line_1.setVisibility(View.GONE);
        }
    }

    /**
     * Full-width window whose height wraps the content.
     */
    @Override protected void setAttribute(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Returns this for chaining, as every setter below does.
     */
    public CommonInputDialog setCloseIconVisibility(boolean show) {
        showCloseIcon = show;
        return this;
    }

    /**
     * Uses 0xff222222 unless a color is given. A later call overwrites an earlier one.
     */
    public CommonInputDialog setTitle(String title) {
        this.title = new ButtonInfo(0, title, 0xff222222, false);
        return this;
    }

    public CommonInputDialog setTitle(String title, int colorHex) {
        this.title = new ButtonInfo(0, title, colorHex, false);
        return this;
    }

    public CommonInputDialog setTitle(int textResId) {
        this.title = new ButtonInfo(0, textResId, 0xff222222, false);
        return this;
    }

    public CommonInputDialog setTitle(int textResId, int colorHex) {
        this.title = new ButtonInfo(0, textResId, colorHex, false);
        return this;
    }

    /**
     * The default message color is 0xff444444.
     */
    public CommonInputDialog setMessage(String message) {
        this.message = new ButtonInfo(0, message, 0xff444444, false);
        return this;
    }

    public CommonInputDialog setMessage(String message, int colorHex) {
        this.message = new ButtonInfo(0, message, colorHex, false);
        return this;
    }

    public CommonInputDialog setMessage(int textResId) {
        this.message = new ButtonInfo(0, textResId, 0xff444444, false);
        return this;
    }

    public CommonInputDialog setMessage(int textResId, int colorHex) {
        this.message = new ButtonInfo(0, textResId, colorHex, false);
        return this;
    }

    /**
     * Falls back to R.string.str_ok and 0xffFF762B when no text or color is passed.
     */
    public CommonInputDialog setPositiveButton(int resultCode) {
        this.positiveButton = new ButtonInfo(resultCode, R.string.str_ok, 0xffFF762B, true);
        return this;
    }

    public CommonInputDialog setPositiveButton(int resultCode, String text) {
        this.positiveButton = new ButtonInfo(resultCode, text, 0xffFF762B, true);
        return this;
    }

    public CommonInputDialog setPositiveButton(int resultCode, String text, int colorHex) {
        this.positiveButton = new ButtonInfo(resultCode, text, colorHex, true);
        return this;
    }

    public CommonInputDialog setPositiveButton(int resultCode, int textResId) {
        this.positiveButton = new ButtonInfo(resultCode, textResId, 0xffFF762B, true);
        return this;
    }

    public CommonInputDialog setPositiveButton(int resultCode, int textResId, int colorHex) {
        this.positiveButton = new ButtonInfo(resultCode, textResId, colorHex, true);
        return this;
    }

    /**
     * The neutral default text is R.string.tip_dlg_ok, with the positive button's default color.
     */
    public CommonInputDialog setNeutralButton(int resultCode) {
        this.neutralButton = new ButtonInfo(resultCode, R.string.tip_dlg_ok, 0xffFF762B, true);
        return this;
    }

    public CommonInputDialog setNeutralButton(int resultCode, String text) {
        this.neutralButton = new ButtonInfo(resultCode, text, 0xffFF762B, true);
        return this;
    }

    public CommonInputDialog setNeutralButton(int resultCode, int textResId) {
        this.neutralButton = new ButtonInfo(resultCode, textResId, 0xffFF762B, true);
        return this;
    }

    public CommonInputDialog setNeutralButton(int resultCode, String text, int colorHex) {
        this.neutralButton = new ButtonInfo(resultCode, text, colorHex, true);
        return this;
    }

    public CommonInputDialog setNeutralButton(int resultCode, int textResId, int colorHex) {
        this.neutralButton = new ButtonInfo(resultCode, textResId, colorHex, true);
        return this;
    }

    /**
     * The negative default is R.string.str_cancel in 0xffC1C1C1.
     */
    public CommonInputDialog setNegativeButton(int resultCode) {
        this.negativeButton = new ButtonInfo(resultCode, R.string.str_cancel, 0xffC1C1C1, true);
        return this;
    }

    public CommonInputDialog setNegativeButton(int resultCode, String text) {
        this.negativeButton = new ButtonInfo(resultCode, text, 0xffC1C1C1, true);
        return this;
    }

    public CommonInputDialog setNegativeButton(int resultCode, int textResId) {
        this.negativeButton = new ButtonInfo(resultCode, textResId, 0xffC1C1C1, true);
        return this;
    }

    public CommonInputDialog setNegativeButton(int resultCode, String text, int colorHex) {
        this.negativeButton = new ButtonInfo(resultCode, text, colorHex, true);
        return this;
    }

    public CommonInputDialog setNegativeButton(int resultCode, int textResId, int colorHex) {
        this.negativeButton = new ButtonInfo(resultCode, textResId, colorHex, true);
        return this;
    }

    /**
     * Has one constructor per text source. Only one of text and textResId is filled, and setView
     * checks text first.
     */
    private static class ButtonInfo {
        private int                         resultCode;
        private String                      text;
        private int                         textResId;
        private int                         textColor;
        private android.content.res.ColorStateList colorStateList;
        private boolean                     clickable;

        private ButtonInfo(int resultCode, String text, int textColor, boolean clickable) {
            this.resultCode = resultCode;
            this.text = text;
            this.textColor = textColor;
            this.clickable = clickable;
            // The pressed-color list exists only when clickable, matching setView, which reads it
            // only in that case.
            if (clickable) this.colorStateList = ColorStateListFactory.pressedColor(textColor);
        }

        private ButtonInfo(int resultCode, int textResId, int textColor, boolean clickable) {
            this.resultCode = resultCode;
            this.textResId = textResId;
            this.textColor = textColor;
            this.clickable = clickable;
            if (clickable) this.colorStateList = ColorStateListFactory.pressedColor(textColor);
        }
    }
}
