/*
 * Right-side menu of the camera detail screen. It shows the writing progress text, a grid of
 * pages, a button that loads the TTF preview, and a search box that jumps to a page either by page
 * number or by a single character. All of its data comes from the hosting ActivityCameraDetail
 * (font id, page status list, written count, flags), so it only works inside that activity. Every
 * page selection, whether from the grid or from a search, ends the same way: mark the grid
 * position, set the activity's 0-based current page, then call freshViewByPageNum(false).
 * setupMenuData runs from onCreateView; refreshProgress re-syncs the selection and progress text
 * after the activity's state changes.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.createrttf.camera.bean.PageItem;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.ArrayList;

/*************************
 * @Package: com.dalnezo.makefont.createrttf.camera
 * @包类描述: 右侧菜单栏
 *************************/
public class CameraMenuFragment extends Fragment implements View.OnClickListener {
    private RadioButton searchModeRadio;
    private TextView ttfInputButton;
    private TextView ttfNoteText;
    private GridView menuGrid;

    private TextView pageSearchTab;     //分页跳转
    private TextView wordSearchTab;     //具体某字跳转
    private EditText pageEdit;
    private ImageView searchMarkIcon;

    //true为分页跳转，false为某字跳转
    private boolean pageSearchMode;

    /**
     * Copied from the activity's target. refreshProgress uses it as the character count in the
     * database query and in the progress text.
     */
    private int targetPage;
    private int fontId;
    public ArrayList<PageItem> pageStatusList;
    /**
     * Replaced by setupMenuData's argument. It is passed as a string to the database queries, and
     * compared with 6886 when choosing the progress denominator.
     */
    private int charCount = 6886;
    private int hadWriten;

    /**
     * Created only when setupMenuData receives 6886 or 100. The search, grid-selection and refresh
     * paths use it without a null check.
     */
    private PageGridAdapter menuAdapter;

