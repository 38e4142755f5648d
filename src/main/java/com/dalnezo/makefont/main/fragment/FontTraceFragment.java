/*
 * Runs a home feed screen: a pull-to-refresh list of recommended productions, with a large header
 * and a small footer. The header holds a banner carousel, three horizontal carousels (recommended
 * fonts, drafts, letter papers), an ad card and a theme card. initData and onRefresh ask the
 * presenter to load a page; updateHeaderView takes a loaded JavaUseFontPageData, keeps it in mData
 * and hands each part to its adapter or view. isPadLayout is set while the header is inflated and
 * read by the carousel setup, spacing decoration and layout manager. Events registered in
 * bindEventByQsPlugin update like flags, bought letter papers and badge dots. onScrolled swaps the
 * header's section row for a fading title bar whose label follows the scrolled section.
 */
package com.dalnezo.makefont.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.MiniProgramLauncher;
import com.dalnezo.makefont.base.baseadapter.BaseItemHolder;
import com.dalnezo.makefont.base.fragment.BasePullRecyclerFragment;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.base.widget.banner.BannerPagerAdapter;
import com.dalnezo.makefont.base.widget.recycler.CenterSnapHelper;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.decoration.FixedWidthItemDecoration;
import com.dalnezo.makefont.commview.shadow.ShadowFrameLayout;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.model.LabelBean;
import com.dalnezo.makefont.model.OptionBean;
import com.dalnezo.makefont.databinding.FontTraceFooterBinding;
import com.dalnezo.makefont.databinding.FragmentFontTranceBinding;
import com.dalnezo.makefont.databinding.FragmentMainUseFontsHeaderBinding;
import com.dalnezo.makefont.htmlshow.EventShowActivty;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData;
import com.dalnezo.makefont.letter.LetterPaperCategoryActivity;
import com.dalnezo.makefont.letter.LetterPaperPayActivity;
import com.dalnezo.makefont.letter.LetterPaperWrittenActivity;
import com.dalnezo.makefont.main.ActivityMainMine;
import com.dalnezo.makefont.main.DraftFontAdapter;
import com.dalnezo.makefont.main.FontRecommendAdapter;
import com.dalnezo.makefont.main.LetterPaperAdapter;
import com.dalnezo.makefont.main.event2.IntHolder;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.items.FontTraceViewHolder;
import com.dalnezo.makefont.main.presenter.FontTracePresenter;
import com.dalnezo.makefont.main.search.ActivitySearch;
import com.dalnezo.makefont.main.secondpages.ActivityFontDraftList;
import com.dalnezo.makefont.main.secondpages.ActivityFontProductList;
import com.dalnezo.makefont.main.secondpages.boutique.ActivityBoutiqueList;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.dalnezo.makefont.shop.ShoppingListActivity;
import com.dalnezo.makefont.shop.cart.ShoppingCartManager;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.DeviceUtils;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.StringChecker;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.youth.banner.view.RounderCornerImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class FontTraceFragment extends BasePullRecyclerFragment<FontTracePresenter, JavaUseFontPageData.FontProductInfo> {

    /**
     * Set to true only in onCreateListHeaderView, when the inflated header's root tag equals the
     * tag_sw600dp string; nothing sets it back to false.
     */
    public boolean isPadLayout;

    /**
     * The three bindings stay null until their create methods run; onScrolled, onViewClick,
     * updateHeaderView and updateUnReadMsgCount dereference them without checks.
     */
    private FragmentFontTranceBinding         contentViewBinding;
    private FragmentMainUseFontsHeaderBinding headerBinding;
    private FontTraceFooterBinding            footerBinding;

    private LetterPaperAdapter     letterPaperRecycleAdapter;
    private LinearLayoutManager letterPaperLayoutManager;

    private LinearLayoutManager        headerFontListLayoutManager;
    private FontRecommendAdapter headerFontListAdapter;

    private LinearLayoutManager draftListLayoutManager;
    private DraftFontAdapter    draftListAdapter;

    /**
     * Last non-empty list given to refreshBanner, kept so the pager's click index can be mapped
     * back to a BannerInfo.
     */
    private ArrayList<JavaUseFontPageData.BannerInfo> bannerList;
    /**
     * First entry of advertisingChannelList from the latest page, or null; the theme card click
     * reads it.
     */
    private JavaUseFontPageData.FontThemeChannel mRecommendFontTheme;
    /**
     * First entry of advertisingList from the latest page, or null; the ad card click reads it.
     */
    private JavaUseFontPageData.RecomendAd       mRecommendAd;
    /**
     * Latest page data; null until the first updateHeaderView, which is why the like event checks
     * it.
     */
    private JavaUseFontPageData                  mData;
    /**
     * Unread message count from the latest IntHolder event; any value above zero shows the two
     * message dots.
     */
    private int                                  unreadMsgCount;
    /**
     * Shared buffer for getLocationOnScreen, where index 1 is the on-screen y in pixels;
     * onScrolled overwrites it several times per call, so each read only holds until the next
     * measurement.
     */
    private final int[] locationTop = new int[2];
    /**
     * Stored once as a field so the draft adapter always receives the same listener instance.
     */
    private final DraftFontAdapter.DraftActionListener mDraftItemListener = this::onDraftItemAction;

    /**
     * Handles only type 2 events and marks one draft or production as liked by setting isZan to
     * "1". When a draft id is present and mData exists, the method returns after the draft loop
     * whether or not a match was found, so the production id is then never checked. Entries that
     * are already liked are skipped, so no needless redraw happens. Any exception, for example
     * from a null fontId in the list, is printed and dropped.
     */
    public void onEvent(MessageEventRefresh messageEventRefresh) {
        if (messageEventRefresh.getType() == 2) {
            try {
                if (!TextUtils.isEmpty(messageEventRefresh.getZiku_id())) {
                    if (mData != null) {
                        for (JavaUseFontPageData.FontDraftInfo liked : mData.recommendDraftList) {
                            if (liked.fontId.equals(messageEventRefresh.getZiku_id()) && !liked.isZan()) {
                                liked.isZan = "1";
                                // Hands the same list back to the adapter before the full redraw,
                                // so the changed isZan flag is shown.
                                draftListAdapter.setDrafts(mData.recommendDraftList);
                                draftListAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        return;
                    }
                }
                if (!TextUtils.isEmpty(messageEventRefresh.getProduction_id())) {
                    if (mData != null) {
                        for (JavaUseFontPageData.FontProductInfo liked : mData.recommendProductionList) {
                            if (liked.productionId.equals(messageEventRefresh.getProduction_id()) && !liked.isZan()) {
                                liked.isZan = "1";
                                // Only the first matching production is changed; the main list is
                                // then redrawn through the base class.
                                updateAdapter();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    /**
     * Adds spacing around main-list items; the first and last adapter positions get no offset at
     * all. In grid mode, position 1 is the first left cell and position 2 the first right cell,
     * and only these two get top spacing. After that, odd positions use left-column offsets and
     * even ones right-column offsets. Inner edges get half the vertical spacing, so two
     * neighbouring cells are separated by one full verticalSpacing.
     */
    public static class FontTraceSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int horizontalSpacing;
        private final int verticalSpacing;

        /**
         * Pad uses 30dp horizontal and 20dp vertical spacing; phone uses the width_20 dimension
         * for both values, so the application object is only needed there.
         */
        FontTraceSpacingDecoration(boolean isPad) {
            Application application = MainApplication.getInstance2();
            if (isPad) {
                horizontalSpacing = ScreenUtils.dpToPxInt(30) ;
                verticalSpacing = ScreenUtils.dpToPxInt(20);
            } else {
                horizontalSpacing = (int) (application.getResources().getDimension(R.dimen.width_20));
                verticalSpacing = (int) (application.getResources().getDimension(R.dimen.width_20));
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                return;
            }
            int allItemCount = adapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            // GridLayoutManager is tested first because it extends LinearLayoutManager; in the
            // other order, the linear branch would also catch grids.
            if (layoutManager instanceof GridLayoutManager) {
                if (position == 0 || position == allItemCount - 1) {
                    outRect.set(0, 0, 0, 0);
                } else if (position == 1) {
                    // Worked example for pad: position 1 gets (30dp, 20dp, 10dp, 20dp) and
                    // position 2 gets (10dp, 20dp, 30dp, 20dp), so the two columns are 20dp apart.
                    outRect.set(horizontalSpacing, verticalSpacing, verticalSpacing / 2, verticalSpacing);
                } else if (position == 2) {
                    outRect.set(verticalSpacing / 2, verticalSpacing, horizontalSpacing, verticalSpacing);
                } else if (position % 2 == 1) {
                    // Rows after the first carry only bottom spacing, because the row above has
                    // already supplied the gap.
                    outRect.set(horizontalSpacing, 0, verticalSpacing / 2, verticalSpacing);
                } else {
                    outRect.set(verticalSpacing / 2, 0, horizontalSpacing, verticalSpacing);
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                if (position == 0 || position == allItemCount - 1) {
                    outRect.set(0, 0, 0, 0);
                } else if (position == 1) {
                    // In linear mode only the first item gets top spacing; each item adds
                    // verticalSpacing below it, so neighbours are one verticalSpacing apart.
                    outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
                } else {
                    outRect.set(horizontalSpacing, 0, horizontalSpacing, verticalSpacing);
                }
            }
        }
    }

    /**
     * A new decoration is built on every call and takes isPadLayout as it stands at that moment.
     */
    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new FontTraceSpacingDecoration(isPadLayout);
    }

    /**
     * Load-more is turned off, which is why onLoad is empty; only pull-to-refresh reloads data.
     */
    @Override
    public boolean canPullLoading() {
        return false;
    }

    @Override
    public boolean isDelayInit() {
        return true;
    }

    @Override
    public void onLoad() {
    }

    /**
     * The fragment is attached as the presenter's view before it is returned, so the presenter can
     * call back into it from the first load onwards.
     */
    @Override
    public Object createPresenter() {
        BasePresenter<FontTraceFragment> presenter = new FontTracePresenter();
        presenter.attachView(this);
        return presenter;
    }

    /**
     * Starts the first page load once the base class has finished its own setup.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        getPresenter().loadDataAsync();
    }

    @Override
    public BaseItemHolder<JavaUseFontPageData.FontProductInfo>
    getRecycleAdapterItem(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, int viewType) {
        return new FontTraceViewHolder(inflater, parent);
    }

    /**
     * On pads the main list becomes a two-column grid, which matches the grid branch of
     * FontTraceSpacingDecoration.
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (isPadLayout) {
            return new GridLayoutManager(getContext(), 2);
        } else {
            return super.getLayoutManager();
        }
    }

    /**
     * Returns {padding, spacing, itemWidth} in that order for FixedWidthItemDecoration. On a pad,
     * three items fit across the screen: for a 1200px screen at density 2, 100dp is 200px, so each
     * item is (1200 - 200) / 3 = 333px. On a phone, one item fills the screen minus width_40.
     */
    private int[] getDraftOrLetterPaperItemSize(boolean isPadLayout) {
        MainApplication application = MainApplication.getInstance2();
        int screenWidth = application.getScreenWidth();
        int containerPadding;
        int containerItemSpacing;
        int containerItemWidth;
        if (isPadLayout) {
            //这里pad是适配的三宫格一行
            containerItemWidth = ((screenWidth - ScreenUtils.dpToPxInt(100))) / 3;
            containerPadding = ScreenUtils.dpToPxInt(20);
            containerItemSpacing = ScreenUtils.dpToPxInt(20);
        } else {
            containerItemWidth = (int) (screenWidth - application.getResources().getDimension(R.dimen.width_40));
            containerPadding = (int) (application.getResources().getDimension(R.dimen.width_10));
            containerItemSpacing = (int) (application.getResources().getDimension(R.dimen.width_10));
        }
        int[] itemSize = {containerPadding, containerItemSpacing, containerItemWidth};
        return itemSize;
    }

    /**
     * Same {padding, spacing, itemWidth} order, but one font card per screen on both layouts. On a
     * 1200px pad at density 2, the item is 1200 - 120 = 1080px wide with 60px padding.
     */
    private int[] getFontRecycleItemSize(boolean isPadLayout) {
        MainApplication application = MainApplication.getInstance2();
        int screenWidth = application.getScreenWidth();
        int containerPadding;
        int containerItemSpacing;
        int containerItemWidth;
        if (isPadLayout) {
            containerItemWidth = screenWidth - ScreenUtils.dpToPxInt(60);
            containerPadding = ScreenUtils.dpToPxInt(30);
            containerItemSpacing = ScreenUtils.dpToPxInt(20);
        } else {
            containerItemWidth = (int) (screenWidth - application.getResources().getDimension(R.dimen.width_40));
            containerPadding = (int) (application.getResources().getDimension(R.dimen.width_20));
            containerItemSpacing = (int) (application.getResources().getDimension(R.dimen.width_10));
        }
        int[] itemSize = {containerPadding, containerItemSpacing, containerItemWidth};
        return itemSize;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // The layout's presenter variable is bound to this fragment, so its click bindings land in
        // this class.
        contentViewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_font_trance,container, false);
        contentViewBinding.setPresenter(this);

        PtrFrameLayout frameLayout = contentViewBinding.ptrFrameLayout;

        // Pull resistance is 1.7, a refresh triggers after pulling 1.2 times the header height,
        // and the header closes in 200 ms or 1200 ms. setPullToRefresh(false) refreshes on
        // release, not on reaching the threshold. The header stays visible while refreshing, and
        // horizontal drags do not start a pull, so the header's horizontal carousels can be
        // swiped.
        frameLayout.setResistance(1.7f);
        frameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        frameLayout.setDurationToClose(200);
        frameLayout.setDurationToCloseHeader(1200);
        frameLayout.setPullToRefresh(false);
        frameLayout.setKeepHeaderWhenRefresh(true);
        frameLayout.disableWhenHorizontalMove(true);

        return contentViewBinding.getRoot();
    }

    @Override
    public View onCreateListHeaderView(LayoutInflater inflater) {
        // Inflated with no parent; the base class places the returned root into the list.
        headerBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_use_fonts_header, null, false);
        headerBinding.setClickHandler(this);

        // The tag comes from whichever layout variant the resources chose, so the screen
        // configuration decides isPadLayout. It must be set before the three init calls below,
        // which read it.
        Object tag = headerBinding.getRoot().getTag();
        if (getString(R.string.tag_sw600dp).equals(tag)) {
            isPadLayout = true;
        }
        LogUtil.logError(initTag(), "onCreateListHeaderView......isPadLayout:" + isPadLayout);

        // The banner keeps 3 pages offscreen, auto-advances every 5000 ms with the scroll slowed
        // by a factor of 6, and uses a 20dp page margin on pads or 10dp on phones.
        headerBinding.bannerPager.setOffscreenPageLimit(3);
        headerBinding.bannerPager.setInterval(5000);
        headerBinding.bannerPager.setAutoScrollDurationFactor(6);
        headerBinding.bannerPager.setPageMargin(ScreenUtils.dpToPxInt(isPadLayout ? 20 : 10));
        headerBinding.bannerPager.setPageIndicator(headerBinding.bannerIndicator);

        // The carousel setup must run here, after isPadLayout is known and before any data
        // arrives; refreshDraftAndLetterPaper and refreshFontList expect these adapters to exist.
        initFontListView();
        initDraftView();
        initLetterPaperView();
        return headerBinding.getRoot();
    }

    /**
     * Builds the draft carousel in listOne, hosted in scrollTwo; releasing scrollTwo's over-scroll
     * opens the full draft list. On phones, scrollTwo's "more" affordance is hidden and scrollOne
     * loses touch scrolling.
     */
    private void initDraftView() {
        boolean isPadLayout = this.isPadLayout;

        if (!isPadLayout) {
            headerBinding.scrollTwo.setShowMore(false);
            headerBinding.scrollOne.setCanTouchScroll(false);
        }

        headerBinding.scrollTwo.setOnReleaseListener(this::openDraftList);

        draftListLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        headerBinding.listOne.setLayoutManager(draftListLayoutManager);
        // CenterSnapHelper settles the nearest draft in the centre after a fling.
        CenterSnapHelper centerSnapHelper = new CenterSnapHelper();
        centerSnapHelper.attachToRecyclerView(headerBinding.listOne);

        // Draft cards use the three-per-row pad width or the near-full phone width from
        // getDraftOrLetterPaperItemSize.
        headerBinding.listOne.addItemDecoration(new FixedWidthItemDecoration(getDraftOrLetterPaperItemSize(isPadLayout)));
        headerBinding.listOne.setHorizontalScrollBarEnabled(true);
        // Nested scrolling is turned off so flings inside this carousel do not move the outer
        // list.
        headerBinding.listOne.setNestedScrollingEnabled(false);
        headerBinding.listOne.setFocusableInTouchMode(false);

        // The adapter starts with no drafts; refreshDraftAndLetterPaper fills it once data is
        // loaded.
        draftListAdapter = new DraftFontAdapter(isPadLayout);
        draftListAdapter.setActionListener(mDraftItemListener);
        headerBinding.listOne.setAdapter(draftListAdapter);
        draftListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the recommended-font carousel in listTwo, hosted in scrollOne; "more" is always
     * shown, and releasing the over-scroll opens the boutique list.
     */
    private void initFontListView() {
        headerBinding.scrollOne.setShowMore(true);

        headerBinding.scrollOne.setOnReleaseListener(this::openBoutiqueList);
        headerFontListLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        headerBinding.listTwo.setLayoutManager(headerFontListLayoutManager);

        // PagerSnapHelper moves one card per fling, which fits the one-card-per-screen width from
        // getFontRecycleItemSize.
        new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(headerBinding.listTwo);

        headerBinding.listTwo.addItemDecoration(new FixedWidthItemDecoration(getFontRecycleItemSize(isPadLayout)));
        headerBinding.listTwo.setHorizontalScrollBarEnabled(true);


        headerFontListAdapter = new FontRecommendAdapter(getActivity());
        headerBinding.listTwo.setAdapter(headerFontListAdapter);
        headerFontListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the letter-paper carousel in listThree, hosted in scrollThree, which opens the
     * letter-paper categories on release. A tapped paper that has been bought opens the writing
     * screen, but only after storage permission is granted. A paper not yet bought opens the pay
     * screen without asking for permission. Both screens receive the paper under the key
     * "bk_letter_paper_info", and null taps are ignored.
     */
    private void initLetterPaperView() {

        boolean isPadLayout = this.isPadLayout;
        if (!isPadLayout) {
            headerBinding.scrollThree.setShowMore(false);
            headerBinding.scrollOne.setCanTouchScroll(false);
        }

        headerBinding.scrollThree.setOnReleaseListener(this::openLetterPaperCategory);

        letterPaperLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        headerBinding.listThree.setLayoutManager(letterPaperLayoutManager);

        CenterSnapHelper centerSnapHelper = new CenterSnapHelper();
        centerSnapHelper.attachToRecyclerView(headerBinding.listThree);

        headerBinding.listThree.addItemDecoration(new FixedWidthItemDecoration(getDraftOrLetterPaperItemSize(isPadLayout)));

        letterPaperRecycleAdapter = new LetterPaperAdapter(isPadLayout,
                new LetterPaperAdapter.LetterPaperClickListener() {
                    @Override
                    public void onLetterPaperClick(final ModelLetterPaperInfo letterPaperInfo) {
                        if (letterPaperInfo == null) {
                            return;
                        }
                        if (letterPaperInfo.hasBuy()) {
                            PermissionDialogHelper.requestPermission(getActivity(),
                                    "请授予存储权限", "需要申请存储权限读取本地信纸状态",
                                    new PermissionDialogHelper.PermissionCallback() {
                                        @Override
                                        public void onResult(boolean pass) {
                                            if (pass) {
                                                Bundle b = new Bundle();
                                                b.putSerializable("bk_letter_paper_info", letterPaperInfo);
                                                intent2Activity(LetterPaperWrittenActivity.class, b);
                                            }
                                        }
                                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else {
                            Bundle b = new Bundle();
                            b.putSerializable("bk_letter_paper_info", letterPaperInfo);
                            intent2Activity(LetterPaperPayActivity.class, b);
                        }
                    }
                });
        headerBinding.listThree.setAdapter(letterPaperRecycleAdapter);
        letterPaperRecycleAdapter.notifyDataSetChanged();

        headerBinding.listThree.setHorizontalScrollBarEnabled(true);
        headerBinding.listThree.setNestedScrollingEnabled(false);
        headerBinding.listThree.setFocusableInTouchMode(false);
        headerBinding.listThree.requestFocus();
    }

    /**
     * Footer root inflated with no parent; its leftText and rightText clicks go to onViewClick.
     */
    @Override
    public View onCreateListFooterView(LayoutInflater inflater) {
        footerBinding = FontTraceFooterBinding.inflate(inflater,null,false);
        footerBinding.setClickHandler(this);
        return footerBinding.getRoot();
    }

    /**
     * While sectionLayout is on screen (y >= 0) and the title is not "字说", the header's own
     * section row is shown and the title bar hidden. Once that title is set, the first branch is
     * skipped even when the section scrolls back into view, so the title bar stays shown. The
     * anchor is textOne when the ad is visible, otherwise frameSlotOne.
     */
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        headerBinding.sectionLayout.getLocationOnScreen(locationTop);
        if (locationTop[1] >= 0 && !contentViewBinding.titleText.getText().toString().equals("字说")) {
            contentViewBinding.titleBar.setVisibility(View.GONE);
            headerBinding.sectionLayout.setVisibility(View.VISIBLE);
        } else {
            //sectionLayout移出屏幕顶部时，标题栏渐变显示
            if (locationTop[1] < 0) {
                // Alpha grows with how far sectionLayout has gone above the screen, in width_10
                // units. If width_10 is 20px, y = -10 gives alpha 0.5 and y = -40 is capped at 1.
                float height = -locationTop[1] / getResources().getDimension(R.dimen.width_10);
                contentViewBinding.titleBar.setAlpha(Math.min(height, 1.0f));
            }
            contentViewBinding.titleBar.setVisibility(View.VISIBLE);
            headerBinding.sectionLayout.setVisibility(View.INVISIBLE);
            if (headerBinding.textOne.getVisibility() == View.VISIBLE) {
                headerBinding.textOne.getLocationOnScreen(locationTop);
            } else {
                headerBinding.frameSlotOne.getLocationOnScreen(locationTop);
            }
            // An anchor y of exactly 0 leaves the title bar contents as they are.
            if (locationTop[1] != 0) {
                // When the anchor reaches the width_50 line, the text title and search icon
                // replace the logo. Sections are then tested in a fixed order, and the first one
                // whose top is at or above the line sets the label and returns. An earlier check
                // therefore wins whenever several sections have crossed the line. Each label is
                // compared before setText, so repeated scroll callbacks do not reset the same
                // text.
                if (locationTop[1] <= getResources().getDimension(R.dimen.width_50)) {
                    contentViewBinding.titleText.setVisibility(View.VISIBLE);
                    contentViewBinding.titleLogo.setVisibility(View.INVISIBLE);
                    contentViewBinding.searchIcon.setVisibility(View.VISIBLE);
                    headerBinding.frameHeader.getLocationOnScreen(locationTop);
                    if (locationTop[1] <= getResources().getDimension(R.dimen.width_50)) {
                        if (!contentViewBinding.titleText.getText().toString().equals("字说")) {
                            contentViewBinding.titleText.setText("字说");
                        }
                        return;
                    }
                    headerBinding.frameSlotThree.getLocationOnScreen(locationTop);
                    if (locationTop[1] <= getResources().getDimension(R.dimen.width_50)) {
                        if (!contentViewBinding.titleText.getText().toString().equals("信札")) {
                            contentViewBinding.titleText.setText("信札");
                        }
                        return;
                    }
                    headerBinding.frameSlotTwo.getLocationOnScreen(locationTop);
                    if (locationTop[1] <= getResources().getDimension(R.dimen.width_50)) {
                        if (!contentViewBinding.titleText.getText().toString().equals("字稿")) {
                            contentViewBinding.titleText.setText("字稿");
                        }
                        return;
                    }
                    headerBinding.frameSlotOne.getLocationOnScreen(locationTop);
                    if (locationTop[1] <= getResources().getDimension(R.dimen.width_50)) {
                        if (!contentViewBinding.titleText.getText().toString().equals("精品字体")) {
                            contentViewBinding.titleText.setText("精品字体");
                        }
                        return;
                    }
                    if (headerBinding.textOne.getVisibility() == View.VISIBLE) {
                        if (!contentViewBinding.titleText.getText().toString().equals("造字生活馆")) {
                            contentViewBinding.titleText.setText("造字生活馆");
                        }
                    }
                } else {
                    // Anchor still below the line: only the logo is shown.
                    contentViewBinding.titleText.setVisibility(View.GONE);
                    contentViewBinding.titleLogo.setVisibility(View.VISIBLE);
                    contentViewBinding.searchIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Pull-to-refresh reloads the whole page, in the same way as the first load.
     */
    @Override
    public void onRefresh() {
        getPresenter().loadDataAsync();
    }

    /**
     * Expects non-null data, and the header and footer already created, since every step writes
     * into their views or adapters. The main list is set first, then the badges, the section row,
     * the draft and letter carousels, the banner, the ad card, the theme card and the font
     * carousel.
     */
    public void updateHeaderView(JavaUseFontPageData data) {
        mData = data;

        setData(mData.recommendProductionList);

        updateUnReadMsgCount();

        headerBinding.sectionLayout.setVisibility(View.VISIBLE);

        refreshDraftAndLetterPaper();

        refreshBanner(mData.bannerList);

        refreshRecommendAD(mData);

        refreshRecommendTheme(mData);

        refreshFontList(mData);
    }

    /**
     * Posted 500 ms after new drafts are set; it redraws and moves the carousel back to the first
     * item with zero offset.
     */
    private void refreshDraftList() {
        draftListAdapter.notifyDataSetChanged();
        draftListLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Same delayed reset as refreshDraftList, for the letter-paper carousel.
     */
    private void refreshLetterPaperList() {
        letterPaperRecycleAdapter.notifyDataSetChanged();
        letterPaperLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Delayed reset of the font carousel to its first card, posted by refreshFontList.
     */
    private void scrollHeaderFontListToTop() {
        headerFontListLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Type 1 banners run their click action at once. Any other type first passes the
     * storage-permission dialog, and then the PermissionHelper check in onBannerNotH5Clicked,
     * before running the same action.
     */
    private void onBannerClicked(JavaUseFontPageData.BannerInfo bannerInfo, int index) {
        int for_webView = bannerInfo.type;
        if (for_webView == 1) {
            bannerInfo.performOnClicked(true, index, getActivity());
        } else {
            PermissionDialogHelper.requestPermission(getActivity(), "请授予存储权限", "需要读取本地已保存的字体相关信息",
                    new PermissionDialogHelper.PermissionCallback() {
                        @Override
                        public void onResult(boolean pass) {
                            if (pass) {
                                onBannerNotH5Clicked(bannerInfo, index);
                            }
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Ignores taps when no banners are stored, when the click is too fast, or when the index is
     * outside the stored list. The list can be cleared or replaced by a refresh after the pager
     * reported the index.
     */
    private void onBannerIndexClicked(int index) {
        if (bannerList == null || SystemUtil.isFastClick() || index < 0 || index >= bannerList.size())
            return;
        onBannerClicked(bannerList.get(index), index);
    }

    /**
     * A null or empty list hides the whole banner block and clears the stored list, so later taps
     * are ignored. Otherwise the picture URLs are copied in order, so pager index i maps to
     * bannerList index i. Each refresh creates a new adapter. Looping and the indicator are turned
     * on only for two or more banners; with a single banner the pager shows one fixed page, yet
     * auto-scroll is still started after jumping to page 0.
     */
    private void refreshBanner(ArrayList<JavaUseFontPageData.BannerInfo> bannerList) {
        if (bannerList == null || bannerList.size() == 0) {
            headerBinding.containerLayout.setVisibility(View.GONE);
            if (this.bannerList != null) this.bannerList.clear();
            return;
        }
        //有banner,刷新之后就显示banner
        headerBinding.containerLayout.setVisibility(View.VISIBLE);
        this.bannerList = bannerList;
        ArrayList<String> list = new ArrayList<>();
        int size = bannerList.size();
        for (int i = 0; i < size; i++)
            list.add(bannerList.get(i).bannerPic);

        BannerPagerAdapter pageAdapter = createPageAdapter();
        headerBinding.bannerPager.setAdapter(pageAdapter);
        pageAdapter.setLoopEnabled(list.size() > 1);
        pageAdapter.setData(list);
        headerBinding.bannerIndicator.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
        headerBinding.bannerPager.setCurrentItem(0);
        headerBinding.bannerPager.startAutoScroll();
    }

    /**
     * Each page is a ShadowFrameLayout wrapping a rounded image with 12dp corners that fills the
     * page; FIT_XY stretches the picture to the page size. Page taps go to onBannerIndexClicked
     * with the index reported by the adapter.
     */
    private BannerPagerAdapter createPageAdapter() {
        BannerPagerAdapter pageAdapter = new BannerPagerAdapter() {
            @Override
            protected View createItemView(Context context, int position, int realPosition) {
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                RounderCornerImageView imageView = new RounderCornerImageView(context);
                imageView.setLayoutParams(param);
                imageView.setId(R.id.qs_banner_image);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int radius = ScreenUtils.dpToPxInt(12);
                imageView.setRoundCorner(new float[] {radius, radius, radius, radius});
                FrameLayout frameLayout = new ShadowFrameLayout(context);
                frameLayout.setLayoutParams(param);
                frameLayout.addView(imageView);
                return frameLayout;
            }
        };
        pageAdapter.setOnItemClickListener(this::onBannerIndexClicked);
        return pageAdapter;
    }

    /**
     * Second permission layer: if storage is already granted, the click runs at once. Otherwise a
     * request is started with a callback object that carries the banner and position, and
     * onBannerNotH5Clicked_QsPermission_0 is the step that runs once access is granted.
     */
    private void onBannerNotH5Clicked(JavaUseFontPageData.BannerInfo bannerInfo, int position) {
        String[] ss = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.isPermissionGranted(ss)) {
            onBannerNotH5Clicked_QsPermission_0(bannerInfo, position);
        } else {
            PermissionHelper.getInstance().startRequestPermission(new FontTraceFragmentBannerClickPermissionCallback(this, bannerInfo, position), false, "未打开相应权限", ss);
        }
    }

    /**
     * Runs the banner's own click action with the same true flag used for type 1 banners.
     */
    public void onBannerNotH5Clicked_QsPermission_0(JavaUseFontPageData.BannerInfo bannerInfo, int position) {
        bannerInfo.performOnClicked(true, position, getActivity());
    }

    /**
     * Both carousels get the new page lists and a full redraw; their scroll resets are then posted
     * 500 ms later on the hosting views.
     */
    private void refreshDraftAndLetterPaper() {
        draftListAdapter.setDrafts(mData.recommendDraftList);
        draftListAdapter.notifyDataSetChanged();
        headerBinding.scrollTwo.postDelayed(this::refreshDraftList, 500);

        letterPaperRecycleAdapter.setLetterPapers(mData.templateList);
        letterPaperRecycleAdapter.notifyDataSetChanged();
        headerBinding.scrollThree.postDelayed(this::refreshLetterPaperList, 500);
    }

    /**
     * A null or empty font list returns early and leaves the previous cards in place. The list is
     * handed to the adapter as it is, followed by the delayed scroll back to the first card.
     */
    private void refreshFontList(JavaUseFontPageData data) {
        ArrayList<JavaUseFontPageData.FontRecomendInfo> fontExcellentList
                = data.fontExcellentListByPlatform;

        if (fontExcellentList == null || fontExcellentList.size() <= 0) {
            return;
        }
        for (JavaUseFontPageData.FontRecomendInfo fontModel : fontExcellentList) {
            fontModel.getShowImageUrl();
        }

        headerFontListAdapter.setFontList(fontExcellentList);
        headerFontListAdapter.notifyDataSetChanged();
        headerBinding.scrollOne.postDelayed(this::scrollHeaderFontListToTop, 500);
    }

    /**
     * mRecommendAd is cleared first, so a page without ads does not keep the previous one. Only
     * the first ad is used. With no ad or an empty imagePath, textOne and the ad card are hidden,
     * which also changes the anchor onScrolled measures and stops the "造字生活馆" title from showing.
     */
    private void refreshRecommendAD(JavaUseFontPageData data) {
        mRecommendAd = null;
        if (data.advertisingList != null && data.advertisingList.size() > 0) {
            mRecommendAd = data.advertisingList.get(0);
        }

        if (mRecommendAd == null || StringChecker.isEmpty(mRecommendAd.imagePath)) {
            headerBinding.textOne.setVisibility(View.GONE);
            headerBinding.shadowCardOne.setVisibility(View.GONE);
        } else {
            headerBinding.textOne.setVisibility(View.VISIBLE);
            headerBinding.shadowCardOne.setVisibility(View.VISIBLE);
            ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
            builder.load(mRecommendAd.imagePath);
            builder.placeholder(R.drawable.font_bg_main_default);
            builder.into(headerBinding.roundImageOne);
        }
    }

    /**
     * Card visibility follows getFontThemeUrl, while the picture comes from imagePath; the click
     * handler opens the same theme URL.
     */
    private void refreshRecommendTheme(JavaUseFontPageData data) {
        mRecommendFontTheme = null;
        if (data.advertisingChannelList != null && data.advertisingChannelList.size() > 0) {
            mRecommendFontTheme = data.advertisingChannelList.get(0);
        }

        if (mRecommendFontTheme == null
                || StringChecker.isEmpty(mRecommendFontTheme.getFontThemeUrl())) {
            headerBinding.shadowCardTwo.setVisibility(View.GONE);
        } else {
            headerBinding.shadowCardTwo.setVisibility(View.VISIBLE);
            ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
            builder.load(mRecommendFontTheme.imagePath);
            builder.placeholder(R.drawable.font_bg_main_default);
            builder.into(headerBinding.roundImageTwo);
        }
    }

    /**
     * While the section row is on screen and the title is not "字说", the list is treated as already
     * at the top, so only a refresh is started when asked for; otherwise the base class scrolls
     * up.
     */
    @Override
    public void smoothScrollToTop(boolean refresh) {
        headerBinding.sectionLayout.getLocationOnScreen(locationTop);

        if (locationTop[1] >= 0 && !contentViewBinding.titleText.getText().toString().equals("字说")) {
            if (refresh) {
                startRefreshing();
            }
        } else {
            super.smoothScrollToTop(refresh);
        }
    }

    /**
     * Triggered by releasing the draft carousel's over-scroll; fast repeats are dropped before the
     * event is reported and the list opens.
     */
    private void openDraftList() {
        if (SystemUtil.isFastClick()) {
            return;
        }
        AnalyticsEvents.reportEvent(this.getActivity(), null, 281);
        Intent intent = new Intent(getContext(), ActivityFontDraftList.class);
        startActivity(intent);
    }

    /**
     * Only action tag 1 is handled: it opens the draft detail by fontId, and any failure is
     * printed. Other tags do nothing.
     */
    private void onDraftItemAction(int position, JavaUseFontPageData.FontDraftInfo draftInfo, int actionTag) {
        switch (actionTag) {
            case 1:
                try {
                    FontDraftDetailActivity.start(getContext(), draftInfo.fontId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Marks the template with the event's label as bought; the adapter check covers events that
     * arrive before the header is built.
     */
    public void onEvent(LabelBean labelBean) {
        if (letterPaperRecycleAdapter != null) {
            letterPaperRecycleAdapter.markTemplateBought(labelBean.label);
        }
    }

    /**
     * Stores the new unread count and redraws both message dots at once.
     */
    public void onEvent(IntHolder intHolder) {
        unreadMsgCount = intHolder.value;
        updateUnReadMsgCount();
    }

    /**
     * Header and title bar each carry a message dot and a cart dot, so both copies are switched
     * together. The cart count is read fresh from ShoppingCartManager on every call. Both bindings
     * must already exist.
     */
    private void updateUnReadMsgCount() {
        headerBinding.imageOne.setVisibility((unreadMsgCount > 0) ? View.VISIBLE : View.GONE);
        contentViewBinding.unreadMsgDot.setVisibility((unreadMsgCount > 0) ? View.VISIBLE : View.GONE);
        headerBinding.imageTwo.setVisibility((ShoppingCartManager.getInstance().getCartCount() > 0) ? View.VISIBLE : View.GONE);
        contentViewBinding.cartCountDot.setVisibility((ShoppingCartManager.getInstance().getCartCount() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * The option's content is not read; the event only triggers a badge redraw, for example after
     * the cart changes.
     */
    public void onEvent(OptionBean optionBean) {
        updateUnReadMsgCount();
    }

    /**
     * Triggered by releasing the font carousel's over-scroll, with the same fast-click guard and
     * event report as openDraftList.
     */
    private void openBoutiqueList() {
        if (SystemUtil.isFastClick()) {
            return;
        }
        AnalyticsEvents.reportEvent(this.getActivity(), null, 269);
        Intent intent = new Intent(getActivity(), ActivityBoutiqueList.class);
        startActivity(intent);

    }

    /**
     * Over-scroll release target of the letter-paper carousel; unlike the other two, it reports no
     * event.
     */
    private void openLetterPaperCategory() {
        if (SystemUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent(getContext(), LetterPaperCategoryActivity.class);
        startActivity(intent);
    }

    /**
     * Dispatches on view identity, so header, footer and title-bar views that share an action are
     * grouped in one branch.
     */
    @Override
    public void onViewClick(View v) {
        if (v == contentViewBinding.avatarImage || v == headerBinding.frameSlotFour) { //头像
            startActivity(new Intent(getActivity(), ActivityMainMine.class));
        } else if (v == footerBinding.leftText || v == headerBinding.textThree) {
            // One branch serves two views, so the reported event code is chosen by view id: 277
            // when the id is tv_font_more_draft, otherwise 279.
            AnalyticsEvents.reportEvent(this.getActivity(), null,
                    v.getId() == R.id.tv_font_more_draft ? 277 : 279);
            Intent intent = new Intent(getContext(), ActivityFontDraftList.class);
            startActivity(intent);
        } else if (v == headerBinding.textFive) {
            Intent intent = new Intent(getContext(), LetterPaperCategoryActivity.class);
            startActivity(intent);
        } else if (v == footerBinding.rightText || v == headerBinding.textFour) {
            // Same scheme for productions: 278 when the id is tv_font_more_product, otherwise 280.
            AnalyticsEvents.reportEvent(this.getActivity(), null,
                    v.getId() == R.id.tv_font_more_product ? 278 : 280);
            Intent intent = new Intent(getActivity(), ActivityFontProductList.class);
            startActivity(intent);
        } else if (v == headerBinding.productEditButton) {
            // Production editing passes the permission dialog here, then jumpProductionEdit's own
            // PermissionHelper check.
            PermissionDialogHelper.requestPermission(getActivity(), "请授予存储权限", "需要读取本地文件以便进行作品编辑", new PermissionDialogHelper.PermissionCallback() {
                @Override
                public void onResult(boolean pass) {
                    if (pass) {
                        jumpProductionEdit();
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (v == headerBinding.roundImageOne) {
            // The tap is reported before the ad is checked, so taps on the card count even when
            // nothing opens.
            AnalyticsEvents.reportEvent(this.getActivity(), null, 295);
            if (mRecommendAd == null || StringChecker.isEmpty(mRecommendAd.path)) {
                return;
            }
            // Type "0" needs the checked package to be installed and launches its mini program
            // with the path. Type "1" opens the path in the in-app web page, and "2" hands it to
            // the system viewer. Types "1" and "2" only act on paths starting with "http", which
            // includes "https". Any other type does nothing.
            switch (mRecommendAd.type) {
                case "0":
                    if (!DeviceUtils.isPackageInstalled("com.tencent.mm")) {
                        ToastUtils.showText("请安装微信");
                        return;
                    }
                    loading();
                    MiniProgramLauncher.launch(mRecommendAd.path);
                    break;
                case "1":
                    if (mRecommendAd.path.startsWith("http")) {
                        Intent intent = new Intent(getContext(), EventShowActivty.class);
                        intent.putExtra("url", mRecommendAd.path);
                        startActivity(intent);
                    }
                    break;
                case "2":
                    if (mRecommendAd.path.startsWith("http")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(mRecommendAd.path);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    break;
            }
        } else if (v == headerBinding.roundImageTwo) {
            AnalyticsEvents.reportEvent(this.getActivity(), null, 296);
            if (mRecommendFontTheme == null
                    || StringChecker.isEmpty(mRecommendFontTheme.getFontThemeUrl())) {
                return;
            }
            // Only URLs starting with "http" are opened in the in-app web page; other theme URLs
            // are ignored.
            if (mRecommendFontTheme.getFontThemeUrl().startsWith("http")) {
                Intent intent = new Intent(getContext(), EventShowActivty.class);
                intent.putExtra("url", mRecommendFontTheme.getFontThemeUrl());
                startActivity(intent);
            }
        } else if (v == headerBinding.textTwo) {
            AnalyticsEvents.reportEvent(this.getActivity(), null, 263);
            Intent intent = new Intent(getActivity(), ActivityBoutiqueList.class);
            startActivity(intent);
        } else if (v == headerBinding.textSix) {
            // The header search entry passes true, so the search screen opens with a
            // shared-element transition from textSix.
            PermissionDialogHelper.requestPermission(getActivity(), "请授予存储权限", "需要读取本地文件", new PermissionDialogHelper.PermissionCallback() {
                @Override
                public void onResult(boolean pass) {
                    if (pass) {
                        goSearchView(true);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (v == contentViewBinding.searchBar || v == contentViewBinding.searchIcon) {
            // The title-bar search entries pass false and use the slide-in animation.
            PermissionDialogHelper.requestPermission(getActivity(), "请授予存储权限", "需要读取本地文件", new PermissionDialogHelper.PermissionCallback() {
                @Override
                public void onResult(boolean pass) {
                    if (pass) {
                        goSearchView(false);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (v == headerBinding.frameSlotFive || v == contentViewBinding.cartIcon) {
            intent2Activity(ShoppingListActivity.class);
        }
    }

    /**
     * Same second permission layer as onBannerNotH5Clicked; the _QsPermission_1 method is the step
     * that runs after access is granted.
     */
    private void goSearchView(boolean sharedElement) {
        String[] ss = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.isPermissionGranted(ss)) {
            goSearchView_QsPermission_1(sharedElement);
        } else {
            PermissionHelper.getInstance().startRequestPermission(new FontTraceFragmentSearchPermissionCallback(this, sharedElement), false, "未打开相应权限", ss);
        }
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity. With sharedElement,
     * textSix is animated into the search screen under the shared_element_home_search name.
     * Otherwise the search screen slides in from the bottom, and the animation is applied after
     * the start call.
     */
    public void goSearchView_QsPermission_1(boolean sharedElement) {
        final Activity activity = getActivity();
        if (activity == null) return;
        if (sharedElement) {
            String transitionName = getString(R.string.shared_element_home_search);
            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), headerBinding.textSix, transitionName);
            intent2Activity(ActivitySearch.class, null, 0, transitionActivityOptions);
        } else {
            intent2Activity(ActivitySearch.class);
            activity.overridePendingTransition(R.anim.bottom_slide_alpha_in, R.anim.slowly_alpha_out);
        }
    }

    /**
     * Opens the production editor at once if storage is granted; otherwise it requests access with
     * a callback object, and jumpProductionEdit_QsPermission_2 runs after access is granted.
     */
    private void jumpProductionEdit() {
        String[] ss = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.isPermissionGranted(ss)) {
            jumpProductionEdit_QsPermission_2();
        } else {
            PermissionHelper.getInstance().startRequestPermission(new FontTraceFragmentProductionEditPermissionCallback(this), false, "未打开相应权限", ss);
        }
    }

    public void jumpProductionEdit_QsPermission_2() {
        ProductEditActivity.start(getActivity());
    }

    /**
     * Registers one handler per event type, each built with this fragment and the class it
     * handles: MessageEventRefresh, LabelBean, IntHolder and OptionBean, the types of the four
     * onEvent overloads.
     */
    @Override
    public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{
                new FontTraceFragmentEventHandler(this, MessageEventRefresh.class),
                new FontTraceFragmentEventHandlerB(this, LabelBean.class),
                new FontTraceFragmentEventHandlerC(this, IntHolder.class),
                new FontTraceFragmentEventHandlerD(this, OptionBean.class),
        });
    }

    @Override
    public void unbindEventByQsPlugin() {
        // Removes every registration for this fragment in one call.
        EventHelper.unregister(this);
    }

}
