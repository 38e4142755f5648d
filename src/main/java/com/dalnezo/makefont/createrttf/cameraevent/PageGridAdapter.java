/*
 * Fills one page's grid: each cell shows a FontInfo's text and a sample image, and tapping the
 * image opens it enlarged. The image source is picked in a fixed order. First comes the local char
 * file from FontPaths if it exists, then the FontInfo path while AppConstants.isProcessing is set,
 * and otherwise the activity's static sSmallPicUrl joined with a name built from the hex char
 * code. Zooming is offered only for chars FontDbHelper2 reports as written for this user, act and
 * model.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commview.PhotoZoomDialog;
import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PageGridAdapter extends BaseAdapter {
    private ArrayList<FontInfo> items;
    private Activity activity;
    private int actId;
    private LinearLayout.LayoutParams itemLayoutParams;
    private int modelId;

    public PageGridAdapter(Activity activity, ArrayList<FontInfo> items, int actId, LinearLayout.LayoutParams itemLayoutParams,int modelId) {
        this.activity = activity;
        this.items = items;
        this.actId = actId;
        this.itemLayoutParams = itemLayoutParams;
        this.modelId = modelId;
    }

    @Override
    public int getCount() {
        // Count follows the list passed in; the list is not copied, so it must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //填充界面
        final GridItemHolder holder;
        // A holder is taken from the tag only when one exists; otherwise a new cell is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new GridItemHolder();
            convertView = View.inflate(activity, R.layout.fontcreate_camera_page_prev_grid_item, null);
            holder.imageView = convertView.findViewById(R.id.font_sample_image);
            holder.textView = convertView.findViewById(R.id.text_char);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        // Every cell's image container gets the shared square params from CameraPagesAdapter, on
        // each bind.
        convertView.findViewById(R.id.rl_font_sample_image).setLayoutParams(itemLayoutParams);
        holder.textView.setText(items.get(position).getText());
        /**
         * 图片地址是以16进制码值保存hex
         */
        final String fileName = Integer.valueOf(items.get(position).getName(), 16) + ".png";
        // The zoom param and a millisecond timestamp make this string differ on every bind, unlike
        // fileName, which the zoom dialog uses.
        String url = Integer.valueOf(items.get(position).getName(), 16) + ".png" + ActivityPersonalFontCreateActiveDetailNew.sZoom_Param + "?" + System.currentTimeMillis();
        final String charFile = FontPaths.getCameraCharFile(actId + "", items.get(position).getName());
        final String path = items.get(position).getPath();
        //判断SD卡上的图片文件是否存在
        if (new File(charFile).exists()) {
            ImageLoader.getInstance().displayImage("file://" + charFile, holder.imageView, ImageLoaderHelper.getInstance().getStubThumbOptions());
        } else if (AppConstants.isProcessing) {
            // With no path, nothing is loaded for this cell.
            if (path != null && path.length() > 0) {
                ImageLoader.getInstance().displayImage(path, holder.imageView, ImageLoaderHelper.getInstance().getStubThumbOptions());
            }
        } else {
            // The same rule holds for the remote base: a null or empty sSmallPicUrl loads nothing.
            if (ActivityPersonalFontCreateActiveDetailNew.sSmallPicUrl != null && ActivityPersonalFontCreateActiveDetailNew.sSmallPicUrl.length() > 0) {
                ImageLoader.getInstance().displayImage(ActivityPersonalFontCreateActiveDetailNew.sSmallPicUrl + url, holder.imageView, ImageLoaderHelper.getInstance().getStubThumbOptions());
            }
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 1、这里判断下图片存在不存在
                 * 2、若用户点击图片未创建成功，不处理
                 * 3、若创建成功，调用PhotoZoomDialog展示大图
                 */
                UserSession userSession = UserSession.getInstance();
                // The written check runs on each tap with the current user id from UserSession,
                // not once at bind time.
                if (FontDbHelper2.getInstance().isCharWritten(userSession.getUserId(), actId, modelId,items.get(position).getName())) {
                    if (new File(charFile).exists()) {
                        PhotoZoomDialog.showPhotoZoom(activity, "", "", "file://" + charFile);
                    } else if (AppConstants.isProcessing) {
                        if (path != null && path.length() > 0) {
                            PhotoZoomDialog.showPhotoZoom(activity, "", "", path);
                        }
                    } else {
                        if (ActivityPersonalFontCreateActiveDetailNew.sSmallPicUrl == null || ActivityPersonalFontCreateActiveDetailNew.sSmallPicUrl.length() <= 0)
                            return;
                        // The remote zoom uses fileName alone, without the zoom param or timestamp
                        // added for the thumbnail.
                        PhotoZoomDialog.showPhotoZoom(activity, "", "", ActivityPersonalFontCreateActiveDetailNew.sSmallPicUrl + fileName);
                    }

                }
            }
        });
        return convertView;
    }


    public class GridItemHolder {
        ImageView imageView;
        TextView textView;
    }
}
