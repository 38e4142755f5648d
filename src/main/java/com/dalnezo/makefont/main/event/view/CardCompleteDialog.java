/*
 * Builds a full-screen dialog that shows a finished card image and offers four share targets plus
 * a save-to-gallery button. A caller sets the Builder through its chained setters and then calls
 * create(), which inflates the layout, looks up the views, wires every click listener and returns
 * the dialog without showing it. The listeners read rightClickListener, cancelListener and
 * imagePath when a tap happens, not when create() runs, while cancelable and bitmap are read once
 * inside create(). The header buttons hand control back to the caller through CancelListener and
 * RightClickListener, and the share buttons pass imagePath to ShareManager.
 */
package com.dalnezo.makefont.main.event.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;

/**
 * All content and behaviour comes from Builder.create(); the constructor only applies the window
 * style it is given.
 */
public class CardCompleteDialog extends Dialog {
    public CardCompleteDialog(Context context, int style) {
        super(context, style);
        initView();
    }

    private void initView() {
    }

    /**
     * Called from the left header button and, when the dialog is cancelable, from the back key;
     * the left button never dismisses the dialog itself, so closing it on that tap is up to this
     * listener.
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * Called from the right header button; the dialog does not dismiss itself on that tap.
     */
    public interface RightClickListener {
        void onRightClick();
    }

    /**
     * Holds the setter values until create(); a setter called after create() still changes what a
     * later tap uses for the listeners and imagePath, but not the header visibility or the shown
     * bitmap.
     */
    public static class Builder {
        private Context context;
        private boolean cancelable;
        private RightClickListener rightClickListener;
        private CancelListener cancelListener;
        private String imagePath;
        private Bitmap bitmap;

        /**
         * Filled in by create(); calling create() a second time repoints these fields to the
         * newest dialog's views.
         */
        private RelativeLayout headRightLayout;
        private RelativeLayout headLeftLayout;
        private ImageView completeImage;
        private LinearLayout wechatShareLayout, momentsShareLayout, qqShareLayout, qqZoneShareLayout, saveLocalLayout;

        public Builder(Context context) {
            this.context = context;
        }

        public CardCompleteDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The fullscreen style plus the window flags below make the card cover the whole
            // screen.
            CardCompleteDialog dialog = new CardCompleteDialog(context, R.style.dialog_fullscreen);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams params = window.getAttributes();
                // FLAG_FULLSCREEN hides the status bar, and SYSTEM_UI_FLAG_IMMERSIVE with
                // HIDE_NAVIGATION keeps the navigation bar hidden until the user swipes from the
                // edge.
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
                window.setAttributes(params);
            }

