/*
 * Builds a full-screen, bottom-anchored share dialog with two side-by-side panels, each one screen
 * wide, inside a strip twice the screen width. Tapping one of the two mode rows sets withImage and
 * slides the strip left to the channel panel, and the reselect icon slides it back. Each channel
 * button checks the network, calls ShareManager with one of two argument sets chosen by withImage,
 * reports an analytics id and dismisses. The StringListener callbacks from ShareManager trigger
 * refreshAfterShare, which asks the server to record the share and then posts a refresh event.
 */
package com.dalnezo.makefont.commview;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.garletix.qsbase.plugin.event.EventHelper;

public class ShareDialog2 extends Dialog {

    /**
     * The constructor shows the dialog immediately, so create() configures a window that is
     * already visible.
     */
    public ShareDialog2(Context context, int theme) {
        super(context, theme);
        showDialog();
    }

    private void showDialog() {
        super.show();
    }

    public static class ShareDialogBuilder {
        private Context context;
        private boolean dismissed;

        public ShareDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Sends the current productId to PersonalRequests. Only when the result is true and the
         * response is not null does it post MessageEventRefresh carrying that id; a failed request
         * posts nothing.
         */
        private void refreshAfterShare() {
            PersonalRequests.getInstance().shareProduction(productId, new PersonalCallback() {
                @Override
                public void onProductionShared(boolean result, CommRequestResponse response) {
                    super.onProductionShared(result, response);
                    if (result && response != null) {
                        EventHelper.eventPost(new MessageEventRefresh(1, null, productId));
                    }
                }
            });
        }

