/*
 * Shows a paged, pull-to-refresh list of fonts from a font market search, filtered by a keyword,
 * the selected labels and a preview text. Initial load, refresh and load-more all go through
 * requestFontListData, which hands a RequestFontListDataTask to the http thread. The http-thread
 * side, requestFontListData_QsThread_0, resets or advances the page counter and passes the results
 * to setData or addData. Scrolling moves a floating header and scales the action bar, a shared
 * ValueAnimator slides the label panel, and the seek bar pushes text size to every adapter item
 * created so far. OptionBean and IntHolder events update the red-dot badges.
 */
package com.dalnezo.makefont.main.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AbsListView
import android.widget.TextView
import com.google.gson.Gson
import com.dalnezo.makefont.LogUtil
import com.dalnezo.makefont.R
import com.dalnezo.makefont.api.FontApi
import com.dalnezo.makefont.base.model.SelectableItem
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem
import com.dalnezo.makefont.base.fragment.SuperPullListFragment
import com.dalnezo.makefont.base.widget.LoadingFooter
import com.dalnezo.makefont.commbean.CommonResponse
import com.dalnezo.makefont.commview.AutoChangeLineLayout
import com.dalnezo.makefont.commview.SimpleTextWatcher
import com.dalnezo.makefont.commview.ToastUtils
import com.dalnezo.makefont.commview.progress.BeautySeekBar
import com.dalnezo.makefont.commview.progress.BeautySeekBarAdapter
import com.dalnezo.makefont.databinding.FontStoreActionBarBinding
import com.dalnezo.makefont.databinding.FontStoreBinding2
import com.dalnezo.makefont.javaBean.MainMakeFontItem
import com.dalnezo.makefont.javaBean.ModelFontStoreList
import com.dalnezo.makefont.javaBean.ModelSearchLabels
import com.dalnezo.makefont.main.ActivityMainMine
import com.dalnezo.makefont.main.event2.IntHolder
import com.dalnezo.makefont.main.items.ProgressListener
import com.dalnezo.makefont.main.items.TextSizeAdapterItem
import com.dalnezo.makefont.model.OptionBean
import com.dalnezo.makefont.net.http.HttpCallback
import com.dalnezo.makefont.net.http.HttpClient
import com.dalnezo.makefont.shop.cart.ShoppingCartManager
import com.dalnezo.makefont.shop.ShoppingListActivity
import com.dalnezo.makefont.util.KeyboardUtils
import com.garletix.qsbase.plugin.event.EventHelper
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper

/**
 * List fragment whose rows are SelectableItem wrappers of MainMakeFontItem, each drawn by a
 * TextSizeAdapterItem.
 */
class MainFontStoreFragment : SuperPullListFragment<SelectableItem<MainMakeFontItem>>() {

    private lateinit var actionbarBinding: FontStoreActionBarBinding
    private lateinit var contentBinding: FontStoreBinding2
    private lateinit var emptyHeaderView: View
    /**
     * Page number of the next request: set to 1 by every non-load-more request and incremented
     * only after a successful response.
     */
    private var page: Int = 0
    /**
     * Preview text taken from inputField when titleView is clicked; it is sent with every search
     * and used as the copyWrite fallback in createData.
     */
    private var showText: String? = null
    /**
     * Set from IntHolder events; controls whether imageSecond is visible.
     */
    private var unreadMsgCount = 0
    /**
     * Reused buffer for getLocationOnScreen, so onScroll does not allocate an array on every call.
     */
    private val location = IntArray(2)
    /**
     * Each TextSizeAdapterItem returned by getListAdapterItem is added here, so that user seek bar
     * changes reach all of them.
     */
    private val itemHolder = ArrayList<ProgressListener>()
    private var isLabelViewShowing = false
    /**
     * Created on the first call to setLabelState and reused afterwards, so a running animation can
     * be reversed from its current value.
     */
    private var animator: ValueAnimator? = null
    /**
     * Search keyword returned by MainFontStoreSearchFragment; it starts empty.
     */
    private var keyWord: String = ""

