/*
 * Shows a share image inside a MotionLayout, with share-channel icons, an optional save icon and
 * tap-to-close. create stores the bitmap and two flags. initData either has ShareImagePresenter
 * compose a new image from the bitmap (when addUserInfo is set) or hands the bitmap to the
 * presenter and shows it at once, then animates the layout to its end state. Channel and save taps
 * go to the presenter. Tapping the image runs the transition back, and when it reaches the start
 * state the listener calls onBackPressed.
 */
package com.dalnezo.makefont.letter.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.letter.presenter.ShareImagePresenter;
import com.dalnezo.makefont.share.ShareChannel;

public class ShareImageFragment extends BaseFragment<ShareImagePresenter> implements View.OnClickListener {
    private MotionLayout view_motion;
    private ImageView    iv_share;
    /**
     * When true, the presenter composes the image to show and the view-state handling is switched
     * on through isOpenViewState. When false, the original bitmap is shown as it is.
     */
    private boolean      addUserInfo;
    /**
     * Decides whether the save icon is visible and wired to this listener.
     */
    private boolean      showSaveIcon;
    private Bitmap       originalBitmap;

    /**
     * Defaults to no composed user info and no save icon.
     */
    public static ShareImageFragment create(Bitmap bitmap) {
        return create(bitmap, false);
    }

    public static ShareImageFragment create(Bitmap bitmap, boolean addUserInfo) {
        return create(bitmap, addUserInfo, false);
    }

    public static ShareImageFragment create(Bitmap bitmap, boolean addUserInfo, boolean showSaveIcon) {
        ShareImageFragment fragment = new ShareImageFragment();
        fragment.originalBitmap = bitmap;
        fragment.addUserInfo = addUserInfo;
        fragment.showSaveIcon = showSaveIcon;
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);

        view_motion = view.findViewById(R.id.view_motion);
        iv_share = view.findViewById(R.id.iv_share);
        view.findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        view.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.iv_share_qzone).setOnClickListener(this);
        iv_share.setOnClickListener(this);

        View iv_share_save = view.findViewById(R.id.iv_share_save);
        // A hidden save icon gets no listener, so the save branch of onClick can only run when
        // showSaveIcon was set.
        if (showSaveIcon) {
            iv_share_save.setVisibility(View.VISIBLE);
            iv_share_save.setOnClickListener(this);
        } else {
            iv_share_save.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_share_image;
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
        // The view-state handling is on only for the composing path. On either path, updateView
        // switches to the content state.
        return addUserInfo;
    }

    @Override
    public Object createPresenter() {
        ShareImagePresenter presenter = new ShareImagePresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void initData(Bundle bundle) {
        // On the composing path nothing is shown here; iv_share is filled only when updateView is
        // called with a bitmap.
        if (addUserInfo) {
            getPresenter().composeShareImage(originalBitmap);
        } else {
            // The original bitmap becomes the presenter's share bitmap and is displayed straight
            // away.
            getPresenter().setShareBitmap(originalBitmap);
            updateView(originalBitmap);
        }
        // The listener is set before transitionToEnd so that its progress callbacks cover the
        // opening animation from its first frame.
        view_motion.setTransitionListener(new TransitionAdapter() {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                super.onTransitionCompleted(motionLayout, currentId);
                // Completing at the end state does nothing. Only a return to the start state, as
                // after tapping the image, closes the fragment.
                if (currentId == R.id.start) {
                    onBackPressed();
                }
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                // blend the background from transparent to gray with the transition progress
                int color = androidx.core.graphics.ColorUtils.blendARGB(0, -7829368, progress);
                // Progress 0 gives the transparent colour and progress 1 the full end colour, so
                // the backdrop fades in on opening and fades out on closing.
                motionLayout.setBackgroundColor(color);
            }
        });
        // Plays the opening animation from the start state to the end state.
        view_motion.transitionToEnd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_wechat:
                getPresenter().share(ShareChannel.WECHAT);
                break;
            case R.id.iv_share_friend_circle:
                getPresenter().share(ShareChannel.FRIEND_CIRCLE);
                break;
            case R.id.iv_share_qq:
                getPresenter().share(ShareChannel.QQ_FRIEND);
                break;
            case R.id.iv_share_qzone:
                getPresenter().share(ShareChannel.QQ_SPACE);
                break;
            case R.id.iv_share_save:
                getPresenter().saveShareImage();
                break;
            case R.id.iv_share:
                // Closes by animating back; the completion callback then calls onBackPressed.
                view_motion.transitionToStart();
                break;
        }
    }

    /**
     * Sets the image and switches the fragment to its content state. It is called here for the
     * direct path and is public for any other caller.
     */
    public void updateView(Bitmap shareContent) {
        iv_share.setImageBitmap(shareContent);
        showContentView();
    }
}