        /**
         * Moves the double-width strip by exactly one screen width over 300 ms. For a 1080-pixel
         * screen, true animates translationX from -1080 to 0, bringing the left panel back, while
         * false goes from 0 to -1080 to reveal the right panel. The reselect icon changes
         * visibility at once, not at the end of the animation: it is hidden on the left panel and
         * shown on the right.
         */
        public void slideMenu(Boolean show, LinearLayout ll_share_content, ImageView iv_share_reselect) {
            if (show) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(ll_share_content, "translationX", -MainApplication.getInstance2().getScreenWidth(), 0);
                animator.setDuration(300);//设置动画时间
                animator.start();//启动动画
                iv_share_reselect.setVisibility(View.GONE);
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(ll_share_content, "translationX", 0, -MainApplication.getInstance2().getScreenWidth());
                animator.setDuration(300);//设置动画时间
                animator.start();//启动动画
                iv_share_reselect.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The share fields are read by the click handlers when a button is tapped, not copied in
         * create(), so setting them on the builder after create() still changes later shares.
         */
        private String description;
        private String shareUrl;
        private String picUrl;
        private String shareTitle;
        /**
         * 是否携带水印
         */
        private boolean useWatermark;
        /**
         * 当前操作对象的唯一id
         */
        private String productId;
        private String sourceName;
        private String picPath;
        private boolean withImage;

        public ShareDialogBuilder setSourceLabel(String sourceLabel) {
            return this;
        }

        public ShareDialogBuilder setSourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public ShareDialogBuilder setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public ShareDialogBuilder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public ShareDialogBuilder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public ShareDialogBuilder setPicPath(String picPath) {
            this.picPath = picPath;
            return this;
        }

        public ShareDialogBuilder setUseWatermark(boolean useWatermark) {
            this.useWatermark = useWatermark;
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareDialogBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public ShareDialog2 create() {
            // Built once when create() runs, so a later setSourceName has no effect on this
            // dialog; if sourceName is null, Java string concatenation produces "来自null".
            String shareSourceThemedLabel = "来自" + sourceName;
            LayoutInflater inflater = LayoutInflater.from(context);
            final ShareDialog2 dialog = new ShareDialog2(context, R.style.dialog_theme);

            View layout = inflater.inflate(R.layout.share_dialog_production_detail_layout, null);
            dialog.setContentView(layout);
            //使dialog充满屏幕
            Window window = dialog.getWindow();
            // Width and height are both set to MATCH_PARENT, so the window fills the screen;
            // gravity BOTTOM and the window animation style decide how it enters.
            if (window != null) {
                window.setWindowAnimations(R.style.dialog_theme_main);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.gravity = Gravity.BOTTOM;
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(wl);
            }
            LinearLayout ll_share_content = layout.findViewById(R.id.ll_share_content);
            ViewGroup.LayoutParams contentParams = ll_share_content.getLayoutParams();
            // The strip is sized to twice the screen width and each panel below to one screen
            // width, e.g. 2160 and 1080 on a 1080-pixel screen, which is the distance slideMenu
            // moves.
            contentParams.width = MainApplication.getInstance2().getScreenWidth() * 2;
            ll_share_content.setLayoutParams(contentParams);

            LinearLayout ll_share_mode = layout.findViewById(R.id.ll_share_mode);
            ViewGroup.LayoutParams modeParams = ll_share_mode.getLayoutParams();
            modeParams.width = MainApplication.getInstance2().getScreenWidth();
            ll_share_mode.setLayoutParams(modeParams);

            LinearLayout ll_share_channel = layout.findViewById(R.id.ll_share_channel);
            ViewGroup.LayoutParams channelParams = ll_share_channel.getLayoutParams();
            channelParams.width = MainApplication.getInstance2().getScreenWidth();
            ll_share_channel.setLayoutParams(channelParams);

            ImageView iv_share_reselect = layout.findViewById(R.id.iv_share_reselect);

            LinearLayout ll_share_pic = layout.findViewById(R.id.ll_share_pic);
            LinearLayout ll_share_url = layout.findViewById(R.id.ll_share_url);

            LinearLayout ll_save_pic = layout.findViewById(R.id.ll_save_pic);
            LinearLayout shareWechatLl = layout.findViewById(R.id.share_wechat_ll);
            LinearLayout shareFriendLl = layout.findViewById(R.id.share_friend_ll);
            LinearLayout shareQqLl = layout.findViewById(R.id.share_qq_ll);
            LinearLayout shareQqHeavenLl = layout.findViewById(R.id.share_qq_heaven_ll);
            TextView cancelTv = layout.findViewById(R.id.cut_share_cancel_tv);
            iv_share_reselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideMenu(true, ll_share_content, iv_share_reselect);
                }
            });
            // Saves the file at picPath into the gallery and toasts success or failure; the dialog
            // is dismissed in both cases.
            ll_save_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsEvents.reportEvent(context, null, 151);
                    boolean result = BitmapUtils.saveToGallery(picPath);
                    if (result) {
                        ToastUtils.showWithDuration(MainApplication.getInstance2(), MainApplication.getInstance2().getResources().getString(R.string.full_fill_update_success), ToastUtils.defaultShortDuration);
                    } else {
                        ToastUtils.showWithDuration(MainApplication.getInstance2(), "保存失败", ToastUtils.defaultShortDuration);
                    }
                    dialog.dismiss();
                }
            });
            // withImage is false after this row and true after the next one; the channel handlers
            // read the flag to pick which arguments they pass.
            ll_share_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    withImage = false;
                    slideMenu(false, ll_share_content, iv_share_reselect);
                }
            });
            ll_share_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    withImage = true;
                    slideMenu(false, ll_share_content, iv_share_reselect);
                }
            });
            shareWechatLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the handler shows a toast and returns before dismissing,
                    // so the dialog stays open for another try.
                    if (!NetworkState.isNetworkAvailable(context)) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // Only this channel wraps its share call in try/catch; an exception is printed
                    // and the dialog is still dismissed.
                    try {
                        if (withImage) {
                            // With withImage set, picUrl, shareTitle and the builder's watermark
                            // flag are passed; otherwise an empty string takes the picture slot
                            // and shareUrl takes the title slot, with the watermark argument fixed
                            // at true.
                            ShareManager.getInstance().shareToPlatform(context, "Wechat", shareSourceThemedLabel, description, picUrl, shareTitle, useWatermark, true, true, new StringListener() {
                                @Override
                                public void onError(String errorMsg) {
                                    refreshAfterShare();
                                    ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                                }
                            });
                            // Each channel and mode pair reports its own analytics id: 152 to 159
                            // across the four channels, with 151 used for saving the picture.
                            AnalyticsEvents.reportEvent(context, null, 157);
                        } else {
                            ShareManager.getInstance().shareToPlatform(context, "Wechat", shareSourceThemedLabel, description, "", shareUrl, true, false, false, new StringListener() {
                                @Override
                                public void onError(String errorMsg) {
                                    refreshAfterShare();
                                    ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                                }
                            });
                            AnalyticsEvents.reportEvent(context, null, 153);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs right after the share call returns, without waiting for the listener
                    // callback.
                    dialog.dismiss();
                }
            });
            shareFriendLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(context)) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    if (withImage) {
                        // Same pattern as the WeChat handler, targeting "WechatMoments", but
                        // without the try/catch around the call.
                        ShareManager.getInstance().shareToPlatform(context, "WechatMoments", shareSourceThemedLabel, description, picUrl, shareTitle, useWatermark, true, true, new StringListener() {
                            @Override
                            public void onError(String errorMsg) {
                                refreshAfterShare();
                                ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                            }
                        });
                        AnalyticsEvents.reportEvent(context, null, 158);
                    } else {
                        ShareManager.getInstance().shareToPlatform(context, "WechatMoments", shareSourceThemedLabel, description, "", shareUrl, true, false, false, new StringListener() {
                            @Override
                            public void onError(String errorMsg) {
                                refreshAfterShare();
                                ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                            }
                        });
                        AnalyticsEvents.reportEvent(context, null, 154);
                    }
                    dialog.dismiss();
                }
            });
            shareQqLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(context)) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    if (withImage) {
                        // shareToQq takes shareTitle before picUrl, the reverse of
                        // shareToPlatform, and in link mode it receives shareUrl followed by an
                        // empty string.
                        ShareManager.getInstance().shareToQq(context, true, shareSourceThemedLabel, description, shareTitle, picUrl, useWatermark, true, new StringListener() {
                            @Override
                            public void onError(String errorMsg) {
                                refreshAfterShare();
                                ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                            }
                        });
                        AnalyticsEvents.reportEvent(context, null, 156);
                    } else {
                        ShareManager.getInstance().shareToQq(context, false, shareSourceThemedLabel, description, shareUrl, "", true, false, new StringListener() {
                            @Override
                            public void onError(String errorMsg) {
                                refreshAfterShare();
                                ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                            }
                        });
                        AnalyticsEvents.reportEvent(context, null, 152);
                    }
                    dialog.dismiss();
                }
            });
            shareQqHeavenLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkState.isNetworkAvailable(context)) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    if (withImage) {
                        // shareToQZone takes no context, and its first flag differs between the
                        // two modes: false here, true in the link branch.
                        ShareManager.getInstance().shareToQZone(false, false, shareSourceThemedLabel, description, shareTitle, picUrl, useWatermark, true, new StringListener() {
                            @Override
                            public void onError(String errorMsg) {
                                refreshAfterShare();
                                ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                            }
                        });
                        AnalyticsEvents.reportEvent(context, null, 159);
                    } else {
                        ShareManager.getInstance().shareToQZone(true, false, shareSourceThemedLabel, description, shareUrl, "", true, false, new StringListener() {
                            @Override
                            public void onError(String errorMsg) {
                                refreshAfterShare();
                                ToastUtils.showWithDuration(context, "分享成功", ToastUtils.defaultShortDuration);
                            }
                        });
                        AnalyticsEvents.reportEvent(context, null, 155);
                    }
                    dialog.dismiss();
                }
            });

            // Closes the dialog without sharing or reporting an event.
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(dialogInterface -> dismissed = false);

            // Cancelable is set to true here, so the back key and outside taps can also close the
            // dialog.
            dialog.setCancelable(true);
            dialog.show();
            // 为返回键设置监听器
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Dismisses on the back key's down and up events alike; calling dismiss again
                    // on a dialog that is already closed has no effect.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    // Returning false leaves the event to the dialog's default key handling, so
                    // this listener adds to it and does not replace it.
                    return false;
                }
            });

            return dialog;
        }
    }
}
