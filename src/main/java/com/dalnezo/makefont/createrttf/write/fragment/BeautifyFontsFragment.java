/*
 * Shows a dialog whose two seek bars set the horizontal and vertical scale ratios, previewed live
 * on a BeautifyFontsView for one image. A click on the button passes the chosen ratios to an
 * OnBeautifyListener. initData reads the starting ratios and the image path from the setters, so
 * these must be called before it runs. bindViewByQsPlugin finds the views and wires the button
 * through DebouncedClickListener. While a bar is being dragged, clicks do not apply the ratios.
 */
package com.dalnezo.makefont.createrttf.write.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.progress.BeautySeekBar;
import com.dalnezo.makefont.createrttf.write.beautify.BeautifyFontsView;
import com.dalnezo.makefont.util.ClickEventCode;
import com.dalnezo.makefont.util.EventTracker;

public class BeautifyFontsFragment extends BaseDialog {

    private OnBeautifyListener beautifyListener;
    private float beautifyRatioX;
    private float beautifyRatioY;
    private String imagePath;
    /**
     * This is set between the start and the stop of a touch on either bar; onViewClick ignores
     * clicks while it is true.
     */
    private boolean isTracking;
    BeautySeekBar sb_horizontal;
    BeautySeekBar sb_vertical;
    BeautifyFontsView view_beautify_fonts;

    /**
     * Called by the preview's recover listener, so the bars follow the scales the view resets to.
     */
    private void updateProgress(float scaleX, float scaleY) {
        sb_horizontal.setProgress(scaleX);
        sb_vertical.setProgress(scaleY);
    }

    @Override
    protected float[] getPadding() {
        return new float[]{
                35, 0, 35, 0
        };
    }

    @Override
    protected void initData() {
        // The starting ratios are applied only when both are positive; otherwise the view and the
        // bars keep their own defaults.
        if (beautifyRatioX > 0 && beautifyRatioY > 0) {
            view_beautify_fonts.setScaleRatio(beautifyRatioX, beautifyRatioY);
            sb_horizontal.setProgress(beautifyRatioX);
            sb_vertical.setProgress(beautifyRatioY);
        }
        view_beautify_fonts.setImagePath(imagePath);
        view_beautify_fonts.setOnRecoverListener((scaleX, scaleY) -> updateProgress(scaleX, scaleY));
        BeautySeekBar.OnSeekBarChangeListener listener = new BeautySeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(BeautySeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(BeautySeekBar seekBar) {
                isTracking = false;
                view_beautify_fonts.animateIfOutOfBounds();
            }

            @Override
            public void onProgressChanged(BeautySeekBar seekBar, float progress, boolean fromUser) {
                // Only changes flagged fromUser are forwarded. Both bars' values are sent
                // together, so moving one axis keeps the other.
                if (fromUser) {
                    view_beautify_fonts.setScaleRatio(sb_horizontal.getProgress(), sb_vertical.getProgress());
                }
            }
        };
        sb_vertical.setOnSeekBarChangeListener(listener);
        sb_horizontal.setOnSeekBarChangeListener(listener);
    }

    @Override
    public void onViewClick(View view) {
        // The event is recorded for every click that passes debouncing, even when nothing is
        // applied.
        EventTracker.trackEvent(ClickEventCode.美化_应用效果);
        // Nothing happens without a listener or during a drag; otherwise the dialog is dismissed
        // and the listener receives the current bar values.
        if (beautifyListener != null && !isTracking) {
            dismissAllowingStateLoss();
            beautifyListener.onBeautify(sb_horizontal.getProgress(), sb_vertical.getProgress());
        }
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

    }

    public void setBeautifyRatio(float beautifyRatioX, float beautifyRatioY) {
        this.beautifyRatioX = beautifyRatioX;
        this.beautifyRatioY = beautifyRatioY;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setOnBeautifyListener(OnBeautifyListener beautifyListener) {
        this.beautifyListener = beautifyListener;
    }

    @Override
    public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        if (view == null) {
            return;
        }
        // Each view is bound only if it is found, so a layout without that id leaves the field
        // null.
        View target2 = view.findViewById(R.id.view_beautify_fonts);
        if (target2 != null) {
            view_beautify_fonts = (BeautifyFontsView) target2;
        }
        View target = view.findViewById(R.id.sb_vertical);
        if (target != null) {
            sb_vertical = (BeautySeekBar) target;
        }
        View target1 = view.findViewById(R.id.sb_horizontal);
        if (target1 != null) {
            sb_horizontal = (BeautySeekBar) target1;
        }
        // The single instance holds the last click time, so debouncing works across clicks on the
        // button.
        DebouncedClickListener listener = new DebouncedClickListener(this);
        View target3 = view.findViewById(R.id.tv_button);
        if (target3 != null) {
            target3.setOnClickListener(listener);
        }
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_beautify_fonts;
    }

    public interface OnBeautifyListener {
        void onBeautify(float scaleX, float scaleY);
    }

}
