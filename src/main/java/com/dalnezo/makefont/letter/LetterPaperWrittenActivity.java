/*
 * Edit screen where the user types onto a letter-paper template image, then previews, saves or
 * shares the result. Start-up first secures the storage permission, reads the template id from the
 * launch extras and asks the presenter to load the paper. The presenter calls back processBitmap
 * to size the paper image and place the input box over it, and updateView to refresh the title.
 * The preview action captures the paper area into bitmapFromView and moves the MotionLayout to its
 * end state; the preview image, the back icon and the back key return it to the start. Save and
 * share both act on that last captured bitmap.
 */
package com.dalnezo.makefont.letter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.base.widget.LimitEditText;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.softInput.TypefaceSoftInputView;
import com.dalnezo.makefont.commview.softInput.SoftInputEventListener;
import com.dalnezo.makefont.util.KeyboardUtils;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.letter.fragment.ShareImageFragment;
import com.dalnezo.makefont.letter.model.LetterPaperINIInfo;
import com.dalnezo.makefont.letter.presenter.LetterPaperWrittenPresenter;
import com.dalnezo.makefont.main.event2.FontItemHolder;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

/**
 * 信纸编辑页
 */
public class LetterPaperWrittenActivity extends BaseActivitySupport<LetterPaperWrittenPresenter> implements View.OnClickListener {

    /**
     * 父布局
     */
    private View vg_actionbar, vg_paper;

    /**
     * Switches between editing (start state, progress 0) and preview (end state, progress 1);
     * applyBack reads its progress to decide what back does.
     */
    private MotionLayout view_motion;

    private ImageView iv_paper, iv_preview;

    private LimitEditText et_input;

    private TypefaceSoftInputView softInputView;

    private TextView tv_actionbar_title, tv_actionbar_right;

    /**
     * Last snapshot of the paper area taken for the preview. It is null until the first preview,
     * and save and share do nothing while it is null. Later edits are not reflected until preview
     * is tapped again.
     */
    private Bitmap bitmapFromView;