    private void initView(View view) {
        searchModeRadio = (RadioButton) view.findViewById(R.id.menu_content_rb);
        ttfInputButton = (TextView) view.findViewById(R.id.input_ttf_tv);
        ttfNoteText = (TextView) view.findViewById(R.id.input_ttf_tv_note);
        menuGrid = (GridView) view.findViewById(R.id.camera_detail_menu_content_gv);

        pageSearchTab = (TextView) view.findViewById(R.id.tv_search_by_page);
        wordSearchTab = (TextView) view.findViewById(R.id.tv_search_by_word);
        searchMarkIcon = (ImageView) view.findViewById(R.id.search_mark_iv);


        pageEdit = (EditText) view.findViewById(R.id.selected_page_num_et);
        pageEdit.setSingleLine(true);
        pageEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        pageEdit.clearFocus(); //清除焦点

        // Page search is the starting mode. This call also attaches the page editor listener and
        // the three-character text watcher.
        enablePageSearchMode();

        menuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT)); //去除GridView上面边框点击的历史颜色
        // The clicked position is used directly as the activity's 0-based page index.
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuAdapter != null) {
                    menuAdapter.setSelectedPosition(position);
                }
                ((ActivityCameraDetail) getActivity()).setCurrentPage(position);
                ((ActivityCameraDetail) getActivity()).freshViewByPageNum(false);
            }
        });
    }

    private void initListener() {
        ttfNoteText.setOnClickListener(this);
        ttfInputButton.setOnClickListener(this);

        pageSearchTab.setOnClickListener(this);
        wordSearchTab.setOnClickListener(this);
        searchMarkIcon.setOnClickListener(this);
    }

    /**
     * 加载字库需要用到的参数
     *
     * @param type 某些情况是需要改变菜单显示的字数
     */
    public void setupMenuData(int type) {

        // Returns early with a log line while no activity is attached, leaving earlier state as it
        // was.
        ActivityCameraDetail activity = (ActivityCameraDetail) getActivity();
        if (activity == null) {
            LogUtil.logWarning("MenuFragment", "MenuFragment initData error");
            return;
        }

        //字库ID
        fontId = activity.mFontID;
        // charCount follows the argument, including 0 when the activity's target is 0.
        charCount = type;
        pageStatusList = activity.mPageStatusList;

        //是否需要加载ttf
        boolean inputTTF = activity.isEnoughInputTTF;
        // Per-font preference that defaults to true. It stays true until the user taps the TTF
        // button or the note, which both write false and so hide the note on later calls.
        boolean hasNoInputTTF = ConfigPrefs.getBoolean(getActivity(), "camera_load_ttf_3_7_0" + fontId, true);
        if (inputTTF) {
            ttfInputButton.setVisibility(View.VISIBLE);
            if (hasNoInputTTF) {
                ttfNoteText.setVisibility(View.VISIBLE);
            }
            ttfInputButton.setEnabled(true);
        } else {
            ttfInputButton.setVisibility(View.INVISIBLE);
            ttfInputButton.setEnabled(false);
        }

        //获取已经写过的字体的总数量
        hadWriten = activity.hadWriten;
        // Distinct written characters counted in the database for this user, font and charCount,
        // compared below with the activity's own count.
        int count = FontDbHelper3.getInstance().countWrittenDistinct(UserSession.getInstance().getUserId() + "", fontId + "", charCount + "");
        String rbTxt;
        // Progress text rules. If choiceGen is "1", the denominator is always 6886. Otherwise,
        // when the activity's count equals the database count, the denominator is the requested
        // count. If they differ, it falls back to 6886. For example, type 100 with 40 written and
        // a database count of 40 gives "书写进度：40/100字".
        if (activity.choiceGen != null && activity.choiceGen.equalsIgnoreCase("1")) {
            rbTxt = "书写进度：" + hadWriten + "/6886" + "字";
        } else if (hadWriten == count) {
            if ((type != 0) && 6886 != charCount) {
                rbTxt = "书写进度：" + hadWriten + "/" + type + "字";
            } else {
                rbTxt = "书写进度：" + hadWriten + "/" + charCount + "字";
            }
        } else {
            rbTxt = "书写进度：" + hadWriten + "/6886" + "字";
        }

        searchModeRadio.setText(rbTxt);

        // Only 6886 and 100 create or refresh the page grid; any other count leaves it untouched.
        // The first call creates the adapter selecting position 0; later calls swap in the new
        // list and notify.
        switch (type) {
            case 6886:
                if (menuAdapter == null) {
                    menuAdapter = new PageGridAdapter(0, getActivity(), pageStatusList);
                    menuGrid.setAdapter(menuAdapter);
                } else {
                    menuAdapter.setPages(pageStatusList);
                    menuAdapter.notifyDataSetChanged();
                    menuGrid.invalidate();
                }
                break;
            case 100:
                if (menuAdapter == null) {
                    menuAdapter = new PageGridAdapter(0, getActivity(), pageStatusList);
                    menuGrid.setAdapter(menuAdapter);
                } else {
                    menuAdapter.setPages(pageStatusList);
                    menuAdapter.notifyDataSetChanged();
                    menuGrid.invalidate();
                }
            default:
                break;
        }
    }

    /**
     * Re-reads the activity's target, current page and page list, then moves the grid selection
     * and scroll to the current page and rebuilds the progress text with targetPage in place of
     * setupMenuData's type. Any exception, such as a detached activity or a missing adapter, is
     * printed and the old text stays.
     */
    public void refreshProgress() {
        try {
            targetPage = ((ActivityCameraDetail) getActivity()).target;
            int currentPosition = ((ActivityCameraDetail) getActivity()).getCurrentPage();
            pageStatusList = ((ActivityCameraDetail) getActivity()).mPageStatusList;
            menuAdapter.setPages(pageStatusList);
            menuAdapter.setSelectedPosition(currentPosition);
            menuGrid.setSelection(currentPosition);

            //获取已经写过的字体的总数量
            hadWriten = ((ActivityCameraDetail) getActivity()).hadWriten;
            int count = FontDbHelper3.getInstance().countWrittenDistinct(UserSession.getInstance().getUserId() + "", fontId + "", targetPage + "");
            String rbTxt;
            if (((ActivityCameraDetail) getActivity()).choiceGen != null && ((ActivityCameraDetail) getActivity()).choiceGen.equalsIgnoreCase("1")) {
                rbTxt = "书写进度：" + hadWriten + "/6886" + "字";
            } else {
                if (hadWriten == count) {
                    // targetPage is tested here, but charCount still holds the value from the last
                    // setupMenuData call.
                    if ((targetPage != 0) && 6886 != charCount) {
                        rbTxt = "书写进度：" + hadWriten + "/" + targetPage + "字";
                    } else {
                        rbTxt = "书写进度：" + hadWriten + "/" + charCount + "字";
                    }
                } else {
                    rbTxt = "书写进度：" + hadWriten + "/6886" + "字";
                }
            }
            searchModeRadio.setText(rbTxt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the list. Both setupMenuData and refreshProgress reread mPageStatusList from the
     * activity and overwrite this field.
     */
    public void setPageStatusList(ArrayList<PageItem> pageStatusList) {
        this.pageStatusList = pageStatusList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_ttf_tv:
                // Drops taps that SystemUtil treats as too fast, so the TTF download is not
                // started twice.
                if (SystemUtil.isFastClick()) {
                    break;
                }
                ttfNoteText.setVisibility(View.GONE);
                // Writing false hides the note for this font on later setupMenuData calls.
                ConfigPrefs.putBoolean(getActivity(), "camera_load_ttf_3_7_0" + fontId, false);
                ((ActivityCameraDetail) getActivity()).downAndInputTTF(false);
                AnalyticsEvents.reportEvent(getActivity(), null, 120);
                break;
            case R.id.input_ttf_tv_note:
                ttfNoteText.setVisibility(View.GONE);
                ConfigPrefs.putBoolean(getActivity(), "camera_load_ttf_3_7_0" + fontId, false);
                break;
            case R.id.search_mark_iv:
                if (pageSearchMode) {
                    searchPage();
                } else {
                    searchWord();
                }
                break;
            case R.id.tv_search_by_page:
                enablePageSearchMode(); //分页跳转状态
                break;
            case R.id.tv_search_by_word:
                enableWordSearchMode(); //某字跳转状态
                break;


            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.activity_camera_detail_menu_ttf, null);
        initView(contentView);

        //获取内容
        if (((ActivityCameraDetail) getActivity()).inputTTF || (((ActivityCameraDetail) getActivity()).choiceGen != null && ((ActivityCameraDetail) getActivity()).choiceGen.equalsIgnoreCase("1"))) {
            // When the activity has inputTTF set or choiceGen is "1", the menu uses the full 6886
            // count. Otherwise it uses the activity's target, which rebuilds the grid only when it
            // is 6886 or 100.
            charCount = 6886;
            setupMenuData(charCount);
        } else {
            targetPage = ((ActivityCameraDetail) getActivity()).target;
            setupMenuData(targetPage);
        }

        // Click listeners are attached after the data has loaded.
        initListener();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 分页跳转
     */
    private void enablePageSearchMode() {
        // Switches to numeric page entry. It clears the text, uses the page editor listener, and
        // adds the watcher that cuts input to three characters.
        pageSearchMode = true;
        pageSearchTab.setTextColor(getResources().getColor(R.color.comm_red));
        wordSearchTab.setTextColor(getResources().getColor(R.color.btn_unable));
        pageEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        pageEdit.setHint("输入页码定位");
        pageEdit.setText("");
        pageEdit.setOnEditorActionListener(pageEditorActionListener);
        pageEdit.addTextChangedListener(textWatcher);

    }

    /**
     * 某字跳转
     */
    private void enableWordSearchMode() {
        // Switches to character entry. The watcher is removed so typed text is not cut to three
        // characters; searchWord instead rejects anything longer than one.
        pageSearchMode = false;
        pageSearchTab.setTextColor(getResources().getColor(R.color.btn_unable));
        wordSearchTab.setTextColor(getResources().getColor(R.color.comm_red));
        pageEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        pageEdit.setHint("输入字符定位");
        pageEdit.setText("");
        pageEdit.setOnEditorActionListener(wordEditorActionListener);
        pageEdit.removeTextChangedListener(textWatcher);
    }

    /**
     * 启动分页搜索
     */
    private void searchPage() {
        String input = pageEdit.getText().toString().trim();
        // Empty or whitespace-only input shows a toast and stops, so the parse below always
        // receives non-empty text.
        if ("".equalsIgnoreCase(input)) {
            ToastUtils.showWithDuration(getActivity(), "搜索内容不能为空", ToastUtils.defaultShortDuration);
            return;
        }
        // For example, "12" becomes page 12, which jumpToPage turns into grid position 11.
        int pageNum = "".equalsIgnoreCase(input) ? 1 : Integer.parseInt(input);
        jumpToPage(pageNum, "");
    }

    /**
     * 搜索具体某字
     */
    private void searchWord() {

        String input = pageEdit.getText().toString().trim();
        if ("".equalsIgnoreCase(input)) {
            ToastUtils.showWithDuration(getActivity(), "搜索内容不能为空", ToastUtils.defaultShortDuration);
            return;
        }

        // The emoji check runs first, then the one-character rule. length() counts UTF-16 units,
        // so only a single unit passes.
        if (StringUtils.hasNonPrintable(input)) {
            ToastUtils.showWithDuration(getActivity(), "不支持输入Emoji表情符号", ToastUtils.defaultShortDuration);
            return;
        }

        if (input.length() > 1) {
            ToastUtils.showWithDuration(getActivity(), "每次只能检索1个汉字或字符", ToastUtils.defaultShortDuration);
            return;
        }

        int pageNum;
        // With the new code table, the database returns a 1-based index for the character, or -1
        // when it is not found, and the index is converted to a page number below.
        if (((ActivityCameraDetail) getActivity()).newCodeTable) {
            int index = FontDbHelper3.getInstance().getIndexNum(UserSession.getInstance().getUserId(), fontId, input, charCount + "");
            if (index == -1) {
                ToastUtils.showWithDuration(getActivity(), "未找到“" + input + "”", ToastUtils.defaultShortDuration);
                return;
            } else {
                // 每页16个字，各分段的起始页依次累加
                if (index <= 100) {
                    // Indexes 1 to 100 fill pages 1 to 7 (index 100 gives 99/16 = 6, plus 1, so
                    // page 7). Each later branch adds the pages of the earlier segments: 101 to
                    // 300 spans 13 pages, 301 to 500 spans 13, 501 to 898 spans 25, and 899 to
                    // 1851 spans 60. For example, index 150 gives 7 + 49/16 = 3, plus 1, so page
                    // 11.
                    pageNum = ((index - 1) / 16) + 1;
                } else if (index <= 300) {
                    pageNum = 7 + ((index - 1 - 100) / 16) + 1;
                } else if (index <= 500) {
                    pageNum = 7 + 13 + ((index - 1 - 300) / 16) + 1;
                } else if (index <= 898) {
                    pageNum = 7 + 13 + 13 + ((index - 1 - 500) / 16) + 1;
                } else if (index <= 1851) {
                    pageNum = 7 + 13 + 13 + 25 + ((index - 1 - 898) / 16) + 1;
                } else {
                    pageNum = 7 + 13 + 13 + 25 + 60 + ((index - 1 - 1851) / 16) + 1;
                }

                // jumpToPage still checks the result against the activity's total page count and
                // marks the searched character as selected.
                jumpToPage(pageNum, input);
            }
        } else {
            // With the old table, the page comes straight from UserFontDatabase. Anything outside
            // 1 to the total page count, or -1, is reported as not found, and a valid page then
            // follows the same steps as jumpToPage.
            pageNum = UserFontDatabase.getInstance().getPageNumForChar(UserSession.getInstance().getUserId(), fontId, input);

            int totalPageNum = ((ActivityCameraDetail) getActivity()).getTotalPageNum();
            if (pageNum == -1 || pageNum > totalPageNum || pageNum < 1) {
                ToastUtils.showWithDuration(getActivity(), "未找到“" + input + "”", ToastUtils.defaultShortDuration);
                return;
            }

            int targetPos = pageNum - 1;
            menuAdapter.setSelectedPosition(targetPos);
            ((ActivityCameraDetail) getActivity()).setCurrentPage(targetPos);
            ((ActivityCameraDetail) getActivity()).setSelectedFontChar(input);
            ((ActivityCameraDetail) getActivity()).freshViewByPageNum(false);
            pageEdit.setText("");
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            // Hides the keyboard using the window token of the focused view, which is read from
            // the activity.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 分页跳转到具体页的统一处理
     */
    private void jumpToPage(int pageNum, String selectChar) {
        // Valid pages run from 1 to getTotalPageNum(). With 30 pages, 31 shows the "too large"
        // toast and 0 the "too small" one.
        if (pageNum > ((ActivityCameraDetail) getActivity()).getTotalPageNum()) {
            ToastUtils.showWithDuration(getActivity(), "搜索的页码太大", ToastUtils.defaultShortDuration);
            return;
        } else if (pageNum < 1) {
            ToastUtils.showWithDuration(getActivity(), "搜索的页码太小", ToastUtils.defaultShortDuration);
            return;
        }
        int targetPos = pageNum - 1;
        menuAdapter.setSelectedPosition(targetPos);
        ((ActivityCameraDetail) getActivity()).setCurrentPage(targetPos);
        ((ActivityCameraDetail) getActivity()).setSelectedFontChar(selectChar);
        ((ActivityCameraDetail) getActivity()).freshViewByPageNum(false);
        pageEdit.setText("");
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Runs a word search only on the key-up of an Enter or search-key event, and consumes the
     * key-down. An editor action that arrives without a KeyEvent is not consumed and runs no
     * search.
     */
    TextView.OnEditorActionListener wordEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {

                if (event == null) {
                    return false;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    searchWord();
                    return true;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Same event rules as the word listener, but it runs searchPage.
     */
    TextView.OnEditorActionListener pageEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                if (event == null) {
                    return false;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    searchPage();
                    return true;
                }
                return true;
            }
            return false;
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cuts input to its first three characters and puts the cursor at the end. For
            // example, "1234" becomes "123". The setText call re-enters this method with "123",
            // which passes unchanged, so there is no loop.
            if (!"".equalsIgnoreCase(s.toString()) && s.toString().length() > 3) {
                pageEdit.setText(s.toString().substring(0, 3));
                pageEdit.setSelection(3);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
}
