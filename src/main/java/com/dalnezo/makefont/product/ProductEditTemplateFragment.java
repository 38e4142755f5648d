/*
 * Shows one template category as a paged grid with a page indicator. Clicking a selected template
 * passes it to ProductEditActivity, and clicking any other template starts its download. Templates
 * load lazily from TemplateRepository when the page becomes visible, and any template whose unzip
 * directory already exists is marked as local. Download progress arrives through
 * TemplateDownloadCallback, which lives from onCreate to onDestroy, longer than the view. A
 * TemplateSelectedEvent lets every registered fragment clear its own stale selection.
 */
package com.dalnezo.makefont.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.ProductTemplate;
import com.dalnezo.makefont.commbean.ProductTemplateCategory;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.common.download.DownloadCallback;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.data.FontDetailCallback;
import com.dalnezo.makefont.data.TemplateRepository;
import com.dalnezo.makefont.util.NetworkUtil;
import com.dalnezo.makefont.product.pagerlayoutmanager.PagerGridLayoutManager;
import com.dalnezo.makefont.product.pagerlayoutmanager.PagerLayoutHelper;
import com.dalnezo.makefont.product.pagerlayoutmanager.PagerSnapHelper;
import com.dalnezo.makefont.product.view.ProductEditIndicatorView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.io.File;
import java.util.ArrayList;

