/*
 * Runs the search screen: a keyword box over two panels, recent searches and hot font names, which
 * swap with a two-page pager of font and user results. Each search goes through
 * dealWithHistoryData (history saved under a per-user prefs key) and loadFragmentData, which loads
 * only the visible page and flags the other to load on its first selection. onCreate wires views
 * before asking the server for hot fonts, whose reply refills the hot panel and hands the list to
 * the font page. The history is written again on a worker thread when the activity is destroyed.
 */
package com.dalnezo.makefont.main.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;
import com.dalnezo.makefont.javaBean.JavaFontListHotNew;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.personal.View.MyTopIndicator;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索页
 */
public class ActivitySearch extends BaseActivitySupport implements View.OnClickListener, MyTopIndicator.TopIndicatorListener {
    private EditText searchKeyWordsET;
    private TextView topCancelTV;
    private ImageView clearHistoryIV, clearContentIV;
    private ConstraintLayout searchHistoryCL, hotDataCL;
    private AutoChangeLineLayout searchHistoryACL, hotDataACL;

    private MyTopIndicator mTopIndicator;
    private LinearLayout indicatorLL;
    private ViewPager mViewPager;

    /**
     * The user id is read once, when the activity object is built, so each account keeps its own
     * history string.
     */
    private String SEARCH_HISTORY_KEY = "search_history_key" + UserSession.getInstance().getUserId();
    private String mKeyWord;
    /**
     * Index 0 is the font results page and index 1 the user results page; the adapter and the
     * lazy-load logic both index this list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Shared by the hot panel and onHotDataItemClick, so a tapped position indexes the same words
     * that are shown.
     */
    private ArrayList<String> hotListArray = new ArrayList<>();
    private List<String> searchHistoryList = new ArrayList<String>();
    private int currentPosition = 0;

    /**
     * Set for the page that did not run the latest search; onPageSelected clears the flag and
     * loads that page once.
     */
    private boolean lazyLoadFont = false;
    private boolean lazyLoadUser = false;

    /**
     * Makes onResume raise the keyboard on the first resume even if the history panel is hidden.
     */
    private boolean bFirst = true;

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initData must fill both lists before initView hands them to the panels, and initListener
        // needs the views initView looks up.
        initData();
        initView();
        initListener();

        // 获取热门字体
        refreshPageView(true);
        HttpClient.enqueueCommonRequest(HttpClient.createService(FontApi.class).getHotFonts("", ""), new HttpCallback<JavaFontListHotNew>() {
            @Override
            public void onSuccess(JavaFontListHotNew result) {
                // The reply can arrive after the screen closed; touching its views then would act
                // on a destroyed activity.
                if (isViewDestroyed()) return;
                if (result == null) return;
                if (result.fontList != null && result.fontList.size() > 0) {
                    hotListArray.clear();
                    for (JavaFontListHotNew.JavaFontListHotNewItem item : result.fontList) {
                        hotListArray.add(item.fontName);
                    }
                    // The panel and the click handler share hotListArray, so tapped positions map
                    // to the new words. While no results are shown, the refresh then shows the hot
                    // panel now that it has items.
                    hotDataACL.setSimpleData(hotListArray);
                    if (mViewPager.getVisibility() != View.VISIBLE) {
                        refreshPageView(true);
                    }

                    // Index 0 is the font page, which also gets the raw hot list.
                    if (fragments.size() > 0) {
                        Fragment fragment = fragments.get(0);
                        if (fragment instanceof FragmentSearchFontResult) {
                            FragmentSearchFontResult searchFontResult = (FragmentSearchFontResult) fragment;
                            searchFontResult.setHotData(result.fontList);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String desc) {
            }
        });
    }

    private void initData() {
        // A hot list passed in by the caller replaces the empty default, so the panel has words
        // before the server replies.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("hot_list_data")) {
                ArrayList<String> temp = bundle.getStringArrayList("hot_list_data");
                hotListArray = temp;
            }
        }
        LogUtil.logWarning("test", "hotListArray s=" + hotListArray.size());

        // History is stored as one space-joined string; e.g. "abc def " splits into "abc" and
        // "def", and empty pieces are dropped.
        String searchHistory = ConfigPrefs.getString(this, SEARCH_HISTORY_KEY, "");
        if (!"".equalsIgnoreCase(searchHistory)) {
            String[] sArray = searchHistory.split(" ");
            if (sArray.length > 0) {
                for (String s : sArray) {
                    String ss = s.trim();
                    if (ss.length() > 0) {
                        searchHistoryList.add(ss);
                    }
                }
            }
        }
    }

