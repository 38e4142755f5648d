/*
 * Shows a share sheet anchored to the bottom of the screen, with four share targets and a cancel
 * button, and records shares on the server. Each target gets its own click listener carrying the
 * share data and the dialog, so it can close the sheet after starting the share. Each listener's
 * callback calls reportShareResult when its share reports an error. A successful server reply
 * posts a refresh event for the production.
 */
package com.dalnezo.makefont.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.personal.PersonalCallback;
import com.dalnezo.makefont.personal.PersonalRequests;
import com.garletix.qsbase.plugin.event.EventHelper;

public class ShareDialogs {

    /**
     * A negative shareType records nothing. Otherwise the production id goes to
     * PersonalRequests.shareProduction. MessageEventRefresh(1, null, productionId) is posted
     * through EventHelper only when the request succeeds and the response reports success.
     */
    static void reportShareResult(Context context, int shareType, final String productionId) {
        if (shareType < 0) {
            return;
        }
        PersonalRequests.getInstance().shareProduction(productionId, new PersonalCallback() {
            @Override
            public void onProductionShared(boolean success, CommRequestResponse response) {
                super.onProductionShared(success, response);
                if (success && response.isSuccess()) {
                    EventHelper.eventPost(new MessageEventRefresh(1, null, productionId));
                }
            }
        });
    }

    /**
     * The fontShop flag reaches each listener as its withImage value. Any exception while building
     * the dialog is printed, and the method returns without showing it.
     */
    public static void showShareDialog(Context context, String title, String content, boolean fontShop, String shareUrl,
                                       String imgUrl, int shareType, final String productionId) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            final Dialog dialog = new Dialog(context, R.style.dialog_theme);
            final View layout = inflater.inflate(R.layout.share_dialog_common_layout, null);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.dialog_theme);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            LinearLayout share_wechat_ll = (LinearLayout) layout.findViewById(R.id.share_wechat_ll);
            LinearLayout share_friend_ll = (LinearLayout) layout.findViewById(R.id.share_friend_ll);
            LinearLayout share_qq_ll = (LinearLayout) layout.findViewById(R.id.share_qq_ll);
            LinearLayout share_qq_heaven_ll = (LinearLayout) layout.findViewById(R.id.share_qq_heaven_ll);
            TextView cut_share_cancel_tv = (TextView) layout.findViewById(R.id.cut_share_cancel_tv);
            // The QQ and QZone listeners take content before title, while the two WeChat listeners
            // take title before content. Keep these argument orders in step with their
            // constructors.
            share_wechat_ll.setOnClickListener(new WechatShareClickListener(context, shareUrl, imgUrl, title, content, fontShop, shareType, productionId, dialog));
            share_friend_ll.setOnClickListener(new WechatMomentsShareClickListener(context, shareUrl, title, content, fontShop, shareType, productionId, dialog));
            share_qq_ll.setOnClickListener(new QqShareClickListener(context, shareUrl, imgUrl, content, title, fontShop, shareType, productionId, dialog));
            share_qq_heaven_ll.setOnClickListener(new QZoneShareClickListener(context, shareUrl, imgUrl, content, title, fontShop, shareType, productionId, dialog));

            cut_share_cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            // Lets the back key dismiss the sheet as well as the cancel button.
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
