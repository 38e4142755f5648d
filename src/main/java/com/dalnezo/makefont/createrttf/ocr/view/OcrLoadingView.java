/*
 * Shows a full-window progress overlay for a recognition stage and a cutting stage by adding
 * itself to a bound activity's decor view. setState can be called from any thread: it attaches the
 * overlay, updates the stage captions and icons, and hands the number to ProgressAnimator, which
 * counts the shown value toward it over animation frames. A shown value of 100 with autoDismiss
 * set, the cancel button, or dismiss starts FadeAnimator. FadeAnimator lowers alpha to zero and
 * then detaches the overlay, stops the arc and reports the last target to the ProgressListener.
 * bind must come before setState, because attaching needs the activity.
 */
package com.dalnezo.makefont.createrttf.ocr.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

/**
 * Circular progress view with text and status texts.
 */
public class OcrLoadingView extends FrameLayout {

    private TextView             progressText;
    private ProgressBar          progressBar;
    private TextView             recognizeText;
    private View                 recognizeIcon;
    private View                 recognizeProgress;
    private TextView             cutText;
    private View cutIcon;
    private View                 cutProgress;
    private ArcProgressView      arcView;
    private ProgressListener     listener;
    private Activity             activity;
    private ProgressAnimator progressAnimator;
    private FadeAnimator fadeAnimator;

    private String recognizingMessage;

    private String recognizedMessage;

    private String cuttingMessage;

    private String cutDoneMessage;

    /**
     * Should auto close or not.
     */
    private boolean autoDismiss;


    public OcrLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OcrLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public OcrLoadingView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The overlay is added only when it has no parent, so repeated setState calls attach it once.
     * Without a bound activity nothing is shown, though applyState still updates the child views.
     */
    private void attach() {
        if (getParent() == null && activity != null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(this);
            arcView.startAnimation();
        }
    }

    /**
     * This runs at the end of a fade. The parent check keeps the listener from being called when
     * the overlay was never shown or was already removed.
     */
    private void detach() {
        if (getParent() != null && activity != null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.removeView(this);
            arcView.stopAnimation();
            if (listener != null) {
                // The target is reported, not the displayed count, so a fade that starts mid-count
                // still reports the last value requested.
                listener.onProgress(progressAnimator.getProgress());
            }
        }
    }

    private void hideAnimated() {
        fadeAnimator.fadeOut();
    }

    private void initViews() {
        // Being clickable and focusable makes the overlay consume touches, so views beneath it in
        // the decor view do not receive them.
        setClickable(true);
        setFocusable(true);
        // Inflating with this view as root adds the layout's children to this FrameLayout, so the
        // lookups below search inside it.
        View contentView = inflate(getContext(), R.layout.view_ocr_loading, this);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_horizontal);
        recognizeText = (TextView) contentView.findViewById(R.id.tv_recognize);
        recognizeIcon = contentView.findViewById(R.id.iv_recognize);
        recognizeProgress = contentView.findViewById(R.id.pb_recognize);
        cutText = (TextView) contentView.findViewById(R.id.tv_cut);
        cutIcon = contentView.findViewById(R.id.iv_cut);
        cutProgress = contentView.findViewById(R.id.pb_cut);
        arcView = (ArcProgressView) contentView.findViewById(R.id.iv_progress);
        View cancelBtn = contentView.findViewById(R.id.iv_cancel);
        cancelBtn.setOnClickListener(this::onCancelClicked);
        autoDismiss = true;
        progressAnimator = new ProgressAnimator(this);
        fadeAnimator = new FadeAnimator(this);

