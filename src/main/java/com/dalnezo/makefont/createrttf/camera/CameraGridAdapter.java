/*
 * Supplies the cells for one page of the camera screen's bottom grid. Each cell shows its
 * character text and either a TTF-rendered preview or a thumbnail, plus a marker when the text
 * equals the selected character. A thumbnail is looked up in this order: the locally saved file,
 * then the item's own path while AppConstants.isProcessing is set, then the small-picture base URL
 * read from ActivityCameraDetail at construction. Tapping a cell goes through a camera permission
 * request, then starts ActivityCameraTakeSinglePic for that character and asks the owning activity
 * to refresh. The position-0 view is cached and returned again until the data set changes.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.TtfCameraTextView;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;

/*************************
 * @Package: com.dalnezo.makefont.createrttf.camera
 * @Description: 本类描述:底部已拍摄字和摄像头展示的表格的Adapter
 *************************/
public class CameraGridAdapter extends BaseAdapter {
    /**
     * The page's characters, stored as passed rather than copied. getCount and every position in
     * getView index into this list.
     */
    private ArrayList<FontInfo> items;
    private int zikuId;
    //新作品还是老作品(true表示新字库,false表示老字库)
    private boolean newZiku;
    /**
     * Snapshot of ActivityCameraDetail.sZoom_Param taken in the constructor. It is appended after
     * ".png" in remote image names, so later changes to the static field do not reach an adapter
     * that already exists.
     */
    private String zoomParam;
    /**
     * Base URL placed in front of the generated image name. While it is empty, no remote
     * small-picture load is attempted.
     */
    private String smallPicUrl;
    /**
     * One params object shared by every cell and applied to each cell's image container on every
     * bind, so all cells get the same size.
     */
    private LinearLayout.LayoutParams itemParams;
    // 开启实时预览
    private boolean ttfMode;
    /**
     * Font URL given to each cell's TtfCameraTextView in TTF mode. setTtfUrl only changes cells
     * bound after the call.
     */
    private String ttfUrl;
    FragmentActivity activity;
    /**
     * Compared with each item's text to show the selected icon. Null shows the icon on no cell.
     */
    private String selectedChar;

    CameraGridAdapter(FragmentActivity activity, boolean newZiku, ArrayList<FontInfo> items, int zikuId, LinearLayout.LayoutParams itemParams, boolean ttfMode, String ttfUrl, String selectedChar) {
        this.activity = activity;
        this.newZiku = newZiku;
        this.items = items;
        this.zikuId = zikuId;
        this.itemParams = itemParams;
        this.ttfMode = ttfMode;
        this.ttfUrl = ttfUrl;
        this.selectedChar = selectedChar;
        // Nulls become "" so that the string concatenation in getView never inserts the text
        // "null".
        this.zoomParam = ActivityCameraDetail.sZoom_Param == null ? "" : ActivityCameraDetail.sZoom_Param;
        this.smallPicUrl = ActivityCameraDetail.sSmallPicUrl == null ? "" : ActivityCameraDetail.sSmallPicUrl;
    }

    /**
     * 开启实时预览模式
     */
    void enableTtfMode() {
        // Only cells bound after this call switch mode. Visible cells keep their content until
        // getView runs for them again.
        ttfMode = true;
    }

    /**
     * 更新ttfUrl字段
     */
    void setTtfUrl(String ttfUrl) {
        this.ttfUrl = ttfUrl;
    }

