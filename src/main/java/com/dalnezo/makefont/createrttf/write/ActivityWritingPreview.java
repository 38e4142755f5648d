/*
 * Shows a user's characters for one font in a grid with two layouts: draft, with a fixed four
 * columns, and preview, whose column count comes from a saved per-user density level. onCreate
 * copies the intent into fields and builds the views. It then reads recordAll from the database on
 * a worker thread and hands it to the adapter on the UI thread. A mode switch runs ModeSwitchTask
 * on a worker, which fills recordComplete, then ModeSwitchUiTask and ModeMenuUpdateTask on the UI
 * thread, all reaching back into this activity's package-visible fields. Importing a TTF either
 * uses a local file or fetches the font, downloads and extracts a zip, then reloads recordAll
 * through loadLocalTtf; search, guides and the eye toggle change visibility and keep flags in
 * preferences.
 */
package com.dalnezo.makefont.createrttf.write;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.DownloadListener;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.ItemListener;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.FontLogic;
import com.dalnezo.makefont.createrttf.FontOperationCallback;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.write.fragment.BeautifyFontsFragment;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.KeyboardUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.ZipUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityWritingPreview extends BaseActivitySupport implements View.OnClickListener {

  /**
   * Layout modes shared by the adapter, the divider and the layout manager; draft uses
   * SPAN_COUNT_DEFAULT columns, while preview takes its columns from the level.
   */
  public static final int MODE_DRAFT = 1;
  public static final int MODE_PREVIEW = 2;
  public static final int SPAN_COUNT_DEFAULT = 4;
  /**
   * Accepted levels run from 1 to LEVEL_MAX_FLAG - 1, and columns are LEVEL_MAX_FLAG - level, so
   * level 1 gives 8 columns, the default 5 gives 4 and level 8 gives 1.
   */
  public static final int LEVEL_DEFAULT = 5;
  public static final int LEVEL_MAX_FLAG = 9;
  /**
   * Preference key prefix; userID is appended so each user keeps a separate level.
   */
  private static final String WRITING_PREVIEW_MODE_LEVEL = "writing_preview_mode_level";

  String choiceGen;
  boolean loadedTTF;
  int hadWriteNum;
  int fontID;
  int userID;
  /**
   * Reduced page size for the database reads when every written character is counted, also passed
   * to countWrittenDistinct and used as the scroll position after an import.
   */
  int target = 100;
  private FontItem fontItem;
  private String fontName;
  private String smallPicUrl;
  private RecyclerView recyclerView;
  DividerDecoration dividerDecoration;
  PreviewGridLayoutManager layoutManager;
  WritingPreviewAdapter adapter;
  private View title;
  private View searchCancelButton;
  private EditText searchEdit;
  private View searchContent;
  private View searchContentWarn;
  private View modeMenu;
  private ImageView eyeButton;
  private TextView previewLevel;
  private View previewModeButton;
  private View guideInputTtf;
  private View guideEditFontText;
  private MessageProgressDialog waitingDialog;

  private String fileDest;
  private String filePath;
  private boolean isEnoughInputTTF;
  private boolean shouldBeautify;
  /**
   * Index from the intent that is selected and scrolled to once records load; updateDraftList
   * reads recordAll at this index.
   */
  private int currentIndex = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtils.setImmersiveMode(this);
    // initData returns false on any exception, for example a missing font extra or a non-numeric
    // font id, and the screen then closes before any view is built.
    if (initData()) {
      initView();
      loadData();
    } else {
      activityFinish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The waiting dialog may still be open if the activity is destroyed during a mode switch or a
    // download.
    closeWaitingDialog();
  }

  // 数据准备
  public ArrayList<FileUtils.CharRecord> recordAll = new ArrayList<>();
  /**
   * Written characters only, filled by ModeSwitchTask on the first switch; preview shows this list
   * instead of recordAll when unwritten characters are hidden.
   */
  public ArrayList<FileUtils.CharRecord> recordComplete = new ArrayList<>();

  private boolean initData() {
    try {
      Intent intent = getIntent();
      fontItem = (FontItem) getIntent().getSerializableExtra("font_bean");
      hadWriteNum = intent.getIntExtra("writed_num", -1);
      currentIndex = intent.getIntExtra("position", -1);
      shouldBeautify = intent.getBooleanExtra("shouldBeautify", false);
      fontID = Integer.parseInt(fontItem.fontId);
      fontName = fontItem.getFontName();
      smallPicUrl = fontItem.getSmallImagePath() + "";
      // ttfIsInput and isHaveTtf are "1" flags: loadedTTF means the font file is already imported,
      // isEnoughInputTTF means the import button is offered.
      loadedTTF = "1".equalsIgnoreCase(fontItem.ttfIsInput);
      choiceGen = fontItem.upSc;
      isEnoughInputTTF = "1".equalsIgnoreCase(fontItem.isHaveTtf);
      // Both paths share the stem name-id under the download directory, for example "A-12.ttf" and
      // "A-12.zip" for name A and id 12.
      fileDest = UserConfig.getInstance().getDownloadTTFDirPath() + fontName + "-" + fontID + ".ttf";
      String fileZip = fontName + "-" + fontID + ".zip";
      filePath = UserConfig.getInstance().getDownloadTTFDirPath() + fileZip;

      UserSession mAppSession = UserSession.getInstance();
      userID = mAppSession.getUserId();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  private void loadData() {
    // The database read runs off the UI thread; loadRecordsAndRefresh returns to the UI thread
    // before any view is touched.
    TaskExecutor.ThreadUtils.runOnWorkThread(this::loadRecordsAndRefresh);
  }

  private void loadRecordAll() {
    //读到有多少写过的文字
    int distinct = FontDbHelper3.getInstance()
        .countWrittenDistinct(userID + "", fontID + "", target + "");
    // This default page size holds unless all three conditions below are true, for example no
    // import, choiceGen not "1", and hadWriteNum 100 equal to 100 distinct written characters, in
    // which case only target rows are read.
    int page = 6886;
    //当作者不可导入，且写字数量够的时候，页数设置为100
    if (!loadedTTF && !"1".equalsIgnoreCase(choiceGen) && hadWriteNum == distinct) {//hadWriteNum用户写的字
      page = target;
    }
    // Clearing first lets loadLocalTtf call this again without duplicating rows.
    recordAll.clear();
    recordAll.addAll(FontDbHelper3.getInstance().getFirstChars(userID, fontID, page + ""));
  }

  private void loadRecordsAndRefresh() {
    loadRecordAll();
    this.runOnUiThread(this::onRecordsReady);
  }

  private void onRecordsReady() {
    updateDraftList();
    // The beautify dialog opens only after recordAll is filled, because it looks there for the
    // first written character image.
    recyclerView.scrollToPosition(currentIndex);
    if (shouldBeautify)
      showBeautifyFontsDialog();
  }

  // 初始化 UI
  private void initView() {
    setContentView(R.layout.activity_writing_preview);

    findViewById(R.id.activity_writing_preview_back).setOnClickListener(this);

    title = findViewById(R.id.activity_writing_preview_title);
    TextView name = findViewById(R.id.activity_writing_preview_name);
    name.setText(fontName);

    searchContent = findViewById(R.id.activity_writing_preview_search_content);
    searchContentWarn = findViewById(R.id.activity_writing_preview_search_content_warn);
    findViewById(R.id.activity_writing_preview_search_icon).setOnClickListener(this);
    searchCancelButton = findViewById(R.id.activity_writing_preview_search_cancel);
    searchCancelButton.setOnClickListener(this);
    searchEdit = findViewById(R.id.activity_writing_preview_search_edit);
    searchEdit.setOnFocusChangeListener(this::onSearchFocusChanged);
    searchEdit.setOnEditorActionListener(this::onSearchEditorAction);
    recyclerView = findViewById(R.id.activity_writing_preview_list);
    layoutManager = new PreviewGridLayoutManager(this, SPAN_COUNT_DEFAULT);
    // Draft mode starts at four columns; the saved level is stored only for getExtraLayoutSpace.
    layoutManager.setModeAndLevel(MODE_DRAFT, getSavedUserLevel());
    recyclerView.setLayoutManager(layoutManager);
    dividerDecoration =
        new DividerDecoration(getResources().getDimensionPixelOffset(R.dimen.width_1));
    dividerDecoration.setSpacingLevel(MODE_DRAFT);
    recyclerView.addItemDecoration(dividerDecoration);                //添加分割线
    recyclerView.setItemViewCacheSize(100);                           //更改缓存大小

    adapter = new WritingPreviewAdapter(fontID + "", smallPicUrl, fileDest);
    adapter.setLayoutMode(MODE_DRAFT);
    // The adapter keeps its own copy of the span count, so every later column change updates both
    // objects.
    adapter.setSpanCount(layoutManager.getSpanCount());
    adapter.setItemListener(itemListener);
    adapter.setImageCutUseBeautifyRatio(shouldBeautify);
    recyclerView.setAdapter(adapter);

    eyeButton = findViewById(R.id.activity_writing_preview_eye);
    eyeButton.setOnClickListener(this);
    eyeButton.setVisibility(loadedTTF ? View.VISIBLE : View.GONE);

    modeMenu = findViewById(R.id.activity_writing_preview_mode_layout);
    findViewById(R.id.activity_writing_preview_input).setOnClickListener(this);        //点击开始导入
    findViewById(R.id.activity_writing_preview_mode_quit).setOnClickListener(this);    //退出
    findViewById(R.id.activity_writing_preview_mode_minus).setOnClickListener(this);   //密度减号 -
    findViewById(R.id.activity_writing_preview_mode_plus).setOnClickListener(this);    //密度加号 +
    previewModeButton = findViewById(R.id.activity_writing_preview_mode);                   //点击预览
    previewModeButton.setOnClickListener(this);
    previewLevel = findViewById(R.id.activity_writing_preview_mode_level);                  //密度值
    changeModeMenu(MODE_DRAFT);                                //默认显示书写模式的菜单

    guideInputTtf = findViewById(R.id.activity_writing_preview_guide_input_ttf);
    guideInputTtf.setOnClickListener(this);
    // Called here and again when search is cancelled; it can only show the guide, never hide it.
    checkGuideInputTtf();
    guideEditFontText = findViewById(R.id.activity_writing_preview_guide_edit_text);
    guideEditFontText.setOnClickListener(this);
  }

  private void onSearchFocusChanged(View view, boolean hasFocus) {
    // Only gaining focus is handled; the cancel button restores the normal views.
    if (hasFocus) {
      title.setVisibility(View.GONE);
      searchCancelButton.setVisibility(View.VISIBLE);
      searchContent.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
      modeMenu.setVisibility(View.GONE);
      hideGuideEditFontText(false);
      guideInputTtf.setVisibility(View.GONE);
    }
  }

  private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent event) {
    // A send action without a key event searches at once. With a key event, returning true consumes
    // both DOWN and UP, but the search runs only on UP, so one press searches once.
    if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
      if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
        searchText();
      }
      return true;
    }
    return false;
  }

  // 搜索内容
  private void searchText() {
    String toSearch = searchEdit.getText().toString().trim();
    String itemName = "";
    // Checks run in order: empty, non-printable, then longer than one UTF-16 char, each showing a
    // toast and stopping.
    if ("".equalsIgnoreCase(toSearch)) {
      ToastUtils.showText("搜索内容不能为空");
      return;
    } else if (StringUtils.hasNonPrintable(toSearch)) {
      ToastUtils.showText("不支持输入Emoji表情符号");
      return;
    } else if (toSearch.length() > 1) {
      ToastUtils.showText("只能查找一个");
      return;
    }

    if (adapter.getLayoutMode() == MODE_PREVIEW) {
      AnalyticsEvents.reportEvent(this, null, 239);
    } else {
      AnalyticsEvents.reportEvent(this, null, 240);
    }

    int position = -1;
    ArrayList<FileUtils.CharRecord> records = recordAll;
    // The searched list must match what the adapter holds so the found index is a valid adapter
    // position, and the adapter holds recordComplete only in preview mode with unwritten
    // characters hidden.
    if (adapter.getLayoutMode() == MODE_PREVIEW && !adapter.isShowFontText()) {
      records = recordComplete;
    }

    for (int i = 0, size = records.size(); i < size; i++) {
      FileUtils.CharRecord cur = records.get(i);
      // The first matching character wins, and its itemName marks the selected cell.
      if (toSearch.equals(cur.character)) {
        position = i;
        itemName = cur.itemName;
        break;
      }
    }
    KeyboardUtils.hideKeyboard(searchEdit, this);
    if (-1 == position) {
      ToastUtils.showText("您查找的内容不在书写范围内");
      searchContent.setVisibility(View.VISIBLE);
      searchContentWarn.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
    } else {
      searchContent.setVisibility(View.GONE);
      searchContentWarn.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      modeMenu.setVisibility(View.GONE);

      adapter.setSelectedItemName(itemName);
      adapter.notifyDataSetChanged();
      // Offset 0 puts the found cell at the top of the grid.
      layoutManager.scrollToPositionWithOffset(position, 0);
    }
  }

  @Override
  public void onClick(View v) {
    // Any click within 500 ms of the previous one is dropped, whichever button it hits.
    if (SystemUtil.isFastClickWithin(500)) {
      return;
    }
    switch (v.getId()) {
      case R.id.activity_writing_preview_back:
        finish();
        break;
      case R.id.activity_writing_preview_search_icon:
        searchText();
        break;
      case R.id.activity_writing_preview_search_cancel:                                  // 隐藏搜索栏
        searchEdit.setText("");
        searchEdit.clearFocus();
        title.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        modeMenu.setVisibility(View.VISIBLE);
        searchCancelButton.setVisibility(View.GONE);
        searchContent.setVisibility(View.GONE);
        searchContentWarn.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(searchEdit, this);
        checkGuideInputTtf();
        break;
      case R.id.activity_writing_preview_mode:                                                    //切换到预览模式
        // Preview is refused until at least one character has been written.
        if (hadWriteNum <= 0) {
          ToastUtils.showText("写了字的预览效果更好呦~");
          break;
        }
        AnalyticsEvents.reportEvent(this, null, 235);
        hideGuideInputTtf();
        hideGuideEditFontText(false);
        changeMode(MODE_PREVIEW);
        break;
      case R.id.activity_writing_preview_mode_quit:                                              //退出预览
        AnalyticsEvents.reportEvent(this, null, 238);
        changeMode(MODE_DRAFT);
        break;
      case R.id.activity_writing_preview_mode_minus:                                             //缩小密度值
        AnalyticsEvents.reportEvent(this, null, 237);
        // The new level is derived from the saved one; a result outside 1 to 8 only shows a toast,
        // so the saved level stays in that range.
        changePreviewLevel(getSavedUserLevel() - 1);
        break;
      case R.id.activity_writing_preview_mode_plus:                                              //增加密度值
        AnalyticsEvents.reportEvent(this, null, 236);
        changePreviewLevel(getSavedUserLevel() + 1);
        break;
      case R.id.activity_writing_preview_eye:                                                    //是否显示没写的字
        // Per-font flag, default true, toggled before the list is redrawn from it.
        ConfigPrefs.putBoolean(this, "show_hide_create_font" + fontID, !ConfigPrefs.getBoolean(this, "show_hide_create_font" + fontID, true));
        changeUnWriteTextStatus();
        break;
      case R.id.activity_writing_preview_input:                                                 //点击开始导入TTF
        AnalyticsEvents.reportEvent(this, null, 119);
        hideGuideInputTtf();
        inputTtf();
        break;
      case R.id.activity_writing_preview_guide_input_ttf:
        hideGuideInputTtf();
        break;
      case R.id.activity_writing_preview_guide_edit_text:
        hideGuideEditFontText(true);
        break;
    }
  }

  private void changeUnWriteTextStatus() {
    boolean showHideTtf = ConfigPrefs.getBoolean(this, "show_hide_create_font" + fontID, true);
    eyeButton.setImageResource(showHideTtf ? R.drawable.show_create_font_pic : R.drawable.close_create_font_pic);
    // Unwritten characters show only when a TTF is loaded and the eye flag is on, so before an
    // import they stay hidden whatever the flag.
    adapter.setShowFontText(loadedTTF && showHideTtf);
    adapter.notifyDataSetChanged();
  }

  // 切换模式
  private void changeMode(final int targetMode) {
    // The dialog is closed later by ModeMenuUpdateTask, after the worker and UI steps finish.
    startWaitingDialog(this, true, targetMode == MODE_PREVIEW ? "切换预览模式…" : "切换字稿模式…");
    TaskExecutor.ThreadUtils.runOnWorkThread(new ModeSwitchTask(this, targetMode));
  }

  // 切换模式菜单
  final void changeModeMenu(final int mode) {
    View group1 = findViewById(R.id.activity_writing_preview_preview_group);
    View group2 = findViewById(R.id.activity_writing_preview_input_group);
    if (MODE_DRAFT == mode) {
      group2.setVisibility(isEnoughInputTTF ? View.VISIBLE : View.GONE);               //只有是可导入TTF的时候才显示导入按钮，其他的一律隐藏
      previewModeButton.setVisibility(View.VISIBLE);
      group1.setVisibility(View.GONE);
      eyeButton.setVisibility(loadedTTF ? View.VISIBLE : View.GONE);
    } else {
      group2.setVisibility(View.GONE);
      previewModeButton.setVisibility(View.GONE);
      group1.setVisibility(View.VISIBLE);
      eyeButton.setVisibility(View.GONE);
    }
  }

  // 切换密度值
  final void changePreviewLevel(final int level) {
    View minus = findViewById(R.id.activity_writing_preview_mode_minus_icon);
    View plus = findViewById(R.id.activity_writing_preview_mode_plus_icon);
    // The end icons turn white at the limits: minus at level 1 or below, plus at 8 or above.
    minus.setBackgroundResource(level <= 1 ? R.drawable.writing_preview_minus_white : R.drawable.writing_preview_minus_gray);
    plus.setBackgroundResource(level >= LEVEL_MAX_FLAG - 1 ? R.drawable.writing_preview_plus_white : R.drawable.writing_preview_plus_gray);

    if (level < 1) {
      ToastUtils.showText("已缩小到最小值");
    } else if (level > LEVEL_MAX_FLAG - 1) {
      ToastUtils.showText("已放大到最大值");
    } else {
      ConfigPrefs.putInt(this, WRITING_PREVIEW_MODE_LEVEL + userID, level);
      previewLevel.setText(String.valueOf(level));
      // Example: level 3 gives 9 - 3 = 6 columns.
      int spanCount = LEVEL_MAX_FLAG - level;
      // Fewer columns than before means larger cells, so cached bitmaps are dropped from memory
      // first.
      if (adapter.getSpanCount() > spanCount) {
        com.bumptech.glide.Glide.get(this).clearMemory();              // 清除内存中的图片
      }
      adapter.setSpanCount(spanCount);
      layoutManager.setSpanCount(spanCount);
      // Scrolling back to the first visible item keeps the view near the same characters after the
      // column change.
      layoutManager.scrollToPositionWithOffset(layoutManager.findFirstVisibleItemPosition(), 0);
      HashMap<String, String> data = new HashMap<>();
      // The level is reported as "level" followed by its number.
      data.put("on_click", "level" + level);
      MobclickAgent.onEvent(this, AnalyticsEvents.eventNames[245], data);
    }
  }

  // 获取用户上次退出前设置的 level 值
  final int getSavedUserLevel() {
    return ConfigPrefs.getInt(this, WRITING_PREVIEW_MODE_LEVEL + userID, LEVEL_DEFAULT);
  }

  final void closeWaitingDialog() {
    // Checked because the dialog exists only after the first startWaitingDialog call.
    if (waitingDialog != null) {
      waitingDialog.dismiss();
    }
  }

  public void hideGuideEditFontText(boolean forceHide) {
    // forceHide saves the dismissal even when the guide is already hidden; the false flag stops
    // loadLocalTtf from showing it again.
    if (guideEditFontText.getVisibility() == View.VISIBLE || forceHide) {
      ConfigPrefs.putBoolean(this, "write_pic_ttf_tip_third", false);
      guideEditFontText.setVisibility(View.GONE);
    }
  }

  private void checkGuideInputTtf() {
    boolean ttf_tip_second = ConfigPrefs.getBoolean(this, "write_pic_ttf_tip_second" + fontID, true);
    boolean ttf_tip_first = ConfigPrefs.getBoolean(this, "write_pic_ttf_tip_first" + fontID, true);
    // The import guide shows only for an importable font in draft mode whose first tip flag is
    // already false and whose second tip has not been dismissed.
    if (isEnoughInputTTF && ttf_tip_second && !ttf_tip_first && adapter.getLayoutMode() == MODE_DRAFT)
      guideInputTtf.setVisibility(View.VISIBLE);
  }

  private void hideGuideInputTtf() {
    // The dismissal is saved only when the guide was actually showing.
    if (guideInputTtf.getVisibility() == View.VISIBLE) {
      ConfigPrefs.putBoolean(this, "write_pic_ttf_tip_second" + fontID, false);
      guideInputTtf.setVisibility(View.GONE);
    }
  }

  // 导入(下载，解压，导入)
  private void inputTtf() {
    final File file_dest = new File(fileDest);
    // An existing non-empty TTF skips the network steps.
    if (file_dest.exists() && file_dest.length() > 0) {
      loadLocalTtf();
    } else if (NetworkState.isNetworkAvailable(this)) {
      startWaitingDialog(this, false, "");
      FontRepository fontRepository = FontRepository.getInstance();
      fontRepository.fetchFontById(fontID + "", new ResultCallback<FontItem>() {
        @Override
        public void onSuccess(FontItem resultBean) {
          // Callbacks can arrive after the screen has closed, and they then do nothing.
          if (!ActivityStack.isActivityAlive(ActivityWritingPreview.this)) {
            return;
          }
          String userAgent = "https://www.fontmaker.example";
          FileDownloader.getImpl().create(resultBean.getTtfPath()).addHeader("Referer", userAgent)
              .setPath(filePath).setForceReDownload(true).setListener(new DownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
              closeWaitingDialog();
              try {
                // The archive is extracted into the download directory and the first extracted
                // file is renamed to fileDest; the font is loaded only when the rename succeeds.
                File[] ttfFiles = ZipUtils.extractZipPath(filePath,
                    UserConfig.getInstance().getDownloadTTFDirPath(), "", true);
                if (ttfFiles != null && ttfFiles.length > 0) {
                  boolean succ = ttfFiles[0].renameTo(file_dest);
                  if (succ) {
                    loadLocalTtf();
                  }
                }
              } catch (net.lingala.zip4j.exception.ZipException e) {
                e.printStackTrace();
                ToastUtils.showText("字体文件解压失败，请重试");
              }

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
              closeWaitingDialog();
              ToastUtils.showText("字体文件下载失败，请重试");
            }
          }).start();
        }

        @Override
        public void onFailure(String errorMsg) {
          if (!ActivityStack.isActivityAlive(ActivityWritingPreview.this)) {
            return;
          }
          closeWaitingDialog();
          ToastUtils.showResId(R.string.network_bad);
        }
      });
    } else {
      ToastUtils.showResId(R.string.network_bad);
    }
  }

  private void loadLocalTtf() {
    // loadedTTF is set before loadRecordAll so the reduced page size no longer applies and the
    // full list is read, this time on the UI thread.
    loadedTTF = true;
    eyeButton.setVisibility(View.VISIBLE);
    updateServerInputTtfStatus();
    // 触发刷新
    loadRecordAll();
    updateDraftList();
    // While the edit-text guide has not been dismissed, the list jumps to position target and the
    // guide is shown.
    if (ConfigPrefs.getBoolean(this, "write_pic_ttf_tip_third", true)) {
      layoutManager.scrollToPositionWithOffset(target, 0);
      guideEditFontText.setVisibility(View.VISIBLE);
    }
    showLoadTTFSuccessDialog();
    MessageEventRefresh messageEventRefresh =
        new MessageEventRefresh(10, fontID + "", "", "");
    EventHelper.eventPost(messageEventRefresh);
  }

  //刷新书写的字列表

  private void updateDraftList() {
    changeUnWriteTextStatus();
    adapter.setItems(recordAll);
    // The selection follows currentIndex in recordAll, so recordAll must hold more than
    // currentIndex entries.
    adapter.setSelectedItemName(recordAll.get(currentIndex).itemName);
    adapter.notifyDataSetChanged();
  }

  //调用接口更新当前选中的ttf

  private void updateServerInputTtfStatus() {
    FontLogic.getInstance().requestInputTtf(fontID + "", new FontOperationCallback() {
      @Override
      public void onInputTtfResult(boolean isSucc, CommRequestResponse response) {
        // The local flag is stored whatever isSucc is.
        ConfigPrefs.putBoolean(ActivityWritingPreview.this, fontID + "input_ttf_local_save", true);
      }
    });
  }

  private void showBeautifyFontsDialog() {
    BeautifyFontsFragment fragment = new BeautifyFontsFragment();
    // Uses the first written record with a non-empty image file; if there is none, no image path
    // is set.
    for (FileUtils.CharRecord record : recordAll) {
      if (record.written == 0)
        continue;
      File file = new File(record.getImagePath(String.valueOf(fontID)));
      if (file.exists() && file.length() > 0L) {
        fragment.setImagePath(file.getAbsolutePath());
        break;
      }
    }
    fragment.setOnBeautifyListener((xRatio, yRatio) -> setBeautifyParams(xRatio, yRatio));
    fragment.show(this);
  }

  private void showLoadTTFSuccessDialog() {
    // hadWriteNum is the count of the user's own written characters within the imported total.
    String message = "共导入6886个字\r\n其中包括您书写的" + hadWriteNum + "字";
    CommonDialog dialog = new CommonDialog();
    dialog.setTitle(R.string.tip_dlg_title).setMessage(message).setPositiveButton(1, "我知道了").setCancelAble(false);
    dialog.show(this);
  }

  //显示等待对话框

  private void startWaitingDialog(Context context, boolean cancelable, String tip) {
    // Cancelable dialogs use the fullscreen style with gray text, others the dimmed style with
    // white text; the new dialog replaces the stored one.
    int color = cancelable ? R.color.gray_888888 : R.color.white;
    waitingDialog = cancelable ? new MessageProgressDialog(context, R.style.dialog_fullscreen, tip, getResources().getColor(color), false) :
        new MessageProgressDialog(context, R.style.progressdialog_backdim, tip, getResources().getColor(color), false);
    waitingDialog.show();
  }

  private void setBeautifyParams(float x, float y) {
    adapter.setBeautifyRatio(x, y);
  }

  @Override
  public boolean isOpenSlidingToClose() {
    return true;
  }

  private ItemListener<FileUtils.CharRecord> itemListener = new ItemListener<FileUtils.CharRecord>() {
    @Override
    public void onClick(FileUtils.CharRecord record) {
      hideGuideEditFontText(true);
      // Matching is by itemName against recordAll, so a click in the preview list maps back to its
      // full-list position; index stays 0 when nothing matches.
      int index = 0;
      for (int i = 0; i < recordAll.size(); i++) {
        if (record.itemName.equals(recordAll.get(i).itemName)) {
          index = i;
          break;
        }
      }
      Intent intent = new Intent(ActivityWritingPreview.this, ActivityFontCreateWritingPic.class);
      // Writes the current import state into the bean so the next screen sees an import made here.
      fontItem.ttfIsInput = loadedTTF ? "1" : "0";
      intent.putExtra("char_index", index);
      intent.putExtra("font_bean", fontItem);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
  };

  // 分割线
  static class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * itemSize is a base unit in pixels, and both offsets are multiples of it.
     */
    private int itemSize, horizontalOffset, verticalOffset;

    DividerDecoration(int itemSize) {
      this.itemSize = itemSize;
    }

    void setSpacingLevel(int mode) {
      // Example with itemSize 2: draft gives 10 horizontal and 5 vertical, preview 7 and 5; the
      // casts truncate, so itemSize 3 in preview gives 10 and 7.
      if (mode != MODE_DRAFT) {
        horizontalOffset = (int) (itemSize * 3.5f);
        verticalOffset = (int) (itemSize * 2.5f);
      } else {
        horizontalOffset = itemSize * 5;
        verticalOffset = (int) (itemSize * 2.5f);
      }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Every item gets the same offsets on all sides, so the gap between neighbours is twice each
      // offset.
      outRect.set(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
    }
  }

  public static class PreviewGridLayoutManager extends GridLayoutManager {
    private int                   mode         = 1;                   // 初始值为 1（与 2  区分），实际调用 setModeAndLevel 方法后会被更新
    private int                   level        = 5;                   // 初始值为 5，实际调用 setModeAndLevel 方法后会被更新

    PreviewGridLayoutManager(Context c, int spans) {
      super(c, spans);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
      int childCount = getChildCount();
      // With no children the ratio below would divide by zero.
      if (childCount == 0) {
        return super.getExtraLayoutSpace(state);
      }

      // Only draft mode with a level below 5 adds space, and the integer division runs before the
      // multiply: level 1 with 8 children gives 24 / 8 = 3 screen heights, while level 4 with 20
      // children gives 15 / 20 = 0.
      if (mode == MODE_DRAFT && level < 5) {
        return MainApplication.getInstance2().getScreenHeight() * ((LEVEL_MAX_FLAG - level) * 3 / childCount);
      }
      return super.getExtraLayoutSpace(state);
    }

    void setModeAndLevel(int mode, int level) {
      this.mode = mode;
      this.level = level;
    }
  }
}