    /**
     * Returns null for a null or empty list. Otherwise it wraps each item and changes the items in
     * place: imageCopyWrite is filled with copyWrite only when copyWrite is non-empty and the
     * item's own value is empty. Example: with copyWrite "abc", an item with an empty value gets
     * "abc", and an item holding "x" keeps "x".
     */
    private fun createData(list: List<MainMakeFontItem>?, copyWrite: String?): List<SelectableItem<MainMakeFontItem>>? {
        if (list == null || list.isEmpty()) {
            return null
        }
        val selectableItems = ArrayList<SelectableItem<MainMakeFontItem>>()
        for (item in list) {
            if (!TextUtils.isEmpty(copyWrite) && TextUtils.isEmpty(item.imageCopyWrite)) {
                item.imageCopyWrite = copyWrite
            }
            selectableItems.add(SelectableItem(item))
        }
        return selectableItems
    }

    /**
     * Collects the ids of selected tags, turns them into a JSON array with Gson, and
     * Base64-encodes the bytes with NO_WRAP so no line breaks are added. It returns "" when
     * nothing is selected or the tag data is null. Example: selected ids 3 and 7 give the JSON
     * ["3","7"], which is then encoded.
     */
    private val label: String
        get() {
            val listItems = contentBinding.tagLayout.data
            val datas = ArrayList<String?>()
            listItems?.forEach {
                if (it.selected) datas.add(it.id)
            }
            return if (datas.isEmpty()) "" else {
                val json = Gson().toJson(datas)
                val bytes = json.toByteArray()
                String(Base64.encode(bytes, Base64.NO_WRAP))
            }
        }

    /**
     * The first load is a non-load-more request, so the page counter starts at 1.
     */
    override fun initData(savedInstanceState: Bundle?) {
        requestFontListData(false, showText = showText)
        updateRedPointTips()
        requestLabelsData()
    }

    fun onEvent(param: OptionBean) {
        updateRedPointTips()
        updateAdapter(false)
    }

    public override fun onLoad() {
        requestFontListData(true, showText = showText)
    }

    public override fun onRefresh() {
        requestFontListData(false, showText = showText)
    }

    /**
     * The page parameter is passed as the second argument after this.page. Every caller in this
     * class uses the default of 10.
     */
    private fun requestFontListData(isLoadMore: Boolean, page: Int = 10, showText: String?) {
        QsThreadPollHelper.runOnHttpThread(RequestFontListDataTask(this, isLoadMore, page, showText))
    }

    // Runs on the http thread
    fun requestFontListData_QsThread_0(isLoadMore: Boolean, page: Int, showText: String?) {
        // A refresh or first load always starts again from page 1.
        if (!isLoadMore) {
            this.page = 1
        }
        val fontApi = HttpClient.createService(FontApi::class.java)
        var data: CommonResponse<ModelFontStoreList>? = null
        // Any exception is logged and leaves data null, so it takes the error branch below.
        try {
            data = HttpClient.executeRequest(fontApi.searchFontMarket(this.page, page, keyWord, label, showText))
        } catch (e: Exception) {
            LogUtil.logThrowable(initTag(), e)
        }
        // On a failed or non-OK response, refreshing stops and the footer shows NetWorkError. The
        // error view replaces the list only when no content is shown yet, so loaded rows are kept.
        // The toast shows the server msg if there is one, otherwise a fixed message.
        if (data == null || (data.data as ModelFontStoreList?) == null || !data.isResponseOK) {
            stopRefreshing()
            setLoadingState(LoadingFooter.FooterState.NetWorkError)
            if (!isShowContentView()) {
                showErrorView()
            }
            if (data?.msg != null) {
                ToastUtils.showText(data.msg)
            } else {
                ToastUtils.showText("网络异常")
            }
        } else if (isLoadMore) {
            addData(createData((data.data as ModelFontStoreList).fontMarketList, showText))
            // The counter advances only on success, so a failed load-more asks for the same page
            // again. Example: a refresh fetches page 1 and leaves 2, then a load-more fetches page
            // 2 and leaves 3.
            this.page++
        } else {
            setData(createData((data.data as ModelFontStoreList).fontMarketList, showText))
            this.page++
        }
    }