    @Override
    public int getCount() {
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

    /**
     * View last built for position 0. getView returns it for repeated position-0 calls, and
     * notifyDataSetChanged clears it so the next call rebuilds it.
     */
    private View cachedView;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A cell is built for every position other than 0, and for position 0 when nothing is
        // cached yet. Repeated position-0 calls return the cached position-0 view.
        if (position != 0 || cachedView == null) {
            // If the grid hands back the cached position-0 view to reuse for another position, the
            // cache is dropped, so position 0 is not later returned showing a different character.
            if (convertView != null && convertView == cachedView)
                cachedView = null;
            GridViewHolder holder;
            // A new view is inflated whenever the recycled one carries no tag. The holder is
            // filled only on this path.
            if (convertView == null || convertView.getTag() == null) {
                holder = new GridViewHolder();
                convertView = View.inflate(activity, R.layout.font_camera_ttf_grid_item, null);
                holder.sampleImage = (ImageView) convertView.findViewById(R.id.font_sample_image);
                holder.charText = (TextView) convertView.findViewById(R.id.text_char);
                holder.ttfView = (TtfCameraTextView) convertView.findViewById(R.id.ttf_load_ttv);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.selected_iv_1);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            View gridItem = convertView.findViewById(R.id.rl_font_sample_image);
            gridItem.setLayoutParams(itemParams);
            holder.charText.setText(items.get(position).getText());
            // The item's name is parsed as hexadecimal. For example, name "4e00" gives 19968, so
            // the result is "19968.png" + zoomParam + "?" + the current millis, and the timestamp
            // makes each request URL distinct. A null or non-hex name throws NumberFormatException
            // here.
            String gifName = Integer.valueOf(items.get(position).getName(), 16) + ".png" + zoomParam + "?" + System.currentTimeMillis();
            // Path of the locally saved image for this font id and item name. When this file
            // exists it takes precedence over any remote source.
            String fileName = FontPaths.getCameraCharFile(zikuId + "", items.get(position).getName());
            String url = items.get(position).getPath();
            // The item's height picks the branch. In TTF mode, 0 shows the font rendering and any
            // other value shows an image. Outside TTF mode, 0 requests no image.
            int width = items.get(position).getHeight();
            if (ttfMode) {
                if (width == 0) { // 加载ttf
                    holder.ttfView.setVisibility(View.VISIBLE);
                    holder.sampleImage.setVisibility(View.GONE);
                    holder.ttfView.setTtfURL(ttfUrl);
                    holder.ttfView.setText(items.get(position).getText());
                } else {
                    holder.ttfView.setVisibility(View.GONE);
                    holder.sampleImage.setVisibility(View.VISIBLE);
                    //本地保存过则从本地加载
                    if (new File(fileName).exists()) {
                        ImageLoader.getInstance().displayImage("file://" + fileName, holder.sampleImage, ImageLoaderHelper.getInstance().getStubThumbOptions());
                    } else {
                        // The item's own path is used only while AppConstants.isProcessing is set.
                        // Otherwise smallPicUrl + gifName is used. An empty source skips the load.
                        if (AppConstants.isProcessing) {
                            if (url != null && url.length() > 0) {
                                ImageLoader.getInstance().displayImage(url, holder.sampleImage, ImageLoaderHelper.getInstance().getStubThumbOptions());
                            }
                        } else {
                            if (smallPicUrl != null && smallPicUrl.length() > 0)
                                ImageLoader.getInstance().displayImage(smallPicUrl + gifName, holder.sampleImage, ImageLoaderHelper.getInstance().getStubThumbOptions());
                        }
                    }
                }

            } else {
                holder.ttfView.setVisibility(View.GONE);
                holder.sampleImage.setVisibility(View.VISIBLE);
                // With a height of 0 outside TTF mode, the image view is shown but no image is
                // requested.
                if (width != 0) {
                    //本地保存过则从本地加载
                    if (new File(fileName).exists()) {
                        ImageLoader.getInstance().displayImage("file://" + fileName, holder.sampleImage, ImageLoaderHelper.getInstance().getStubThumbOptions());
                    } else {
                        if (AppConstants.isProcessing) {
                            if (url != null && url.length() > 0) {
                                ImageLoader.getInstance().displayImage(url, holder.sampleImage, ImageLoaderHelper.getInstance().getStubThumbOptions());
                            }
                        } else {
                            if (smallPicUrl != null && smallPicUrl.length() > 0)
                                ImageLoader.getInstance().displayImage(smallPicUrl + gifName, holder.sampleImage, ImageLoaderHelper.getInstance().getStubThumbOptions());
                        }
                    }
                }
            }

            // Selection is matched by character text, not by position.
            if (selectedChar != null && selectedChar.equals(items.get(position).getText())) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            // Taps on the image go through the dialog-based permission flow. Taps on the TTF view
            // call requestCameraAndOpen directly. Both listeners capture this cell's position.
            holder.sampleImage.setOnClickListener(new CameraPermissionClickListener(this, position));

            holder.ttfView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCameraAndOpen(position);
                }
            });
            // Only the position-0 view is cached.
            if (position == 0)
                cachedView = convertView;
            return convertView;
        }
        return cachedView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before the grid is notified, so the next position-0 getView builds
        // the view from the new data.
        cachedView = null;
        super.notifyDataSetChanged();
    }

    /**
     * Holds the four child views found at inflation, so they are not looked up again on reuse.
     */
    public class GridViewHolder {
        ImageView sampleImage;
        TextView charText;
        TtfCameraTextView ttfView;
        ImageView selectedIcon;
    }

    /**
     * 打开相机，并请求权限
     */
    final void requestCameraAndOpen(final int position) {
        String[] perms = new String[]{Manifest.permission.CAMERA};
        // If camera permission is already granted, the page opens at once. Otherwise
        // PermissionHelper requests it, and GridPermissionCallback decides whether to open the
        // page from the result.
        if (PermissionHelper.isPermissionGranted(perms)) {
            openSinglePicPage(position);
        } else {
            GridPermissionCallback callback = new GridPermissionCallback(this, position);
            PermissionHelper.getInstance().startRequestPermission(callback, false, "未打开相应权限", perms);
        }
    }

    /**
     * Passes the character's identifiers to the single-picture page. The activity is cast to
     * ActivityCameraDetail afterwards, so this adapter must be hosted by that activity.
     * freshSingleCameraView runs right after startActivity returns.
     */
    public void openSinglePicPage(int position) {
        FontInfo info = items.get(position);
        Intent intent = new Intent(activity, ActivityCameraTakeSinglePic.class);
        intent.putExtra("ziku_id", zikuId);
        intent.putExtra("font_code", info.getName());
        intent.putExtra("font_char", info.getText());
        // The item's width travels as the page number, as a string. For example, width 3 is sent
        // as "3".
        intent.putExtra("page_num", info.getWidth() + "");
        intent.putExtra("new_ziku", newZiku);
        activity.startActivity(intent);
        ((ActivityCameraDetail) activity).freshSingleCameraView();
    }
}
