/*
 * Renders one list row with up to two letter papers side by side, read from a ModelLetterPaperInfo
 * array inside a SelectableItem. bindViewByQsPlugin finds the views and makes this object the
 * click listener of both halves, and bindData stores the array and fills each half through
 * bindPaperInfo. A click picks the paper from that stored array: a bought paper opens the
 * written-paper screen after storage permission is granted, and any other paper opens the pay
 * screen.
 */
package com.dalnezo.makefont.letter.paperlist;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.letter.LetterPaperPayActivity;
import com.dalnezo.makefont.letter.LetterPaperWrittenActivity;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.PermissionDialogHelper;

public class PaperListItem extends AdapterItem<SelectableItem> implements View.OnClickListener {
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
     * Set by each bindData call; onClick reads it again, so clicks follow the row's current data.
     */
    private ModelLetterPaperInfo[] paperInfos;
    private TextView leftTag;
    private TextView rightTag;

    private FragmentActivity fragment;

    public PaperListItem(FragmentActivity fragment) {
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
    public void bindData(SelectableItem selectableItem, int position, int type) {
        // The cast throws ClassCastException if the item's data is not a ModelLetterPaperInfo
        // array, and the top line is hidden in every row.
        paperInfos = (ModelLetterPaperInfo[]) selectableItem.data;
        topLine.setVisibility(View.GONE);
        // Missing slots become null: a one-element array fills the left half and leaves the right
        // one null, and elements past index 1 are not shown.
        ModelLetterPaperInfo leftInfo = paperInfos.length > 0 ? paperInfos[0] : null;
        bindPaperInfo(leftInfo, leftGroup, leftImage, leftTag, leftTitle, leftPrice);
        ModelLetterPaperInfo rightInfo = paperInfos.length > 1 ? paperInfos[1] : null;
        bindPaperInfo(rightInfo, rightGroup, rightImage, rightTag, rightTitle, rightPrice);
    }

    /**
     * The left-named parameters take whichever side is passed in. A null info makes the group
     * INVISIBLE, which keeps its space, so a lone left paper keeps its width.
     */
    private void bindPaperInfo(ModelLetterPaperInfo leftInfo, View leftGroup, ImageView leftImage, TextView tag, TextView leftTitle, TextView leftPrice) {
        if (leftInfo == null) {
            tag.setVisibility(View.GONE);
            leftGroup.setVisibility(View.INVISIBLE);
        } else {
            // Restored on every bind because a reused row may have been hidden by an earlier null.
            leftGroup.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageWithDefault(leftImage, leftInfo.templatePic);
            leftTitle.setText(leftInfo.templateName);
            leftPrice.setText(leftInfo.androidPrice);
            // isFree is tested before hasBuy, so a paper that is free and bought gets the free
            // label; a paper that is neither shows no tag.
            if (leftInfo.isFree()) {
                tag.setVisibility(View.VISIBLE);
                tag.setText("免费");
            } else if (leftInfo.hasBuy()) {
                tag.setVisibility(View.VISIBLE);
                tag.setText("已购买");
            } else {
                tag.setVisibility(View.GONE);
            }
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
     * Null comes from a click on an empty half. The callback uses this captured info, so a rebind
     * before the permission result does not change the paper that opens.
     */
    private void onPaperClick(ModelLetterPaperInfo info) {
        if (info == null) {
            return;
        }
        if (info.hasBuy()) {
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
            // Anything not bought, free papers included, goes straight to the pay screen with the
            // whole info object as the extra.
            Intent intent = new Intent(getContext(), LetterPaperPayActivity.class);
            intent.putExtra("bk_letter_paper_info", info);
            getContext().startActivity(intent);
        }

    }
}