    /**
     * Requests the storage permission first; the callback always continues with the actual initialisation.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (PermissionHelper.isPermissionGranted(permissions)) {
            initData_QsPermission_0(savedInstanceState);
        } else {
            PermissionHelper.getInstance().startRequestPermission(new PermissionResultListener(this, savedInstanceState), false, "未打开相应权限", permissions);
        }
    }

    public void initData_QsPermission_0(Bundle savedInstanceState) {
        // Base initialisation runs before the checks below, so it happens even when the activity
        // then finishes.
        super.initData(savedInstanceState);
        // The permission callback arrives here whether or not the permission was granted, so a
        // refusal is handled by closing the screen.
        if (!PermissionHelper.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ToastUtils.showText("信纸id不可为空");
            activityFinish();
            return;
        }

        String templateId, templateName;
        // A full ModelLetterPaperInfo extra takes precedence; the separate id and name extras are
        // read only when it is absent.
        ModelLetterPaperInfo paperInfo = (ModelLetterPaperInfo) bundle.getSerializable("bk_letter_paper_info");
        if (paperInfo != null) {
            templateId = paperInfo.templateId;
            templateName = paperInfo.templateName;
        } else {
            templateId = bundle.getString("bk_letter_paper_id");
            templateName = bundle.getString("bk_letter_paper_name");
        }
        if (TextUtils.isEmpty(templateId)) {
            ToastUtils.showText("id不可为空");
            // Returns without loading any paper, and the screen stays open after the toast.
            return;
        }
        tv_actionbar_title.setText(templateName);
        getPresenter().loadPaper(templateId);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = super.initView(inflater);
        vg_actionbar = view.findViewById(R.id.vg_actionbar);
        view_motion = view.findViewById(R.id.view_motion);
        iv_paper = view.findViewById(R.id.iv_paper);
        et_input = view.findViewById(R.id.et_input);
        vg_paper = view.findViewById(R.id.vg_paper);
        iv_preview = view.findViewById(R.id.iv_preview);
        view.findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
        view.findViewById(R.id.tv_save_image).setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);

        tv_actionbar_title = view.findViewById(R.id.tv_actionbar_title);
        tv_actionbar_right = view.findViewById(R.id.tv_actionbar_right);
        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText("预览");
        tv_actionbar_right.setOnClickListener(this);
        iv_preview.setOnClickListener(this);
        // Caps the input at 10 lines and 90 characters.
        et_input.setMaxLines(10);
        et_input.setMaxLength(90);

        softInputView = new TypefaceSoftInputView(this);
        softInputView.setSoftInputEventListener(new SoftInputEventListener() {
            @Override
            public void onTypefaceSelected(FontItem fontItem) {
            }

            @Override
            public void onContentOffsetChanged(float offset) {
                // Moves the action bar up by the panel's content offset; for example, an offset of
                // 200 puts its top at y = -200.
                vg_actionbar.setY(-offset);
            }
        });
        softInputView.attach(this, et_input);
        return view;
    }

    public Bitmap getBitmapFromView(View view) {
        // Measures with unconstrained specs, so the size is the view's own desired size rather
        // than its laid-out bounds, then draws into an ARGB_8888 bitmap of that size. It returns
        // null when either side is 0, so callers must handle null.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                applyBack();
                break;
            case R.id.tv_actionbar_right:
                softInputView.close();
                // The input stays disabled during the capture and is re-enabled inside the posted
                // task once the snapshot is taken.
                et_input.setEnabled(false);
                // Posting defers the capture to a later message on the view's thread, after the
                // panel close and the disable have been queued.
                vg_paper.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapFromView = getBitmapFromView(vg_paper);
                        iv_preview.setImageBitmap(bitmapFromView);
                        tv_actionbar_right.setVisibility(View.INVISIBLE);
                        et_input.setEnabled(true);
                        view_motion.transitionToEnd();
                    }
                });
                break;
            case R.id.iv_preview:
                tv_actionbar_right.setVisibility(View.VISIBLE);
                view_motion.transitionToStart();
                break;
            case R.id.tv_save_image:
                if (bitmapFromView != null) {
                    // Saves the snapshot from the most recent preview, not the live view.
                    getPresenter().saveWrittenBitmap(bitmapFromView);
                }
                break;
            case R.id.tv_share:
                if (bitmapFromView != null) {
                    ShareImageFragment shareImageFragment = ShareImageFragment.create(bitmapFromView, true);
                    commitFragment(shareImageFragment);
                }
                break;
        }
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_letter_paper_written;
    }

    @Override
    public Object createPresenter() {
        BasePresenter<LetterPaperWrittenActivity> presenter = new LetterPaperWrittenPresenter();
        // The presenter is attached to this activity before it is handed to the base class.
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    public void processBitmap(Bitmap bitmap, LetterPaperINIInfo letterPaperINIInfo) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            showErrorView();
        } else {
            int screenWidth = MainApplication.getInstance2().getScreenWidth();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            ViewGroup.LayoutParams layoutParams = iv_paper.getLayoutParams();
            layoutParams.width = screenWidth;
            // Scales the paper to screen width while keeping its aspect ratio. Multiplying before
            // dividing means integer division drops only the final remainder: a 750x1334 bitmap on
            // a 1080-wide screen gets a height of 1080*1334/750 = 1920.
            layoutParams.height = screenWidth * bitmapHeight / bitmapWidth;
            iv_paper.requestLayout();
            iv_paper.setImageBitmap(bitmap);
            // Places the input box at the template's left and top and gives it the template's
            // width, with a height that wraps its text, so typing lands on the paper's writing
            // area.
            et_input.setX(letterPaperINIInfo.left);
            et_input.setY(letterPaperINIInfo.top);
            final ViewGroup.LayoutParams params = et_input.getLayoutParams();
            params.width = (int) letterPaperINIInfo.width();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            et_input.requestLayout();

            // The keyboard is raised only after the paper and input have been sized, then the
            // loading state gives way to the content.
            KeyboardUtils.showKeyboardDelayed(this, et_input);
            showContentView();
        }
    }

    public void updateView(ModelLetterPaperInfo data) {
        // Delegates through UpdateViewRunnable, which calls updateView_QsThread_0 when
        // QsThreadPollHelper runs it.
        QsThreadPollHelper.post(new UpdateViewRunnable(this, data));
    }

    public void updateView_QsThread_0(ModelLetterPaperInfo data) {
        // An empty or null template name leaves the title set during initialisation unchanged.
        if (!TextUtils.isEmpty(data.templateName)) {
            tv_actionbar_title.setText(data.templateName);
        }
    }

    private void applyBack() {
        // The comparison with 1 is exact, so only a fully finished preview transition is reversed;
        // at any other progress, back leaves the screen.
        if (view_motion.getProgress() == 1) {
            tv_actionbar_right.setVisibility(View.VISIBLE);
            view_motion.transitionToStart();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        applyBack();
    }

    public void onEvent(FontItemHolder holder) {
        // The holder's contents are not read; any font event just re-runs initTag and reloads the
        // soft-input panel.
        initTag();
        softInputView.refreshPanel();
    }

    @Override
    public void bindEventByQsPlugin() {
        // Subscribes this screen to FontItemHolder events; unbindEventByQsPlugin unregisters it.
        EventHelper.register(this, new EventHandler[]{new ActivityEventHandler(this, FontItemHolder.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