        recognizingMessage = "正在识别-------------------------------------------------------------------------------------------------------------";
        recognizedMessage = "识别完成-------------------------------------------------------------------------------------------------------------";
        cuttingMessage = "正在切分-------------------------------------------------------------------------------------------------------------";
        cutDoneMessage = "切分完成-------------------------------------------------------------------------------------------------------------";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each time the overlay enters a window, the arc restarts from its intro cycle.
        arcView.startAnimation();
    }


    private void onCancelClicked(View view) {
        hideAnimated();
    }

    /**
     * Shows the view and applies a state. State adjusts the displayed text and visibility of views.
     * States 0 and 1 show the recognizing stage, any other value shows the cutting stage.
     *
     * @param state    the stage to show
     * @param progress a progress value, 100 means finished
     */
    public void setState(final int state, final int progress) {
        // Off the main thread the call is posted through QsThreadPollHelper, so the view changes
        // in applyState run on the main thread.
        if (QsThreadPollHelper.isMainThread()) {
            applyState(state, progress);
        } else {
            QsThreadPollHelper.post(() -> postState(state, progress));
        }
    }

    private void postState(final int state, final int progress) {
        applyState(state, progress);
    }

    private void applyState(final int state, int progress) {
        attach();
        // Alpha is reset to full because a previous fade leaves the detached view at alpha 0.
        setAlpha(1.0f);
        progressAnimator.animateTo(progress);
        switch (state) {
            case 0:
            case 1: // recognize
                setTextSafe(recognizeText, recognizingMessage);
                recognizeText.setVisibility(VISIBLE);
                recognizeProgress.setVisibility(VISIBLE);
                recognizeIcon.setVisibility(INVISIBLE);
                cutText.setVisibility(INVISIBLE);
                cutIcon.setVisibility(INVISIBLE);
                cutProgress.setVisibility(INVISIBLE);
                break;
            default:
                setTextSafe(recognizeText, recognizedMessage);
                recognizeText.setVisibility(VISIBLE);
                recognizeProgress.setVisibility(INVISIBLE);
                recognizeIcon.setVisibility(VISIBLE);
                // In the cutting stage, a value of 100 swaps the spinner for the done icon and
                // caption, and any other value keeps the spinner.
                setTextSafe(cutText, progress == 100 ? cutDoneMessage : cuttingMessage);
                cutText.setVisibility(VISIBLE);
                cutIcon.setVisibility(progress == 100 ? VISIBLE : INVISIBLE);
                cutProgress.setVisibility(progress == 100 ? INVISIBLE : VISIBLE);
                break;
        }
    }

    private void setTextSafe(TextView view, CharSequence text) {
        view.setText(text);
    }

    /**
     * @param activity        activity parent
     * @param progressHandler progress handler
     */
    public void bind(Activity activity, ProgressListener progressHandler) {
        this.activity = activity;
        this.listener = progressHandler;
    }

    /**
     * Dismiss a dialog.
     */
    public void dismiss() {
        if (QsThreadPollHelper.isMainThread()) {
            hideAnimated();
        } else {
            QsThreadPollHelper.post(this::hideAnimated);
        }
    }

    /**
     * Should auto dismiss when progress reaches 100.
     *
     * @param autoDismiss true, close when finished, false not to close
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * @return true when not attached or null activity
     */
    public boolean isDismissed() {
        return activity == null || getParent() == null;
    }

    /**
     * This is called on each animation step with the shown value. The fade starts only when the
     * shown count itself reaches 100, not when 100 is requested.
     */
    private void updateProgress(int value) {
        progressText.setText(String.valueOf(value));
        progressBar.setProgress(value);
        if (value == 100 && autoDismiss) {
            hideAnimated();
        }
    }

    /**
     * Counts the shown number toward the latest target in about 20 frames per change, moving at
     * least one unit per frame.
     */
    private static class ProgressAnimator implements Runnable {
        private int target;
        private int displayed;
        private int step;
        private final OcrLoadingView owner;

        private ProgressAnimator(OcrLoadingView owner) {
            this.owner = owner;
        }

        private int getProgress() {
            return target;
        }

        private void animateTo(int value) {
            if (value != target) {
                target = value;
                int range = value > displayed ? (value - displayed) : (value - displayed);
                int segments = 20;
                // The step is a twentieth of the distance and at least 1 in magnitude. From 0 to
                // 100 it moves 5 per frame, from 90 to 95 it moves 1 per frame over 5 frames, and
                // from 50 to 10 it moves -2.
                step = range > 0 ? Math.max(range / segments, 1) : Math.min(range / segments, -1);
            } else {
                // Requesting the current target again snaps the shown value to it. With step 0,
                // run then shows it once without looping.
                displayed = target;
                step = 0;
            }
            // Removing any pending run first keeps a single frame loop when targets change
            // quickly.
            owner.removeCallbacks(this);
            owner.post(this);
        }

        @Override
        public void run() {
            if (step == 0) {
                owner.updateProgress(target);
                return;
            }
            if (displayed != target) {
                displayed += step;
                // Overshoot is clamped, for example 48 becomes 47 when going from 0 to 47 by 2.
                // Landing exactly on the target ends the loop and lets the 100 check in
                // updateProgress fire.
                if ((step > 0 && displayed > target) || (step < 0 && displayed < target)) {
                    displayed = target;
                }
                owner.updateProgress(displayed);
                owner.postOnAnimation(this);
            }
        }
    }

    /**
     * Fades the overlay from its current alpha to 0 in 30 frames, then detaches it.
     */
    private static class FadeAnimator implements Runnable {
        private float alphaStep;
        private float targetAlpha;
        private float displayedAlpha;
        private final OcrLoadingView owner;

        private FadeAnimator(OcrLoadingView owner) {
            this.owner = owner;
        }

        private void fadeOut() {
            targetAlpha = 0f;
            int segments = 30;
            float range = targetAlpha - owner.getAlpha();
            displayedAlpha = owner.getAlpha();
            // From alpha 1, each frame lowers alpha by about 0.033. From alpha 0 the step is 0, so
            // the first run detaches at once.
            alphaStep = range / segments;
            owner.removeCallbacks(this);
            owner.post(this);
        }

        @Override
        public void run() {
            if (displayedAlpha != targetAlpha) {
                displayedAlpha += alphaStep;
                // The clamp sets displayedAlpha to exactly 0, so the float equality test ends the
                // loop and reaches detach.
                if ((alphaStep > 0 && displayedAlpha > targetAlpha) || (alphaStep <= 0 && displayedAlpha < targetAlpha)) {
                    displayedAlpha = targetAlpha;
                }
                owner.setAlpha(displayedAlpha);
                owner.postOnAnimation(this);
            } else {
                owner.detach();
            }
        }
    }

    /**
     * Callback interface.
     */
    public interface ProgressListener {
        /**
         * Called after the view has been removed.
         *
         * @param progress the last target progress value
         */
        void onProgress(int progress);
    }
}
