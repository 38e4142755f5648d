/*
 * A dialog that shows the details of one authorization item: type, price, description, usage and
 * purchase notes, each as a text row. setData must be called before the content view is created,
 * because updateView runs only during creation. Tapping anywhere on the dialog, or on its positive
 * button, dismisses it.
 */
package com.dalnezo.makefont.authorize.fragment;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;

public class AuthorizeChooseTipsDlg extends BaseDialog {
    private ModelAuthorizeCategory.ItemInfo itemInfo;
    private ViewGroup vg_container;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, final ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_authorize_choose_tips, container, false);
        vg_container = view.findViewById(R.id.vg_container);
        // A tap on the root view closes the dialog, just like the positive button.
        view.setOnClickListener(this::onDialogClick);
        view.findViewById(R.id.tv_positive).setOnClickListener(this::onPositiveClick);

        // The only call to updateView, so data set after this point is not displayed.
        updateView();

        return view;
    }

    @Override
    protected void initData() {
    }

    private void onDialogClick(View view) {
        dismissAllowingStateLoss();
    }

    private void onPositiveClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams attributes) {
        super.setAttribute(attributes);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER_VERTICAL;
    }

    public void setData(ModelAuthorizeCategory.ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    /**
     * Removes all views from the container first, so a rebuild never duplicates rows. If the item
     * is null, the container stays empty.
     */
    private void updateView() {
        if (vg_container == null) return;

        vg_container.removeAllViews();

        if (itemInfo == null) return;

        // The first row uses lp1 with no top margin. Every later row shares lp2, which adds
        // width_20 of spacing above it.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = (int) getResources().getDimension(R.dimen.width_20);

        TextView tv_type = createTextView("授权类型：" + itemInfo.getTypeItemName());
        vg_container.addView(tv_type, lp1);

        // The year-count string is followed directly by the price, with no separator between them.
        TextView tv_price = createTextView("价格：" + itemInfo.getYearCountStr() + itemInfo.price);
        vg_container.addView(tv_price, lp2);

        TextView tv_desc = createTextView("描述：" + itemInfo.getAuthTypeDescription());
        vg_container.addView(tv_desc, lp2);

        TextView tv_oflen = createTextView("用途描述（即页面）：" + itemInfo.getAuthTypeUseDescription());
        vg_container.addView(tv_oflen, lp2);

        TextView tv_notice = createTextView("购买须知：" + itemInfo.getAuthTypePurchaseNotes());
        vg_container.addView(tv_notice, lp2);

    }

    /**
     * getDimension already returns pixels, so the text size is applied with COMPLEX_UNIT_PX to
     * avoid scaling it twice. setLineSpacing adds width_5 pixels of extra space between lines, at
     * a multiplier of 1.
     */
    private TextView createTextView(CharSequence text) {
        float lineSpace = getResources().getDimension(R.dimen.width_5);
        float textSize = getResources().getDimension(R.dimen.size_14);
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(0xFF404040);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLineSpacing(lineSpace, 1.0f);
        return textView;
    }
}
