/*
 * Shows a bottom action panel for a font inside a MotionLayout, plus a feedback dialog built on
 * demand. initData slides the panel in with transitionToEnd and fades its background with the
 * progress; every close path runs transitionToStart, and reaching the start state calls
 * onBackPressed. Edit, draft, export and share taps close the panel and call the
 * FontOperasListener 400 ms later. The feedback dialog collects a rating in state and up to 20
 * characters of text and sends them through the presenter; the reply returns via onFeedBackResult,
 * FeedBackResultRunnable and onFeedBackResult_QsThread_0.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;
import androidx.core.graphics.ColorUtils;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.fontdetail.publicfonts.presenter.FontOperasFragmentPresenter;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class FontOperasFragment extends BaseFragment<FontOperasFragmentPresenter> implements View.OnClickListener {

    /**
     * Receives the panel's button actions; it is set only by create, and the edit, export and
     * share paths check it for null before use.
     */
    private FontOperasListener mListener;
    private MotionLayout       view_motion;
    /**
     * Rebuilt on each openFeedBackDialog call; onFeedBackResult_QsThread_0 dismisses the most
     * recent one.
     */
    private Dialog             dialogFeedBack;
    /**
     * Supplies fontId for the feedback request.
     */
    private FontDetailInfo     fontDetailInfo;

    /**
     * Builds the fragment with the font info and listener it works on; both are kept in fields,
     * not in arguments.
     */
    public static FontOperasFragment create(FontDetailInfo fontDetailInfo, FontOperasListener listener) {
        FontOperasFragment fragment = new FontOperasFragment();
        fragment.mListener = listener;
        fragment.fontDetailInfo = fontDetailInfo;
        return fragment;
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_font_opreas;
    }

    @Override
    public int viewStateInAnimationId() {
        return 0;
    }

    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public Object createPresenter() {
        FontOperasFragmentPresenter presenter = new FontOperasFragmentPresenter();
        // Attaches this fragment to the new presenter before returning it.
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shows the content view before the listener is set and the slide-in starts.
        updateView();
        view_motion.setTransitionListener(new TransitionAdapter() {

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                int fromAlpha = 0;
                // 128 << 24 is 0x80000000, black at alpha 128; blendARGB mixes from fully
                // transparent, so at progress 0.5 the alpha is 64.
                int toAlpha = 128 << 24;
                motionLayout.setBackgroundColor(ColorUtils.blendARGB(fromAlpha, toAlpha, progress));
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                super.onTransitionCompleted(motionLayout, currentId);
                // The start state is the closed panel, so any transition back to it ends the
                // fragment through onBackPressed; reaching the end state does nothing.
                if (currentId == R.id.start) {
                    onBackPressed();
                }
            }

        });
        // The opening animation starts after the listener is set, so its progress already drives
        // the background fade.
        view_motion.transitionToEnd();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = super.initView(inflater, container);
        // Kept for the transitions; every view registered below, the MotionLayout included, sends
        // its clicks to onClick.
        view_motion = (MotionLayout) rootView.findViewById(R.id.view_motion);
        rootView.findViewById(R.id.vg_edit).setOnClickListener(this);
        rootView.findViewById(R.id.vg_draft).setOnClickListener(this);
        rootView.findViewById(R.id.vg_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.vg_export).setOnClickListener(this);
        rootView.findViewById(R.id.vg_share).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // A tap on the layout outside the buttons is handled like cancel.
        rootView.findViewById(R.id.view_motion).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vg_edit: {
                view_motion.transitionToStart();
                // The edit listener is called 400 ms after transitionToStart(), not at once.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) mListener.onEditClicked();
                    }
                }, 400);
            }
            break;
            case R.id.vg_draft: {
                AnalyticsEvents.reportEvent(getActivity(), null, 209);
                view_motion.transitionToStart();
                postDelayed(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        mListener.onDraftClicked();
                    }
                }, 400);
            }
            break;
            case R.id.vg_feedback: {
                AnalyticsEvents.reportEvent(getActivity(), null, 210);
                // Leaves the panel open; it closes only after a successful submit.
                openFeedBackDialog();
            }
            break;
            case R.id.vg_export: {
                // With no listener nothing is scheduled, but transitionToStart() still runs.
                if (mListener != null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onExportClicked();
                        }
                    }, 400);
                }
                view_motion.transitionToStart();
            }
            break;
            case R.id.vg_share: {
                // Same order as export: schedule the callback, then start closing.
                if (mListener != null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onShareClicked();
                        }
                    }, 400);
                }
                view_motion.transitionToStart();
            }
            break;
            case R.id.tv_cancel:
            // Cancel and background taps only close the panel; onTransitionCompleted then calls
            // onBackPressed.
            case R.id.view_motion: {
                view_motion.transitionToStart();
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rating sent with the feedback: 2 for happy, 1 for normal, 0 for sad. It is a fragment field
     * that openFeedBackDialog does not reset, so a reopened dialog starts with the last choice, or
     * 0 if none was made.
     */
    int state = 0;

    /**
     * Builds a fresh dialog from font_detail_feed_back_dialog on each call, wires its rating, text
     * and buttons, and shows it at the bottom of the screen.
     */
    private void openFeedBackDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.font_detail_feed_back_dialog, null);
        dialogFeedBack = new Dialog(getActivity(), R.style.dialog_theme);
        Window window = dialogFeedBack.getWindow();

        // getWindow can return null; the dialog then keeps its default placement.
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_theme);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        final RadioButton happyButton = (RadioButton) view.findViewById(R.id.feed_back_happy_bt);
        final RadioButton normalButton = (RadioButton) view.findViewById(R.id.feed_back_normal_bt);
        final RadioButton sadButton = (RadioButton) view.findViewById(R.id.feed_back_sad_bt);
        final Button submitButton = (Button) view.findViewById(R.id.feed_back_submit);
        ImageView tvFeedBackCancel = (ImageView) view.findViewById(R.id.iv_cancel_feedback);

        // Each rating button unchecks the other two by hand, stores its value in state and enables
        // submit.
        happyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                happyButton.setChecked(true);
                normalButton.setChecked(false);
                sadButton.setChecked(false);
                state = 2;
                submitButton.setEnabled(true);
            }
        });
        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                happyButton.setChecked(false);
                normalButton.setChecked(true);
                sadButton.setChecked(false);
                state = 1;
                submitButton.setEnabled(true);
            }
        });
        sadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                happyButton.setChecked(false);
                normalButton.setChecked(false);
                sadButton.setChecked(true);
                state = 0;
                submitButton.setEnabled(true);
            }
        });

        final TextView descLimitView = (TextView) view.findViewById(R.id.feed_back_desc_limit);
        final EditText sayingEdit = (EditText) view.findViewById(R.id.feed_back_saying);
        // Asks for the soft keyboard 200 ms later, by which time show() at the end of this method
        // has already run.
        sayingEdit.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) sayingEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(sayingEdit, 0);
                }
            }
        }, 200);
        sayingEdit.addTextChangedListener(new TextWatcher() {
            // The text as it was before the current edit, cut to 20 characters, used to undo an
            // edit that makes the text too long.
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
                if (lastText.length() > 20) {
                    lastText = lastText.substring(0, 20);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: 18 characters plus a 5-character paste gives 23, so the 18-character
                // text is restored, the counter shows 18 and a toast warns; at 20 or fewer the
                // counter just shows the length.
                int length = sayingEdit.getText().toString().length();
                if (length > 20) {
                    // setText fires this watcher again with the restored text, which is at most 20
                    // characters and so takes the else branch.
                    sayingEdit.setText(lastText);
                    // start is where the rejected edit began, inside the restored text, so the
                    // cursor goes back there.
                    sayingEdit.setSelection(start);
                    length = sayingEdit.getText().toString().length();
                    descLimitView.setText(String.valueOf(length));
                    ToastUtils.showResIdWithDuration(getContext(), R.string.font_detail_feed_back_desc_limit, ToastUtils.DURATION_LONG);
                } else {
                    descLimitView.setText(String.valueOf(length));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, nothing is sent and the dialog stays open with a toast.
                if (NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
                    // The loading indicator stays up until onFeedBackResult_QsThread_0 calls
                    // loadingClose.
                    loading();
                    // state is sent as its decimal string, such as "2" for happy.
                    getPresenter().doFontOperationAsync(fontDetailInfo.fontId, sayingEdit.getText().toString(), String.valueOf(state));
                } else {
                    ToastUtils.showResIdWithDuration(getActivity(), R.string.network_bad, ToastUtils.DURATION_LONG);
                }
            }
        });

        tvFeedBackCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialogFeedBack.dismiss();
            }
        });
        // Runs on every dismissal, whether by the cancel icon, an outside touch, back or a
        // successful submit, and hides the keyboard using the activity window's token.
        dialogFeedBack.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager manager = ((InputMethodManager) MainApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE));
                if (manager != null) {
                    manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        // The content is as wide as the screen, with its height taken from the layout.
        dialogFeedBack.addContentView(view, new RelativeLayout.LayoutParams(MainApplication.getInstance().getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogFeedBack.setCancelable(true);
        dialogFeedBack.setCanceledOnTouchOutside(true);
        dialogFeedBack.show();
    }

    /**
     * A success notice that cannot be cancelled, with one positive button whose id is 1.
     */
    private void showFeedbackSuccessDialog() {
        CommonDialog d = new CommonDialog();
        d.setTitle(R.string.tip_dlg_title).setMessage(R.string.feed_back_success_info1)
                .setPositiveButton(1, "确定").setCancelAble(false);
        d.show(getActivity());
    }

    public void onFeedBackResult(final CommonResponse response) {
        // Hands the result to FeedBackResultRunnable through QsThreadPollHelper instead of
        // touching the views here.
        QsThreadPollHelper.post(new FeedBackResultRunnable(FontOperasFragment.this, response));
    }

    /**
     * A null response counts as a failure. On success the notice is shown, the feedback dialog is
     * dismissed and the panel slides closed, which ends in onBackPressed; on failure only a toast
     * appears and the dialog stays open for another try.
     */
    public void onFeedBackResult_QsThread_0(CommonResponse response) {
        loadingClose();
        if (response != null && response.isResponseOK()) {
            showFeedbackSuccessDialog();
            dialogFeedBack.dismiss();
            view_motion.transitionToStart();
        } else {
            ToastUtils.showResIdWithDuration(getActivity(), R.string.feed_back_fail, ToastUtils.DURATION_LONG);
        }
    }

    public void updateView() {
        showContentView();
    }

    /**
     * Actions the panel forwards; each is called from a task posted 400 ms after its button is
     * tapped.
     */
    public interface FontOperasListener {

        void onDraftClicked();

        void onShareClicked();

        void onExportClicked();

        void onEditClicked();
    }

}
