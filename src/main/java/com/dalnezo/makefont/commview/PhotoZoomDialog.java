/*
 * Shows an image URL in a full-screen dialog with an optional caption bar. The layout is inflated,
 * the caption is filled or hidden, and the dialog is shown and then stretched to the display size
 * before the image is loaded into it asynchronously. Tapping the image or the caption bar cancels
 * the dialog, and the save button passes the URL to BitmapUtils to store the cached image in the
 * gallery.
 */
package com.dalnezo.makefont.commview;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoZoomDialog {
    public static void showPhotoZoom(Activity activit, String title, String message, final String imageUrl) {
        LayoutInflater inflater = activit.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dlg_photo_zoom, null);
        // The caption bar is hidden only when both texts are null or empty; if either one is
        // present, both views are filled.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {//title和message都为空
            dialogView.findViewById(R.id.layout_image_zoom_bottom).setVisibility(View.GONE);
        } else {
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.subject);
            TextView tvMessage = (TextView) dialogView.findViewById(R.id.pic_detail);
            tvTitle.setText(title);
            // A null message is shown as empty, and the scrolling movement method lets a caption
            // longer than its view scroll inside it.
            tvMessage.setText((message == null ? "" : message) + "\r\n");
            tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        final Dialog dialog = new Dialog(activit, R.style.custom_dialog_pic_zoom);
        dialog.setContentView(dialogView);
        dialog.show();
        dialogView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtils.saveCachedImageToGallery(imageUrl);
            }
        });
        // The window attributes are changed after show(), setting width and height to the
        // display's pixel size so the dialog covers the screen.
        WindowManager.LayoutParams lays = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activit.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lays.width = dm.widthPixels;
        lays.height = dm.heightPixels;
        dialog.getWindow().setAttributes(lays);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialogView.findViewById(R.id.zoomin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialogView.findViewById(R.id.layout_image_zoom_bottom).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ImageView zoomView = (ImageView) dialogView.findViewById(R.id.zoomin);
        // The image view is also the close target registered above; the shared ImageLoader fills
        // it asynchronously with the helper's stub options, so the dialog is already visible
        // before the bitmap arrives.
        ImageLoader.getInstance().displayImage(imageUrl, zoomView, ImageLoaderHelper.getInstance().getStubThumbOptions());
    }
}
