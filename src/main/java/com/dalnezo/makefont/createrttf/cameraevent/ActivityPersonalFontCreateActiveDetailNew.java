/*
 * Reads the font, template and activity ids from the launching intent, loads the font's page
 * records and characters from the local tables, and groups the characters into pager pages. The
 * pager, the page counter and the menu fragment follow one currentPage field, changed by a swipe
 * in the pager's listener or set from outside through setCurrentPage before freshViewByPageNum.
 * The camera button checks the camera permission before the take-picture screen opens with the
 * same ids.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;
import com.dalnezo.makefont.createrttf.camera.bean.PageItem;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail of a font written on a movable (event) template: its pages of characters in a pager,
 * the page list in DetailMenuFragment, and the camera to take the next page.
 */
public class ActivityPersonalFontCreateActiveDetailNew extends SuperActivity implements View.OnClickListener {

    /** Set by the phone-binding screen once the number is verified; cleared when it is left unbound. */
    public static boolean bPhoneNumHasVerified;

    /** Server folder of the font's split pictures and the zoom suffix appended to their URLs. */
    public static String sSmallPicUrl;
    /**
     * Both are set from the intent on every launch, so they hold the values of the font opened
     * most recently.
     */
    public static String sZoom_Param;

    /**
     * Replaced by loadPages with the page statuses from FontDbHelper2; the empty list holds until
     * then.
     */
    public ArrayList<PageItem> mPageStatusList = new ArrayList<>();

    private int fontId;
    private int modelId;
    private int actId;
    private String modelName;
    private String actName;
    private int currentPage;

    private ViewPager pagesVP;
    private TextView currentPageTV;
    private CameraPagesAdapter pagesAdapter;
    private DetailMenuFragment menuFragment;

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_personalfont_create_active_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        // -1 marks a missing font id, which the check below turns into a toast and finish.
        fontId = intent.getIntExtra("font_id", -1);
        modelId = intent.getIntExtra("modelID", 0);
        actId = intent.getIntExtra("actID", -1);
        modelName = intent.getStringExtra("modelName");
        actName = intent.getStringExtra("actName");
        currentPage = intent.getIntExtra("currentPage", 0);
        sSmallPicUrl = intent.getStringExtra("split_pic_url");
        sZoom_Param = intent.getStringExtra("zoom_param");
        // An empty string lets the suffix be appended without producing the text "null".
        if (sZoom_Param == null) {
            sZoom_Param = "";
        }
        if (fontId < 0) {
            ToastUtils.showText("数据错误");
            finish();
            // finish does not end this method, so the return skips the view setup.
            return;
        }
        ((TextView) findViewById(R.id.head_name_text)).setText(intent.getStringExtra("font_name"));
        findViewById(R.id.head_left_layout).setOnClickListener(this);
        findViewById(R.id.take_pic_rl).setOnClickListener(this);
        currentPageTV = findViewById(R.id.current_page_show_tv);
        pagesVP = findViewById(R.id.camera_page_view_vp);
        // Keeps currentPage, the page counter and the menu selection in step with a swipe.
        pagesVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                showPageNum();
                if (menuFragment != null) {
                    menuFragment.updateSelection();
                }
            }
        });
        // Must come before freshViewByPageNum, which needs the adapter to move the pager and count
        // pages.
        loadPages();
        menuFragment = new DetailMenuFragment();
        menuFragment.setTitle(modelName);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
        freshViewByPageNum(false);
    }

    /** Reads the font's page statuses and its characters, grouped by page, from the local tables. */
    private void loadPages() {
        int userId = UserSession.getInstance().getUserId();
        mPageStatusList = FontDbHelper2.getInstance().getPageInfos(userId, fontId, modelId);
        // Insertion order keeps pages in the order their first character appears: records on pages
        // 2, 1, 2 give the page-2 group first. A page with no character records gets no pager
        // page.
        Map<Integer, ArrayList<FontInfo>> byPage = new LinkedHashMap<>();
        for (FontInfo info : FontDbHelper2.getInstance().getFontCharRecords(userId, fontId, modelId)) {
            // getFontCharRecords carries each character's page_num in the height slot.
            ArrayList<FontInfo> page = byPage.get(info.getHeight());
            if (page == null) {
                page = new ArrayList<>();
                byPage.put(info.getHeight(), page);
            }
            page.add(info);
        }
        List<ArrayList<FontInfo>> pages = new ArrayList<>(byPage.values());
        pagesAdapter = new CameraPagesAdapter(this, pages, actId, modelId);
        pagesVP.setAdapter(pagesAdapter);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /** Moves the pager to the current page; with showMenu the page list is shown too. */
    public void freshViewByPageNum(boolean showMenu) {
        // A currentPage at or past the page count leaves the pager where it is; false turns off
        // the page-change animation.
        if (pagesAdapter != null && currentPage < pagesAdapter.getCount()) {
            pagesVP.setCurrentItem(currentPage, false);
            pagesAdapter.setCurrentPosition(currentPage);
        }
        showPageNum();
        View menu = findViewById(R.id.menu_frame);
        if (menu != null) {
            menu.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        }
    }

    private void showPageNum() {
        if (currentPageTV != null && pagesAdapter != null) {
            // Shown one-based: position 0 of 4 pages reads "1/4".
            currentPageTV.setText((currentPage + 1) + "/" + pagesAdapter.getCount());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_left_layout) {
            finish();
        } else if (v.getId() == R.id.take_pic_rl) {
            startCameraTake();
        }
    }

    private void startCameraTake() {
        String[] permission = new String[]{Manifest.permission.CAMERA};
        // With the permission already granted the camera opens at once; otherwise the request goes
        // through CameraPermissionListener, which holds this activity.
        if (PermissionHelper.isPermissionGranted(permission)) {
            startCameraTake_QsPermission_0();
        } else {
            PermissionHelper.getInstance().startRequestPermission(new CameraPermissionListener(this), false, "未打开相应权限", permission);
        }
    }

    /**
     * The font id is sent under "fontID", while this screen reads its own id from "font_id".
     */
    public void startCameraTake_QsPermission_0() {
        Intent intent = new Intent(this, ActivityPersonalFontCreateActiveTakePic.class);
        intent.putExtra("actID", actId);
        intent.putExtra("fontID", fontId);
        intent.putExtra("modelID", modelId);
        intent.putExtra("modelName", modelName);
        intent.putExtra("actName", actName);
        startActivity(intent);
    }
}