    private void initView() {
        searchKeyWordsET = findViewById(R.id.search_key_words_et);
        searchKeyWordsET.setFocusable(true);
        searchKeyWordsET.setFocusableInTouchMode(true);
        searchKeyWordsET.requestFocus();
        searchKeyWordsET.findFocus();

        topCancelTV = findViewById(R.id.search_cancel_tv);
        clearHistoryIV = findViewById(R.id.clear_history_iv);

        searchHistoryACL = findViewById(R.id.search_history_acl);
        searchHistoryACL.setItemBackground(R.drawable.bg_search_content);
        // Converts dp to pixels; at density 2.0 the gaps are 20 px and the item padding is 30 px
        // by 14 px.
        final float scale = getResources().getDisplayMetrics().density;
        int verSpace = (int) (10 * scale);
        int paddingHor = (int) (15 * scale);
        int paddingVer = (int) (7 * scale);
        searchHistoryACL.setRowNum(2);
        searchHistoryACL.setItemPadding(paddingHor, paddingVer,
                paddingHor, paddingVer);
        searchHistoryACL.setSpacing(verSpace, verSpace);
        searchHistoryACL.setTextSize(14);
        searchHistoryACL.setTextColor(getResources().getColor(R.color.gray_6B6B6B));
        searchHistoryACL.setSimpleData(searchHistoryList);
        searchHistoryACL.setOnItemClickListener((position, v, item) -> onSearchHistoryItemClick(position, v, item));

        hotDataACL = findViewById(R.id.hot_data_acl);
        hotDataACL.setItemBackground(R.drawable.bg_search_content);
        hotDataACL.setRowNum(3);
        hotDataACL.setItemPadding(paddingHor, paddingVer,
                paddingHor, paddingVer);
        hotDataACL.setSpacing(verSpace, verSpace);
        hotDataACL.setTextSize(14);
        hotDataACL.setTextColor(getResources().getColor(R.color.gray_6B6B6B));
        hotDataACL.setSimpleData(hotListArray);
        hotDataACL.setOnItemClickListener((position, v, item) -> onHotDataItemClick(position, v, item));

        clearContentIV = findViewById(R.id.clear_content_iv);
        searchHistoryCL = findViewById(R.id.cl_search_history);
        hotDataCL = findViewById(R.id.cl_hot_data);

        indicatorLL = findViewById(R.id.ll_search_indicator);
        mTopIndicator = findViewById(R.id.search_indicator);
        setTabName(0, "字体");
        setTabName(1, "用户");

        mViewPager = findViewById(R.id.search_viewpager);
        // A limit of 2 keeps both pages alive when off screen, so results already loaded on the
        // other page are not lost on a swipe.
        mViewPager.setOffscreenPageLimit(2);

        if (fragments.size() == 0) {
            Bundle bundle = new Bundle();

            // 字体资源
            FragmentSearchFontResult fragmentSearchFontResult = new FragmentSearchFontResult();
            fragmentSearchFontResult.setArguments(bundle);

            // 用户
            FragmentSearchUserResult fragmentSearchUserResult = new FragmentSearchUserResult();

            fragments.add(fragmentSearchFontResult);
            fragments.add(fragmentSearchUserResult);
        }

        SearchResultsAdapter searchResultsAdapter = new SearchResultsAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(searchResultsAdapter);

        // Raises the keyboard after a delay of 800 ms.
        SystemUtil.showKeyboardWithDelay(searchKeyWordsET, 800);
    }