public class ProductEditTemplateFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The event is posted when a selected template is clicked. Every registered fragment, this one
     * included, clears the selection on templates with a different id.
     */
    static class TemplateSelectedEvent {
        ProductTemplate template;

        TemplateSelectedEvent(ProductTemplate template) {
            this.template = template;
        }
    }

    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private ProductEditIndicatorView indicatorView;
    private TemplateDownloadCallback downloadCallback;
    private TemplateAdapter adapter;
    private RelativeLayout layoutWaits, noNetRL, wrongDataRL;

    /**
     * This holds the last visibility hint so onActivityCreated can start a load that the hint
     * alone did not.
     */
    private boolean isVisibleToUser;
    /**
     * The flag blocks overlapping loads and is cleared when a load ends in a view update.
     */
    private boolean isLoading;
    private ProductTemplateCategory templateCategory;
    /**
     * The list is final and kept across view recreation, so initView can redisplay it without a
     * new request.
     */
    private final ArrayList<ProductTemplate> data = new ArrayList<>();
    private final TemplateAdapter.ItemListener templateListener = new TemplateAdapter.ItemListener() {
        @Override
        public void onItemClick(ProductTemplate template, View view) {
            // A selected template is confirmed to the activity. Any other template is downloaded
            // instead.
            if (template.isSelected()) {
                if (getActivity() instanceof ProductEditActivity) {
                    EventHelper.eventPost(new TemplateSelectedEvent(template));
                    ((ProductEditActivity) getActivity()).templateClick(template);
                }
            } else {
                // When offline, the template is left untouched and only a toast appears.
                if (!NetworkUtil.isNetworkAvailable(MainApplication.getInstance())) {
                    ToastUtils.showToast("数据加载失败");
                    return;
                }
                // The status and zero progress are set on both the model and the item view before
                // the download starts, so the item changes at once rather than waiting for the
                // first callback.
                template.setStatus(4);
                template.setProgress(0);
                adapter.updateStatus(view, 0, 4, template.getId());
                DownloadManager.getManager(ProductTemplate.class).download(template);
            }
        }
    };
    private final PagerGridLayoutManager.PageChangeListener pageListener = new PagerGridLayoutManager.PageChangeListener() {
        @Override
        public void onPageSelected(int selectedPage) {
            // The indicator follows the layout manager's page, and scroll percentages are ignored.
            indicatorView.setCurrentPage(selectedPage);
        }

        @Override
        public void onPageScrolled(int percent) {}
    };

    /**
     * Without arguments the category stays null, and loadData then does nothing.
     */
    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            templateCategory = (ProductTemplateCategory) args.getSerializable("product_template_category");
        }
    }

    private void loadData() {
        if (templateCategory != null) {
            if (isLoading) return;
            isLoading = true;
            // The loading pane appears before the network check, so an offline user briefly sees
            // it.
            showLoadingViewOld();
            if (!NetworkUtil.isNetworkAvailable(MainApplication.getInstance())) {
                // When offline, the no-network pane replaces the loading pane after 500 ms.
                // isLoading stays true until then, so repeated retries do not stack.
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetworkView();
                        isLoading = false;
                    }
                }, 500);
                return;
            }
            TemplateRepository.getInstance().loadTemplates(templateCategory.getSub_id(), new FontDetailCallback<ArrayList<ProductTemplate>>() {
                @Override
                public void onSuccess(ArrayList<ProductTemplate> templates) {
                    // Results that arrive after detachment do not touch the views.
                    if (isDetached()) return;
                    // The old items are cleared only on success. A failed reload keeps them in
                    // memory while the error pane shows.
                    data.clear();
                    // The templates are stored on the category and read back. A null result shows
                    // the data-error pane.
                    templateCategory.setSubjects(templates);
                    final ArrayList<ProductTemplate> subjects = templateCategory.getSubjects();
                    if (subjects == null) {
                        showNetworkErrorView();
                        isLoading = false;
                    } else {
                        // Category "1" gets a locally built default template in front, so it shows
                        // one more item than the server returned.
                        if ("1".equals(templateCategory.getSub_id())) {
                            ProductTemplate defaultTemplate = TemplateRepository.createDefaultTemplate(context);
                            defaultTemplate.setCategoryId(templateCategory.getSub_id());
                            data.add(defaultTemplate);
                        }

                        for (ProductTemplate subject : subjects) {
                            // An existing unzip directory marks the template as downloaded: its
                            // status becomes 2, its local path is set, and its content is filled
                            // in if missing.
                            File file = new File(subject.getUnzipDirPath());
                            if (file.exists()) {
                                subject.setStatus(2);
                                subject.setLocalPath(subject.getUnzipDirPath());
                                if (subject.getContent() == null) {
                                    TemplateRepository.fillContent(subject);
                                }
                            }
                        }
                        data.addAll(subjects);
                        notifyDataAndView();
                        showNormalView();
                        isLoading = false;
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (isDetached()) return;
                    showNetworkErrorView();
                    isLoading = false;
                }
            });
        }
    }

    private void notifyDataAndView() {
        // Selection is copied by id from the activity's edited product. Without a current
        // template, or outside ProductEditActivity, the existing flags stay as they are.
        final FragmentActivity activity = getActivity();
        ProductTemplate currentSelected = null;
        if (activity instanceof ProductEditActivity) {
            currentSelected = ((ProductEditActivity) activity).getEditProduct().getTemplate();
        }
        if (currentSelected != null) {
            for (ProductTemplate item : data) {
                item.setSelected(currentSelected.getId().equals(item.getId()));
            }
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        // four templates per page
        indicatorView.setPageIndicators((int) Math.ceil(data.size() / 4.0F));

    }

    /**
     * On becoming visible, only an empty list triggers a request. Cached items are rebound without
     * recomputing the selection or the indicator.
     */
    private void setOrLoadData() {
        if (data.size() == 0) {
            loadData();
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each show method leaves exactly one of the four panes visible.
     */
    private void showLoadingViewOld() {
        contentView.setVisibility(View.GONE);
        layoutWaits.setVisibility(View.VISIBLE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.GONE);
    }

    private void showNetworkErrorView() {
        contentView.setVisibility(View.GONE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.VISIBLE);
    }

    private void showNoNetworkView() {
        contentView.setVisibility(View.GONE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.VISIBLE);
        wrongDataRL.setVisibility(View.GONE);
    }

    private void showNormalView() {
        contentView.setVisibility(View.VISIBLE);
        layoutWaits.setVisibility(View.GONE);
        noNetRL.setVisibility(View.GONE);
        wrongDataRL.setVisibility(View.GONE);
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = super.initView(inflater, container);
        contentView = view.findViewById(R.id.fragment_note_edit_template_content);
        recyclerView = view.findViewById(R.id.fragment_note_edit_template_rv);
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(1, 4, 1);
        layoutManager.setCanScroll(false);
        layoutManager.setPageChangeListener(pageListener);
        recyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        PagerLayoutHelper.setAutoSelect(false);
        adapter = new TemplateAdapter();
        adapter.setItemListener(templateListener);
        recyclerView.setAdapter(adapter);
        indicatorView = view.findViewById(R.id.fragment_note_edit_template_indicator_view);
        layoutWaits = view.findViewById(R.id.layout_waitings);
        noNetRL = view.findViewById(R.id.no_net_rl);
        noNetRL.setOnClickListener(this);
        wrongDataRL = view.findViewById(R.id.data_bad_rl);
        wrongDataRL.setOnClickListener(this);
        // A recreated view redisplays cached items at once. For example, 9 items give ceil(9 /
        // 4.0) = 3 indicator pages.
        if (data.size() > 0) {
            showNormalView();
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            indicatorView.setPageIndicators((int) Math.ceil(data.size() / 4.0F));
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This loads data when the fragment was already marked visible but has no items and no
        // load is running.
        if (isVisibleToUser && data.size() == 0 && !isLoading) {
            loadData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for building the default template in loadData.
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Both error panes retry the same load.
        switch (view.getId()) {
            case R.id.no_net_rl:
            case R.id.data_bad_rl:
                loadData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadCallback = new TemplateDownloadCallback();
        // The callback is registered for the whole fragment lifetime, which is why its handlers
        // check isViewDestroyed before touching views.
        DownloadManager.getManager(ProductTemplate.class).addCallback(downloadCallback);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the callback added in onCreate.
        DownloadManager.getManager(ProductTemplate.class).removeCallback(downloadCallback);
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_product_edit_template;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is stored for onActivityCreated, which may run after it.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            setOrLoadData();
        }
    }

    @Override
    public void bindEventByQsPlugin() {
        // This registers the handler for TemplateSelectedEvent, and unbindEventByQsPlugin removes
        // it.
        EventHelper.register(this, new EventHandler[]{new TemplateSelectedHandler(this, TemplateSelectedEvent.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    /**
     * The loop stops at the first selected template with another id, so each event clears at most
     * one selection.
     */
    public void onEventMainThread(TemplateSelectedEvent event) {
        if (event != null && event.template != null) {
            for (ProductTemplate template : data) {
                if (template.isSelected() && !template.getId().equals(event.template.getId())) {
                    template.setSelected(false);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private class TemplateDownloadCallback extends DownloadCallback<ProductTemplate> {
        private void refreshItem(ProductTemplate t) {
            if (isViewDestroyed()) return;
            // The item is found with indexOf. Items off screen have no view holder, are skipped
            // here, and pick up their state when rebound.
            int index = data.indexOf(t);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                adapter.updateStatus(holder.itemView, t.getDownloadProgress(), t.getStatus(), t.getId());
            }
        }

        @Override
        public void onStatusChanged(ProductTemplate product) {
            refreshItem(product);
        }

        @Override
        public void onProgress(ProductTemplate product, long sum, long total) {
            refreshItem(product);
        }

        @Override
        public void onComplete(ProductTemplate product) {
            // Completion redraws the whole list rather than one item.
            refreshAdapter();
        }

        @Override
        public void onError(ProductTemplate downloadData, String error) {
            // An error shows a toast and redraws the item with whatever status it now holds.
            ToastUtils.showToast("数据加载失败");
            refreshItem(downloadData);
        }

        private void refreshAdapter() {
            if (isViewDestroyed()) return;
            adapter.notifyDataSetChanged();
        }
    }
}