            // Inflated with a null parent, so the XML root's layout params are not applied; that
            // is why MATCH_PARENT params are passed explicitly on the next line.
            View layout = inflater.inflate(R.layout.alert_dlg_card_complete, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            headRightLayout = (RelativeLayout) layout.findViewById(R.id.head_right_layout);
            headLeftLayout = (RelativeLayout) layout.findViewById(R.id.head_left_layout);
            completeImage = (ImageView) layout.findViewById(R.id.iv_generate_complete);
            wechatShareLayout = (LinearLayout) layout.findViewById(R.id.share_wechat_ll);
            momentsShareLayout = (LinearLayout) layout.findViewById(R.id.share_friend_ll);
            qqShareLayout = (LinearLayout) layout.findViewById(R.id.share_qq_ll);
            qqZoneShareLayout = (LinearLayout) layout.findViewById(R.id.share_qq_heaven_ll);
            saveLocalLayout = (LinearLayout) layout.findViewById(R.id.save_local_ll);

            // INVISIBLE rather than GONE keeps the button's space, so the rest of the header does
            // not move when the dialog is not cancelable.
            if (cancelable) {
                headRightLayout.setVisibility(View.VISIBLE);
            } else {
                headRightLayout.setVisibility(View.INVISIBLE);
            }
            headRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap that SystemUtil.isFastClick() reports as fast is dropped before any
                    // listener runs.
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    if (rightClickListener != null) {
                        rightClickListener.onRightClick();
                    }
                }
            });

            headLeftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });


            // The bitmap is only displayed; sharing and saving use imagePath, so the caller must
            // set both to the same picture for the preview to match what is sent. A null bitmap
            // leaves the image view empty.
            completeImage.setImageBitmap(bitmap);


            wechatShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    // The event is reported before the network check, so a tap is counted even
                    // when it is offline and no share starts.
                    AnalyticsEvents.reportEvent(context, null, 124);
                    if (!NetworkState.isNetworkAvailable(context)) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // imagePath is read at tap time; the title and description come from string
                    // resources and are the same for all four share targets.
                    ShareManager.getInstance().shareToPlatform(context, "Wechat", context.getString(R.string.pic_share_title),
                            context.getString(R.string.pic_share_desc), "",
                            imagePath, true, false, false, new StringListener() {
                                @Override
                                public void onError(String error) {
                                    ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                                }
                            });
                }
            });
            momentsShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    // Same guard order as the WeChat button: fast-click check, event report, then
                    // network check.
                    AnalyticsEvents.reportEvent(context, null, 124);
                    if (!NetworkState.isNetworkAvailable(context)) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // Differs from the WeChat button only in the platform name passed to
                    // shareToPlatform.
                    ShareManager.getInstance().shareToPlatform(context, "WechatMoments", context.getString(R.string.pic_share_title),
                            context.getString(R.string.pic_share_desc), "",
                            imagePath, true, false, false, new StringListener() {
                                @Override
                                public void onError(String error) {
                                    ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                                }
                            });
                }
            });

            qqShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    AnalyticsEvents.reportEvent(context, null, 124);
                    if (!NetworkState.isNetworkAvailable(context)) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // QQ uses its own ShareManager entry point, whose argument order differs from
                    // shareToPlatform (the image path comes before the empty string here), so
                    // check that method's parameters before changing values.
                    ShareManager.getInstance().shareToQq(context, false, context.getString(R.string.pic_share_title),
                            context.getString(R.string.pic_share_desc), imagePath, "", true,
                            false, new StringListener() {
                                @Override
                                public void onError(String error) {
                                    ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                                }
                            });
                }
            });

            qqZoneShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    AnalyticsEvents.reportEvent(context, null, 124);
                    if (!NetworkState.isNetworkAvailable(context)) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // QZone also has its own entry point; its leading boolean arguments are extra
                    // compared with shareToQq.
                    ShareManager.getInstance().shareToQZone(true, false, context.getString(R.string.pic_share_title),
                            context.getString(R.string.pic_share_desc), imagePath, "",
                            true, false, new StringListener() {
                                @Override
                                public void onError(String error) {
                                    ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                                }
                            });
                }
            });

            // Unlike the share buttons, saving has no fast-click or network check.
            saveLocalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outcome depends only on the boolean from saveToGallery; the toasts use
                    // the application context rather than the dialog's context.
                    if (BitmapUtils.saveToGallery(imagePath)) {
                        ToastUtils.showWithDuration(MainApplication.getInstance(),
                                MainApplication.getInstance().getResources().getString(R.string.full_fill_update_success),
                                ToastUtils.defaultShortDuration);
                    } else {
                        ToastUtils.showWithDuration(MainApplication.getInstance(), "保存失败", ToastUtils.defaultShortDuration);
                    }
                }
            });

            dialog.setContentView(layout);

            // With cancelable false the back key does not cancel the dialog, and the key listener
            // below is not installed.
            dialog.setCancelable(cancelable);

            if (cancelable) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning false leaves the back event unconsumed, so after the listener
                        // runs the dialog's default back handling still cancels it.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (cancelListener != null) {
                                cancelListener.onCancel();
                            }
                            return false;
                        }
                        return false;
                    }
                });
            }
            return dialog;
        }

        /**
         * Read only once, in create(); it decides the right button's visibility, setCancelable and
         * whether the back-key listener is added.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setRightClickListener(RightClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        /**
         * Used by every share button and by the save button when tapped; it is not checked for
         * null or for an existing file here.
         */
        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setBitmap(Bitmap bm){
            this.bitmap = bm;
            return this;
        }
    }
}