    private void initListener() {
        mTopIndicator.setOnMyTopIndicatorListener(this);
        mViewPager.addOnPageChangeListener(onPageChangeListener);

        searchKeyWordsET.setOnClickListener(this);
        topCancelTV.setOnClickListener(this);
        clearHistoryIV.setOnClickListener(this);
        clearContentIV.setOnClickListener(this);

        // The IME search key is the only typed way to start a search.
        searchKeyWordsET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bRet = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //按下搜索按钮时拦截事件
                    LogUtil.logWarning("start search", "onEditorAction");
                    // Spaces are removed, not just trimmed: " ab c " becomes "abc", and an
                    // all-space entry gives an empty keyword and no search.
                    String searchContent = searchKeyWordsET.getText().toString().trim().replace(" ", "");
                    if (!TextUtils.isEmpty(searchContent)) {
                        bRet = true;
                        mKeyWord = searchContent;
                        dealWithHistoryData();
                        loadFragmentData();
                    }
                }
                // Returns true only when a search ran; otherwise the event is left to the default
                // handling.
                return bRet;
            }
        });

        searchKeyWordsET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box uses the lighter gray; INVISIBLE below keeps the clear button's
                // space so the layout doesn't shift.
                searchKeyWordsET.setTextColor(s.toString().length() == 0 ? getResources().getColor(R.color.gray_a0a0a0) : getResources().getColor(R.color.black_222222));
                if (s.length() > 0) {
                    clearContentIV.setVisibility(View.VISIBLE);
                } else {
                    clearContentIV.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Position indexes searchHistoryList because that list was given to the history panel.
     */
    private void onSearchHistoryItemClick(int position, TextView tv, AutoChangeLineLayout.ListItem listItem) {
        String content = searchHistoryList.get(position);
        // 删除当前Item
        searchHistoryList.remove(position);
        // 然后将当前Item添加至首位
        searchHistoryList.add(0, content);
        // 刷新历史记录
        searchHistoryACL.setSimpleData(searchHistoryList);

        // 开启搜索
        searchKeyWordsET.setText(content);
        searchKeyWordsET.setSelection(searchKeyWordsET.getText().length());
        searchKeyWordsET.setCursorVisible(false);
        // The list is reordered here rather than through dealWithHistoryData, so the stored string
        // is only rewritten on a later search or on destroy.
        mKeyWord = content;
        toSearchResultView();
    }

    private void onHotDataItemClick(int position, TextView tv, AutoChangeLineLayout.ListItem listItem) {
        // Hot searches also go through dealWithHistoryData, so the word enters the history and is
        // stored at once.
        AnalyticsEvents.reportEvent(this, null, 227);
        String content = hotListArray.get(position);
        searchKeyWordsET.setText(content);
        searchKeyWordsET.setSelection(searchKeyWordsET.getText().length());
        searchKeyWordsET.setCursorVisible(false);
        mKeyWord = content;
        dealWithHistoryData();
        toSearchResultView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the box leaves the results and goes back to the history and hot panels for a
            // new query.
            case R.id.search_key_words_et:
                LogUtil.logWarning("focus", "get focus");
                searchKeyWordsET.setFocusable(true);
                searchKeyWordsET.setFocusableInTouchMode(true);
                searchKeyWordsET.setCursorVisible(true);
                searchKeyWordsET.requestFocus();
                searchKeyWordsET.findFocus();
                refreshPageView(true);
                SystemUtil.showKeyboardDelayed(searchKeyWordsET);
                break;
            case R.id.search_cancel_tv:
                // 返回
                onBackPressed();
                break;
            case R.id.clear_history_iv:
                AnalyticsEvents.reportEvent(this, null, 228);
                // An empty string is stored at once because saveSearchHistory_QsThread_0 writes
                // nothing for an empty list.
                ConfigPrefs.putString(this, SEARCH_HISTORY_KEY, "");
                searchHistoryList.clear();
                // The now empty list makes refreshPageView hide the history panel.
                refreshPageView(true);
                break;
            case R.id.clear_content_iv:
                clearContentIV.setVisibility(View.INVISIBLE);
                searchKeyWordsET.setText("");
                break;
            case R.id.data_bad_iv:
            // Retries the current keyword; toSearchResultView ignores the tap if there is none.
            case R.id.no_net_iv:
                toSearchResultView();
                break;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.logWarning("qHp", "onPageSelected position = " + position);
            mTopIndicator.setSelectedTab(ActivitySearch.this, position);
            currentPosition = position;
            // When the newly shown page carries a pending flag, it loads mKeyWord and clears the
            // flag so later swipes don't reload it.
            Fragment fragment = fragments.get(position);
            if (fragment instanceof FragmentSearchUserResult && lazyLoadUser) {
                lazyLoadUser = false;
                FragmentSearchUserResult searchFontResult = (FragmentSearchUserResult) fragment;
                searchFontResult.lazyLoadDataByKeyWord(mKeyWord);
            } else if (fragment instanceof FragmentSearchFontResult && lazyLoadFont) {
                lazyLoadFont = false;
                FragmentSearchFontResult searchFontResult = (FragmentSearchFontResult) fragment;
                searchFontResult.lazyLoadDataByKeyWord(mKeyWord);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onMyIndicatorSelected(int position) {
        // Tab taps only move the pager; onPageSelected then updates the tab highlight and runs any
        // pending load.
        mViewPager.setCurrentItem(position, true);
    }

    /**
     * Loads only the page in view; e.g. searching from the font page loads fonts and sets
     * lazyLoadUser, so the user page loads on its first selection.
     */
    private void loadFragmentData() {
        SystemUtil.hideSoftInput(this);

        refreshPageView(false);
        Fragment fragment = fragments.get(currentPosition);
        if (fragment instanceof FragmentSearchFontResult) {
            lazyLoadFont = false;
            lazyLoadUser = true;
            FragmentSearchFontResult searchFontResult = (FragmentSearchFontResult) fragment;
            searchFontResult.lazyLoadDataByKeyWord(mKeyWord);
        } else if (fragment instanceof FragmentSearchUserResult) {
            lazyLoadFont = true;
            lazyLoadUser = false;
            FragmentSearchUserResult searchFontResult = (FragmentSearchUserResult) fragment;
            searchFontResult.lazyLoadDataByKeyWord(mKeyWord);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInputFromWindow(Activity context) {
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Serves the fixed fragments list, so pages are the same objects the activity casts and calls.
     */
    private class SearchResultsAdapter extends FragmentPagerAdapter {
        private SearchResultsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * 界面刷新
     */
    private void refreshPageView(boolean isCancel) {
        if (isCancel) {
            indicatorLL.setVisibility(View.INVISIBLE);
            mViewPager.setVisibility(View.INVISIBLE);
            if (searchHistoryList.size() > 0) {
                searchHistoryCL.setVisibility(View.VISIBLE);
            } else {
                searchHistoryCL.setVisibility(View.GONE);
            }
            hotDataCL.setVisibility(hotListArray.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            indicatorLL.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            searchHistoryCL.setVisibility(View.GONE);
            hotDataCL.setVisibility(View.GONE);
            searchKeyWordsET.clearFocus();
            searchKeyWordsET.setCursorVisible(false);
        }
    }

    /**
     * 搜索操作
     */
    private void toSearchResultView() {
        // Needs a non-empty keyword; unlike the IME path it does not update the history.
        if (mKeyWord != null && !"".equalsIgnoreCase(mKeyWord) && mKeyWord.length() > 0) {
            loadFragmentData();
        }
    }

    private void saveSearchHistory() {
        // Hands the history write to a worker thread so onDestroy does not wait on it.
        QsThreadPollHelper.runOnWorkThread(new SearchHistorySaveRunnable(this));
    }

    /**
     * 处理搜索历史数据
     */
    private void dealWithHistoryData() {
        // 移除已存在的相同关键字
        Iterator<String> iterator = searchHistoryList.iterator();
        // Removes every copy of the keyword so it appears once after being put at the head.
        while (iterator.hasNext()) {
            String item = iterator.next();
            if (mKeyWord.equals(item)) {
                iterator.remove();
            }
        }

        // 然后将当前Item添加至首位
        searchHistoryList.add(0, mKeyWord);
        // 最多保留20条
        while (searchHistoryList.size() > 20) {
            searchHistoryList.remove(20);
        }

        if (searchHistoryList.size() > 0) {
            // Joins with a trailing space, e.g. [a, b, c] becomes "a b c ", which initData splits
            // back apart.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < searchHistoryList.size(); i++) {
                sb.append(searchHistoryList.get(i));
                sb.append(" ");
            }
            ConfigPrefs.putString(this, SEARCH_HISTORY_KEY, sb.toString());
        }
        searchHistoryACL.setSimpleData(searchHistoryList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the first resume the keyboard comes back only while the history panel is shown,
        // not over results.
        if (bFirst || searchHistoryCL.getVisibility() == View.VISIBLE) {
            SystemUtil.showKeyboardDelayed(searchKeyWordsET);
            bFirst = false;
        }
    }

    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view consumed reach the activity, so this hides the keyboard on
        // taps on empty space.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置Tab标签
     */
    public void setTabName(int position, String name) {
        // Null until initView has looked up the indicator.
        if (mTopIndicator != null) {
            mTopIndicator.setTabText(position, name);
        }
    }

    @Override
    public void onBackPressed() {
        activityFinish(true);
        overridePendingTransition(R.anim.fast_alpha_in, R.anim.bottom_slide_alpha_out);
    }

    @Override
    protected void onDestroy() {
        // Queued before super.onDestroy, while the list is still filled.
        saveSearchHistory();
        super.onDestroy();
    }

    public void saveSearchHistory_QsThread_0() {
        if (searchHistoryList != null && searchHistoryList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < searchHistoryList.size(); i++) {
                sb.append(searchHistoryList.get(i));
                sb.append(" ");
            }
            // Uses the application context because the activity may already be gone when the
            // worker thread runs.
            ConfigPrefs.putString(MainApplication.getInstance2(), SEARCH_HISTORY_KEY, sb.toString());
        }
    }
}