    /**
     * While the list is pulled down, the header follows the pull offset and both scales drop to 0,
     * the expanded state.
     */
    public override fun onRefreshHeaderOffsetY(headerHeight: Int, offsetY: Int) {
        super.onRefreshHeaderOffsetY(headerHeight, offsetY)
        contentBinding.headerLayout.translationY = offsetY.toFloat()
        actionbarBinding.setScale(0.0f)
        contentBinding.setFontScale(0.0f)
    }

    /**
     * While row 0 is visible, the floating headerLayout is placed at the placeholder's screen top
     * minus the action bar's bottom. The scale is -y / barHeight * 5, clamped to the range 0 to 1.
     * Example: with a bar height of 100, y -10 gives 0.5, y -30 gives 1.5 and is clamped to 1, and
     * any positive y gives 0.
     */
    public override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
        if (firstVisibleItem == 0) {
            val actionbarHeight = actionbarBinding.frameFirst.height * 1.0f
            // Before layout the height is 0, and dividing by it would give an infinite or NaN
            // scale.
            if (actionbarHeight <= 0) return
            val barBottomY = actionbarBinding.frameFirst.y + actionbarHeight
            emptyHeaderView.getLocationOnScreen(location)
            val actionDistanceY = location[1] - barBottomY
            contentBinding.headerLayout.y = actionDistanceY

            val scale = -contentBinding.headerLayout.y / actionbarHeight * 5.0f
            val realScale = when {
                scale < 0 -> {
                    0.0f
                }
                scale > 1.0f -> {
                    1.0f
                }
                else -> {
                    scale
                }
            }
            actionbarBinding.setScale(realScale)
            contentBinding.setFontScale(realScale)
        } else {
            // Once row 0 has scrolled away, the header is moved up by its full height and both
            // views are fully scaled.
            contentBinding.headerLayout.y = -contentBinding.headerLayout.height.toFloat()
            actionbarBinding.setScale(1.0f)
            contentBinding.setFontScale(1.0f)
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.initView(inflater, container)
        listView.setBackgroundResource(R.drawable.shape_rect_white_top_12radius)
        listView.overScrollMode = View.OVER_SCROLL_NEVER
        listView.isVerticalScrollBarEnabled = false
        listView.overscrollHeader = null
        return view
    }

    public override fun onCreateActionbarView(inflater: LayoutInflater, parentView: ViewGroup): View {
        actionbarBinding = FontStoreActionBarBinding.inflate(inflater, parentView, true)
        actionbarBinding.setClickHandler(this)
        return actionbarBinding.root
    }

    public override fun onResume() {
        super.onResume()
        ShoppingCartManager.getInstance().refresh()
    }

