/*
 * Builds a RecyclerView footer row that shows either a looping loading animation or a text hint.
 * initView inflates the layout, keeps the content, image and hint views, and sends hint clicks to
 * the optional OnFailReLoadListener. setState switches the row between loading, finished and two
 * text states; showContent and hideContent collapse or restore the content height, and showHint
 * shows a custom message.
 */
package com.jcodecraeer.xrecyclerview;

import com.dalnezo.makefont.R;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class MakeFontLoadingMoreFooter extends LinearLayout {

    /**
     * The inner view whose height is set to 0 or WRAP_CONTENT to collapse or show the row.
     */
    private View contentView;
    private OnFailReLoadListener listener;
    private TextView hintView;
    private ImageView progressBar;

    public MakeFontLoadingMoreFooter(Context context) {
        super(context);
        initView();
    }

    public void hideContent() {
        // Casting to LinearLayout.LayoutParams requires the content view's parent in the layout to
        // be a LinearLayout; otherwise this throws ClassCastException.
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.height = 0;
        contentView.setLayoutParams(layoutParams);
    }

    public void initView() {
        setGravity(Gravity.CENTER);
        // RecyclerView.LayoutParams lets the adapter use this view as a full-width row.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // With a null root the inflated root's own width and height attributes are not applied;
        // addView then gives it this layout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.make_font_listview_footer, null);

        contentView = view.findViewById(R.id.xrecyclerview_footer_content);
        progressBar = (ImageView) view.findViewById(R.id.xrecyclerview_footer_progressbar);
        hintView = (TextView) view.findViewById(R.id.xrecyclerview_footer_hint_textview);
        // Clicks reach the listener in any state where the hint is visible, such as states 2 and
        // 3.
        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFailReload();
                }
            }
        });
        addView(view);
    }

    /**
     * Horizontal padding is always reset to 0.
     */
    public void setFooterPadding(int paddingTop, int paddingBottom) {
        contentView.setPadding(0, paddingTop, 0, paddingBottom);
    }

    public void setLoadingDoneHint(String s) {

    }


    public void setLoadingHint(String s) {

    }

    public void setNoMoreHint(String s) {

    }

    public void setProgressStyle(int style) {

    }

    public void showContent() {
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Unlike setState this does not touch the footer's own visibility, so after state 1 has made
     * it GONE the message stays unseen.
     */
    public void showHint(String msg) {
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);

        progressBar.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(msg);
    }

    public interface OnFailReLoadListener {
        public void onFailReload();
    }

    public void setOnFailReLoadListener(OnFailReLoadListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        //状态，0：正在加载中；1：加载完毕；2：加载全部；3：失败
        Log.e("test", "setState=" + state);
        switch (state) {
            case 0:
                // Setting the resource on each call gives a fresh drawable; the cast needs it to
                // be an AnimationDrawable, and setOneShot(false) makes it loop.
                hintView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setImageResource(R.drawable.loading_refresh);
                AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
                setVisibility(View.VISIBLE);
                break;
            case 1:
                hintView.setVisibility(View.VISIBLE);
                hintView.setText("加载完成");
                progressBar.setVisibility(View.GONE);
                // The text is set but the whole footer then becomes GONE, so the row shows nothing
                // until another state makes it VISIBLE.
                setVisibility(View.GONE);
                break;
            // States 2 and 3 produce the same view, and any other value changes nothing.
            case 2:
                hintView.setVisibility(View.VISIBLE);
                hintView.setText("查看更多");
                progressBar.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
            case 3:
                hintView.setVisibility(View.VISIBLE);
                hintView.setText("查看更多");
                progressBar.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
        }
    }


}
