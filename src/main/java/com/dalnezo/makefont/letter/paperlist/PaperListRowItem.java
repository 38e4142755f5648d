/*
 * Binds one row of two letter paper cells straight from a ModelLetterPaperInfo array, with index 0
 * on the left and index 1 on the right. bindViewByQsPlugin looks up the views once and registers
 * this object on both cell groups. bindData keeps the array, and the click handler reads it later
 * to find the tapped paper. Visibility changes go through setVisibilityIfChanged. A tap sends a
 * bought paper to the written-paper screen once storage permission is granted, and sends any other
 * paper to the pay screen.
 */
package com.dalnezo.makefont.letter.paperlist;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.letter.LetterPaperPayActivity;
import com.dalnezo.makefont.letter.LetterPaperWrittenActivity;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.PermissionDialogHelper;

/**
 * 信纸列表item，每行2个
 */

public class PaperListRowItem extends AdapterItem<ModelLetterPaperInfo[]> implements View.OnClickListener {
    private View topLine;
    private View leftGroup;
    private View rightGroup;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView leftTitle;
    private TextView rightTitle;
    private TextView leftPrice;
    private TextView rightPrice;
    /**
     * Array from the latest bindData; onClick reuses it so a recycled row opens the paper it now
     * shows.
     */
    private ModelLetterPaperInfo[] paperInfos;
    private TextView leftTag;
    private TextView rightTag;

    /**
     * Activity passed to PermissionDialogHelper for the storage permission request.
     */
    private FragmentActivity fragment;

    public PaperListRowItem(FragmentActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_paper_list;
    }

    @Override
    public void bindViewByQsPlugin(final View rootView) {
        super.bindViewByQsPlugin(rootView);
        leftImage = (ImageView) rootView.findViewById(R.id.iv_left);
        rightImage = (ImageView) rootView.findViewById(R.id.iv_right);
        leftTag = (TextView) rootView.findViewById(R.id.tv_tag_left);
        rightTag = (TextView) rootView.findViewById(R.id.tv_tag_right);
        topLine = rootView.findViewById(R.id.view_top_line);
        leftGroup = rootView.findViewById(R.id.group_left);
        rightGroup = rootView.findViewById(R.id.group_right);
        leftTitle = (TextView) rootView.findViewById(R.id.tv_title_left);
        rightTitle = (TextView) rootView.findViewById(R.id.tv_title_right);
        leftPrice = (TextView) rootView.findViewById(R.id.tv_price_left);
        rightPrice = (TextView) rootView.findViewById(R.id.tv_price_right);
        leftGroup.setOnClickListener(this);
        rightGroup.setOnClickListener(this);
    }

    @Override
    public void bindData(ModelLetterPaperInfo[] selectableItem, int position, int type) {
        paperInfos = selectableItem;
        // Only the row at position 0 shows the top line; the value is set on each bind because
        // rows are reused at other positions.
        setVisibilityIfChanged(topLine, position == 0 ? View.VISIBLE : View.GONE);
        // A one-element array yields a null right cell, which bindPaperInfo hides; elements after
        // index 1 are ignored.
        ModelLetterPaperInfo leftInfo = paperInfos.length > 0 ? paperInfos[0] : null;
        bindPaperInfo(leftInfo, leftGroup, leftImage, leftTag, leftTitle, leftPrice);
        ModelLetterPaperInfo rightInfo = paperInfos.length > 1 ? paperInfos[1] : null;
        bindPaperInfo(rightInfo, rightGroup, rightImage, rightTag, rightTitle, rightPrice);
    }

    /**
     * INVISIBLE rather than GONE for a null info keeps the empty cell's space, so the left cell's
     * width does not change.
     */
    private void bindPaperInfo(ModelLetterPaperInfo leftInfo, View leftGroup, ImageView leftImage, TextView tag, TextView leftTitle, TextView leftPrice) {
        if (leftInfo == null) {
            setVisibilityIfChanged(tag, View.GONE);
            setVisibilityIfChanged(leftGroup, View.INVISIBLE);
        } else {
            // Set to visible again because a reused cell may still be INVISIBLE from a shorter
            // array.
            setVisibilityIfChanged(leftGroup, View.VISIBLE);
            ImageLoader2.loadImageWithDefault(leftImage, leftInfo.templatePic);
            leftTitle.setText(leftInfo.templateName);
            leftPrice.setText(leftInfo.androidPrice);
            // Free is checked first, so it takes priority over bought; a paper that is neither
            // hides the tag.
            if (leftInfo.isFree()) {
                setVisibilityIfChanged(tag, View.VISIBLE);
                tag.setText("免费");
            } else if (leftInfo.hasBuy()) {
                setVisibilityIfChanged(tag, View.VISIBLE);
                tag.setText("已购买");
            } else {
                setVisibilityIfChanged(tag, View.GONE);
            }
        }
    }

    /**
     * Reads the current visibility first and calls setVisibility only when it differs, so a rebind
     * that changes nothing makes no call.
     */
    private void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_left:
                onPaperClick(paperInfos.length > 0 ? paperInfos[0] : null);
                break;
            case R.id.group_right:
                onPaperClick(paperInfos.length > 1 ? paperInfos[1] : null);
                break;
        }
    }

    /**
     * Null means the tapped cell is empty. The callback captures info itself, so it opens the
     * tapped paper even if the row rebinds before the permission result.
     */
    private void onPaperClick(ModelLetterPaperInfo info) {
        if (info == null) {
            return;
        }
        if (info.hasBuy()) {
            // If permission is refused, no screen is opened.
            PermissionDialogHelper.requestPermission(fragment, "请授予存储权限", "需要申请存储权限读取本地信纸状态", new PermissionDialogHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        Intent intent = new Intent(getContext(), LetterPaperWrittenActivity.class);
                        intent.putExtra("bk_letter_paper_info", info);
                        getContext().startActivity(intent);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Intent intent = new Intent(getContext(), LetterPaperPayActivity.class);
            intent.putExtra("bk_letter_paper_info", info);
            getContext().startActivity(intent);
        }

    }
}
