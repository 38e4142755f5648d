/*
 * Shows a sliding share panel for a bitmap: initData hands the bitmap to ShareImagePresenter and
 * slides the panel in, fading the background as it moves. Channel icons call the presenter's share
 * with a ShareChannel, the optional save icon calls saveShareImage, and cancel or a background tap
 * slides the panel out; reaching the start state calls onBackPressed. Share and save taps leave
 * the panel open.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;
import androidx.core.graphics.ColorUtils;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.share.ShareChannel;
import com.dalnezo.makefont.letter.presenter.ShareImagePresenter;

/** 分享图片的弹框显示 */
public class ShareImageFragmentNoImageShow extends BaseFragment<ShareImagePresenter> implements View.OnClickListener {

    /**
     * Image handed to the presenter in initData; it is set only by create.
     */
    private Bitmap        originalBitmap;
    private MotionLayout  view_motion;
    /**
     * Decides in initView whether the save icon is visible or gone.
     */
    private boolean       showSaveIcon;

    public static ShareImageFragmentNoImageShow create(Bitmap originalBitmap) {
        return create(originalBitmap, false); //默认不显示保存图标
    }

    public static ShareImageFragmentNoImageShow create(Bitmap originalBitmap, boolean showRedFlow) {
        return create(originalBitmap, showRedFlow, false);
    }

    /**
     * All create overloads end here, storing the bitmap and the save-icon flag.
     */
    public static ShareImageFragmentNoImageShow create(Bitmap originalBitmap, boolean showRedFlow, boolean showSaveIcon) {
        ShareImageFragmentNoImageShow fragment = new ShareImageFragmentNoImageShow();
        fragment.originalBitmap = originalBitmap;
        fragment.showSaveIcon = showSaveIcon;
        return fragment;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    public int viewStateInAnimationId() {
        return 0;
    }

    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public Object createPresenter() {
        ShareImagePresenter presenter = new ShareImagePresenter();
        // The presenter is typed on ShareImageFragment; this fragment never asks it to compose an
        // image, the only path that reads the view as that type.
        ((BasePresenter) presenter).attachView(this);
        return presenter;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The bitmap is set on the presenter before the panel opens, so it is in place before any
        // icon can be tapped.
        getPresenter().setShareBitmap(originalBitmap);
        updateView();
        view_motion.setTransitionListener(new TransitionAdapter() {

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                int fromAlpha = 0;
                // Black at alpha 128 (0x80000000); at progress 0.25 the blend gives alpha 32.
                int toAlpha = 128 << 24;
                motionLayout.setBackgroundColor(ColorUtils.blendARGB(fromAlpha, toAlpha, progress));
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                super.onTransitionCompleted(motionLayout, currentId);
                // R.id.start is the closed position, so closing through cancel or a background tap
                // ends in onBackPressed.
                if (currentId == R.id.start) {
                    onBackPressed();
                }
            }

        });
        // The listener is set first, so the opening slide also drives the fade.
        view_motion.transitionToEnd();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = super.initView(inflater, container);
        view_motion = (MotionLayout) rootView.findViewById(R.id.view_motion);
        // The MotionLayout itself also listens, so a tap outside the icons closes the panel.
        rootView.findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_qzone).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share_save).setOnClickListener(this);
        rootView.findViewById(R.id.view_motion).setOnClickListener(this);
        // Visibility is set once here from the create flag; GONE also takes the icon out of the
        // layout.
        rootView.findViewById(R.id.iv_share_save).setVisibility(showSaveIcon ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share_wechat: {
                // Share taps leave the panel open; only cancel and background taps slide it
                // closed.
                getPresenter().share(ShareChannel.WECHAT);
            }
            break;
            case R.id.iv_share_friend_circle: {
                getPresenter().share(ShareChannel.FRIEND_CIRCLE);
            }
            break;
            case R.id.iv_share_qq: {
                getPresenter().share(ShareChannel.QQ_FRIEND);
            }
            break;
            case R.id.iv_share_qzone: {
                getPresenter().share(ShareChannel.QQ_SPACE);
            }
            break;
            case R.id.tv_cancel:
            case R.id.view_motion: {
                view_motion.transitionToStart();
            }
            break;
            case R.id.iv_share_save: {
                // Tappable only when showSaveIcon made the icon visible.
                getPresenter().saveShareImage();
            }
            break;
        }
    }

    public void updateView() {
        showContentView();
    }

}