    public override fun onCreateListHeaderView(inflater: LayoutInflater): View? {
        // Blank list header that reserves space for headerLayout, which sits outside the list and
        // is moved in onScroll to follow this placeholder.
        emptyHeaderView = View(context)
        // Posted so that it runs after attachment. measure(0, 0) uses UNSPECIFIED specs, which
        // gives the header's natural height.
        emptyHeaderView.post {
            contentBinding.headerLayout.measure(0, 0)
            val headerHeight = contentBinding.headerLayout.measuredHeight
            emptyHeaderView.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight)
        }
        return emptyHeaderView
    }

    public override fun onViewClick(view: View) {
        super.onViewClick(view)
        when (view) {
            // A new search triggers a refresh only when the submitted text differs from the
            // current keyword.
            actionbarBinding.frameSecond -> {
                val fragment = MainFontStoreSearchFragment()
                fragment.setKeyWord(keyWord)
                fragment.setOnSearchListener(object : MainFontStoreSearchFragment.SearchListener {
                    override fun onSearch(content: String) {
                        if (keyWord != content) {
                            keyWord = content
                            startRefreshing()
                        }
                    }
                })
                commitFragment(fragment)
            }
            actionbarBinding.frameThird -> {
                intent2Activity(ShoppingListActivity::class.java)
            }
            actionbarBinding.frameFourth -> {
                intent2Activity(ActivityMainMine::class.java)
            }
            // Hides the keyboard and saves the typed text as showText, so the refresh and later
            // pages use it.
            contentBinding.titleView -> {
                KeyboardUtils.hideKeyboardForActivity(activity)
                contentBinding.inputField.clearFocus()
                showText = contentBinding.inputField.text.toString()
                startRefreshing()
            }
            contentBinding.titleText -> {
                setLabelState(!isLabelViewShowing)
            }
            contentBinding.footerView -> {
                setLabelState(false)
            }
            // Clears every tag selection and reassigns the data to the layout. It then closes the
            // panel, refreshes the list and reloads the labels.
            contentBinding.subtitleText -> {
                val datas = contentBinding.tagLayout.data
                datas?.forEach {
                    it.selected = false
                }
                contentBinding.tagLayout.data = datas
                setLabelState(false)

                startRefreshing()
                requestLabelsData()
            }
            // Closes the panel and refreshes with the current tag selection.
            contentBinding.statusText -> {
                setLabelState(false)
                startRefreshing()
                requestLabelsData()
            }
        }
    }

    /**
     * Does nothing if the panel is already in the requested state. The animated progress p (0 to
     * 1) drives the spacing and moves the toolbar by -height * (1 - p): it is fully hidden above
     * at 0 and in place at 1. A running animation is reversed from its current value. Example:
     * closing at 0.6 during an opening animates from 0.6 to 0. The duration stays 300 ms whatever
     * the distance.
     */
    private fun setLabelState(showLabelView: Boolean) {
        if (isLabelViewShowing == showLabelView) return
        isLabelViewShowing = showLabelView

        val bg = if (showLabelView) R.drawable.shape_rect_gray_top_17radius else R.drawable.shape_rect_gray_17radius
        contentBinding.titleText.setBackgroundResource(bg)
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300)
            animator?.interpolator = DecelerateInterpolator()
            animator?.addUpdateListener {
                val process = it.animatedValue as Float
                contentBinding.setSpacing(process)
                contentBinding.toolbarLayout.translationY = -contentBinding.toolbarLayout.height * (1 - process)
            }
        } else if (animator?.isRunning == true) {
            // The value is read before cancel so the new animation starts from where the old one
            // stopped.
            val animatedValue = animator?.animatedValue as Float
            animator?.cancel()
            if (showLabelView) {
                animator?.setFloatValues(animatedValue, 1f)
            } else {
                animator?.setFloatValues(animatedValue, 0f)
            }
        } else {
            if (showLabelView) {
                animator?.setFloatValues(0f, 1f)
            } else {
                animator?.setFloatValues(1f, 0f)
            }
        }
        animator?.start()
    }

    public override fun isDelayInit(): Boolean {
        return true
    }

    /**
     * The message badge follows the latest unread count.
     */
    fun onEvent(holder: IntHolder) {
        unreadMsgCount = holder.value
        updateRedPointTips()
    }

    /**
     * Registers a handler for each event type; unbindEventByQsPlugin removes them all together.
     */
    override fun bindEventByQsPlugin() {
        EventHelper.register(this, *arrayOf(
                OptionBeanEventHandler(this, OptionBean::class.java),
                IntHolderEventHandler(this, IntHolder::class.java)))
    }

    override fun unbindEventByQsPlugin() {
        EventHelper.unregister(this)
    }

    /**
     * The cart dot uses INVISIBLE, which keeps its space, while the message dot uses GONE.
     */
    private fun updateRedPointTips() {
        val shoppingCount = ShoppingCartManager.getInstance().getShoppingCount()
        actionbarBinding.imageFirst.visibility = if (shoppingCount > 0) View.VISIBLE else View.INVISIBLE
        actionbarBinding.imageSecond.visibility = if (unreadMsgCount > 0) View.VISIBLE else View.GONE
    }

    public override fun onCreateRootView(inflater: LayoutInflater, container: ViewGroup?): View? {
        contentBinding = FontStoreBinding2.inflate(inflater, container, false)
        contentBinding.setPresenter(this)

        contentBinding.seekBar.setOnSeekBarChangeListener(object : BeautySeekBarAdapter() {
            override fun onProgressChanged(seekBar: BeautySeekBar?, progress: Float, fromUser: Boolean) {
                // Only user drags are forwarded, so setting the progress in code does not update
                // the items.
                if (!fromUser) return
                itemHolder.forEach {
                    it.onProgress(progress)
                }
            }
        })
        contentBinding.inputField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The selected index follows the length of the typed text, and 0 when the text is
                // null.
                contentBinding.setSelectedIndex(s?.length ?: 0)
            }
        })
        contentBinding.tagLayout.setOnItemClickListener(LabelClickHandler)
        return contentBinding.root
    }

    /**
     * Each call creates a new item that starts at the current seek bar progress and is added to
     * itemHolder, so the holder grows with every call. The log shows the progress and the holder's
     * size.
     */
    override fun getListAdapterItem(position: Int): ListAdapterItem<SelectableItem<MainMakeFontItem>> {
        val textSizeAdapterItem = TextSizeAdapterItem(contentBinding.seekBar.progress)
        itemHolder.add(textSizeAdapterItem)
        LogUtil.logError(initTag(), "getListAdapterItem.......textSize:${contentBinding.seekBar.progress},  itemCount:${itemHolder.size}")
        return textSizeAdapterItem
    }

    /**
     * Toggles the tag view and copies its state into item.selected, which the label getter reads.
     * Nothing is requested until the next refresh.
     */
    private object LabelClickHandler : AutoChangeLineLayout.OnItemClickListener {
        override fun onItemClick(position: Int, view: TextView, item: AutoChangeLineLayout.ListItem) {
            view.isSelected = !view.isSelected
            item.selected = view.isSelected
        }
    }

    private fun requestLabelsData() {
        // Failures are ignored. titleText is shown only for a non-empty label list, and nothing
        // here hides it again.
        HttpClient.enqueueCommonRequest(HttpClient.createService(FontApi::class.java).getSearchLabels(), object : HttpCallback<ModelSearchLabels> {

            override fun onFailed(msg: String?) {
                //		        do nothing
            }

            override fun onSuccess(data: ModelSearchLabels?) {
                if (data?.labelList != null && data.labelList.isNotEmpty()) {
                    contentBinding.titleText.visibility = View.VISIBLE
                    setLabelData(data.labelList)
                }
            }
        })
    }

    /**
     * A null or empty list clears the tags. Otherwise the result follows the order of labelList,
     * and existing ListItem objects are reused, keeping their selection, when both id and name
     * match. New items are made for the other labels, and old labels that are no longer present
     * drop out. If several existing items match, the last one wins.
     */
    private fun setLabelData(labelList: List<ModelSearchLabels.ModelLabel>?) {
        if (labelList == null || labelList.isEmpty()) {
            contentBinding.tagLayout.data = null
        } else {
            val originData = contentBinding.tagLayout.data
            val datas = ArrayList<AutoChangeLineLayout.ListItem>()
            if (originData == null || originData.isEmpty()) {
                for (temp in labelList) {
                    val data = AutoChangeLineLayout.ListItem()
                    data.id = temp.labelId
                    data.text = temp.labelName
                    datas.add(data)
                }
            } else {
                for (temp in labelList) {
                    var model: AutoChangeLineLayout.ListItem? = null
                    originData.forEach {
                        if (it.id.equals(temp.labelId) && it.text.equals(temp.labelName)) {
                            model = it
                        }
                    }
                    if (model == null) {
                        model = AutoChangeLineLayout.ListItem()
                        model?.id = temp.labelId
                        model?.text = temp.labelName
                    }
                    datas.add(model!!)
                }
            }
            contentBinding.tagLayout.data = datas
        }
    }
}
