/*
 * Bottom sheet for sharing a font item to WeChat, WeChat Moments, QQ or QZone. Builder collects
 * the item and user fields through chained setters. create builds a full-screen dialog, wires a
 * click handler for each target plus cancel, the outside container and the back key, and returns
 * the dialog. Each share handler checks the network, calls ShareManager with a title built from
 * the user and font names, and then dismisses. recordShare reports the share count and posts a
 * refresh event on success.
 */
package com.dalnezo.makefont.commview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.ShareCountCallback;
import com.dalnezo.makefont.main.social.ShareCountLogic;
import com.dalnezo.makefont.util.NetworkState;
import com.garletix.qsbase.plugin.event.EventHelper;

public class ShareDialog extends Dialog {

    /**
     * The constructor already shows the dialog, so the show call later in create runs on a dialog
     * that is already showing.
     */
    public ShareDialog(Context context, int theme) {
        super(context, theme);
        showInternal();
    }

    private void showInternal() {
        super.show();
    }

    /**
     * The fields are read when create runs and again when a share callback fires, so the setters
     * belong before create.
     */
    public static class Builder {
        private Context context;
        private String itemId;
        private String fontName;
        private boolean shareFlag;
        private String shareUrl;
        /**
         * Set to false by the dismiss listener that create installs.
         */
        private boolean showing;
        private String userName;
        private String itemType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItemType(String itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public Builder setShareFlag(boolean shareFlag) {
            this.shareFlag = shareFlag;
            return this;
        }

        public Builder setFontName(String fontName) {
            this.fontName = fontName;
            return this;
        }

        public Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setNoticeEnabled(Boolean enabled) {
            // The value is only unboxed, not stored.
            enabled.booleanValue();
            return this;
        }

        /**
         * Sends itemType and itemId to ShareCountLogic. Only a successful result with a non-null
         * response posts MessageEventRefresh with code 1 and the item id through EventHelper.
         */
        public void recordShare() {
            ShareCountLogic.getInstance().updateShareCount(itemType, itemId, new ShareCountCallback() {
                @Override
                public void onShareCount(boolean isSuccess, CommRequestResponse commRequestResponse) {
                    // The base callback's handling runs before the success check.
                    super.onShareCount(isSuccess, commRequestResponse);
                    if (isSuccess && commRequestResponse != null) {
                        EventHelper.eventPost(new MessageEventRefresh(1, itemId, null));
                    }
                }
            });
        }

        public ShareDialog create() {
            // For example, userName "A" and fontName "B" give 分享A的【B】. A null field appears as
            // "null" in the title, because Java string concatenation writes null that way.
            final String shareTitle = "分享" + userName + "的【" + fontName + "】";
            LayoutInflater inflater = LayoutInflater.from(context);
            // Building the dialog also shows it, before the content view and the window settings
            // below are applied.
            final ShareDialog shareDialog = new ShareDialog(context, R.style.dialog_theme);
            View layout = inflater.inflate(R.layout.share_dialog_common_layout, null);
            shareDialog.setContentView(layout);
            // The window fills the screen and sits at the bottom, with the enter and exit
            // animations from the dialog_theme_main style.
            Window window = shareDialog.getWindow();
            window.setWindowAnimations(R.style.dialog_theme_main);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            LinearLayout wechat = (LinearLayout) layout.findViewById(R.id.share_wechat_ll);
            LinearLayout wechatFriend = (LinearLayout) layout.findViewById(R.id.share_friend_ll);
            LinearLayout qq = (LinearLayout) layout.findViewById(R.id.share_qq_ll);
            LinearLayout qqHeaven = (LinearLayout) layout.findViewById(R.id.share_qq_heaven_ll);
            TextView cancel = (TextView) layout.findViewById(R.id.cut_share_cancel_tv);
            RelativeLayout layoutMain = (RelativeLayout) layout.findViewById(R.id.layout_popup_menu_main);

            // A tap on this container dismisses the sheet, so it works as the outside-tap area.
            layoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });

            wechat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a network, a toast is shown and the sheet stays open. The same check
                    // opens each of the four share handlers.
                    boolean netWorkState = NetworkState.isNetworkAvailable(context);
                    if (!netWorkState) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    try {
                        // The share count is recorded only from the listener's onError callback.
                        // Exceptions from this call are printed, and the sheet is still dismissed.
                        ShareManager.getInstance().shareToPlatform(context, "Wechat", shareTitle, "见字如面，字里行间，我们可能是旧相识吧~", shareUrl, "", shareFlag, true, true, new StringListener() {
                            @Override
                            public void onError(String errorInfo) {
                                recordShare();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareDialog.dismiss();
                }
            });

            wechatFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean netWorkState = NetworkState.isNetworkAvailable(context);
                    if (!netWorkState) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // Same as the WeChat handler but with the Moments target and without the try
                    // block, so an exception here leaves onClick before dismiss runs.
                    ShareManager.getInstance().shareToPlatform(context, "WechatMoments", shareTitle, "见字如面，字里行间，我们可能是旧相识吧~", shareUrl, "", shareFlag, true, true, new StringListener() {
                        @Override
                        public void onError(String errorInfo) {
                            recordShare();
                        }
                    });
                    shareDialog.dismiss();
                }
            });

            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean netWorkState = NetworkState.isNetworkAvailable(context);
                    if (!netWorkState) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // Compared with shareToPlatform, the empty string and shareUrl swap positions
                    // in this call.
                    ShareManager.getInstance().shareToQq(context, true, shareTitle, "见字如面，字里行间，我们可能是旧相识吧~", "", shareUrl, shareFlag, true, new StringListener() {
                        @Override
                        public void onError(String errorInfo) {
                            recordShare();
                        }
                    });
                    shareDialog.dismiss();
                }
            });
            qqHeaven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean netWorkState = NetworkState.isNetworkAvailable(context);
                    if (!netWorkState) {
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                        return;
                    }
                    // Unlike the other three calls, this one passes no context.
                    ShareManager.getInstance().shareToQZone(false, false, shareTitle, "见字如面，字里行间，我们可能是旧相识吧~", "", shareUrl, shareFlag, true, new StringListener() {
                        @Override
                        public void onError(String errorInfo) {
                            recordShare();
                        }
                    });
                    shareDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });
            // Clears the showing flag however the sheet closes.
            shareDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showing = false;
                }
            });
            shareDialog.setCancelable(true);
            shareDialog.show();
            // Back dismisses the sheet. Returning false lets the dialog's own key handling run as
            // well.
            shareDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
            return shareDialog;
        }

    }

}
