/*
 * Shows one template in a horizontal list as a cover image, a name, a state icon and a ring
 * progress bar. bindData chooses the icon from the selection and downloaded state, and asks
 * DownloadManager whether this template is downloading before showing progress. A tap on the cover
 * either reports a downloaded template through notifyAction or starts its download through
 * DownloadManager. The download callbacks then adjust the progress bar and state icon, but only
 * for the template id currently bound.
 */
package com.dalnezo.makefont.product.keyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.commbean.ProductTemplate;
import com.dalnezo.makefont.common.download.DownloadListener;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.util.ImageLoader2;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class TemplateItemHolder extends AdapterItem2<SelectableItem<ProductTemplate>> implements DownloadListener<ProductTemplate> {

    private ImageView                     coverView;
    private ImageView                     stateView;
    private TextView                      nameView;
    private RingProgressBar               progressBar;
    /**
     * Null until the first bindData call, which is why the click handler and every callback check
     * it.
     */
    private SelectableItem<ProductTemplate> currentItem;

    public TemplateItemHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_product_edit_template_new, parent, false);
        coverView = (ImageView) view.findViewById(R.id.iv_cover);
        stateView = (ImageView) view.findViewById(R.id.iv_state);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        progressBar = (RingProgressBar) view.findViewById(R.id.pb_download);
        //点击图片进入选择模板
        coverView.setOnClickListener(v -> onCoverClick(v));
        return view;
    }

    @Override
    protected void bindData(final SelectableItem<ProductTemplate> data, int position, int viewType) {
        this.currentItem = data;
        ProductTemplate template = data.data;
        // "-1" is the id TemplateListFragment gives the default entry it inserts, and that entry
        // gets a fixed drawable instead of a loaded image.
        if ("-1".equals(template.getId())) {
            coverView.setImageResource(R.drawable.product_template_item_default_bg);
        } else {
            ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
            builder.load(template.getImageUrl());
            builder.into(coverView);
        }

        nameView.setText(template.getTemplateName());

        // Selection takes precedence over download state. A downloaded, unselected template shows
        // no icon.
        if (data.selected) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setImageResource(R.drawable.ic_checked_orange);
        } else if (!template.isTemplateDownloaded()) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setImageResource(R.drawable.ic_download_gray);
        } else {
            stateView.setVisibility(View.GONE);
        }

        //处理正在下载状态的部分
        if (DownloadManager.forType(ProductTemplate.class).isDownloading(template)) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(template.getDownloadProgress());
        } else {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
    }

    private void onCoverClick(View v) {
        if (currentItem == null) {
            return;
        }

        // A downloaded template is reported to the adapter with action 0, and any other template
        // is passed to DownloadManager to download.
        if (currentItem.data.isTemplateDownloaded()) {
            notifyAction(0, currentItem, -1);
        } else {
            DownloadManager.forType(ProductTemplate.class).start(currentItem.data);
        }
    }

    @Override
    public void onDownloadFinished(final ProductTemplate template) {
        if (currentItem == null || currentItem.data == null) {
            return;
        }
        if (template.getId().equals(currentItem.data.getId())) {
            // A finished download hides both views, which matches how bindData shows a downloaded,
            // unselected template.
            progressBar.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadFailed(final ProductTemplate template, final String reason) {
        if (currentItem == null || currentItem.data == null) {
            return;
        }
        if (template.getId().equals(currentItem.data.getId())) {
            progressBar.setVisibility(View.GONE);
            // A failed download hides the progress bar and shows the state icon again.
            stateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloadStarted(final ProductTemplate template) {
        if (currentItem == null || currentItem.data == null) {
            return;
        }
        if (template.getId().equals(currentItem.data.getId())) {
            progressBar.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadProgress(final ProductTemplate template, final long downloadSize, final long totalSize) {
        if (currentItem == null || currentItem.data == null) {
            return;
        }
        if (template.getId().equals(currentItem.data.getId())) {
            // Gives a percentage. For example, 300 of 1200 bytes gives 300 * 100 / 1200 = 25.
            final int progress = (int) (downloadSize * 100 / totalSize);
            progressBar.setProgress(progress);
        }
    }
}
