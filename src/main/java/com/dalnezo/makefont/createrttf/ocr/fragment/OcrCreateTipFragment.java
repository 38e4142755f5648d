/*
 * A tip screen shown before OCR font creation, with a "do not show again" checkbox. Tapping
 * tvSubtitle saves that choice to UserConfig when the box is checked, tracks the event, notifies
 * the optional OnConfirmListener and closes the screen; tapping tvTitle only closes it.
 */
package com.dalnezo.makefont.createrttf.ocr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.base.fragment.SuperFragment;
import com.dalnezo.makefont.databinding.FragmentOcrFontCreateTipBinding;
import com.dalnezo.makefont.util.ClickEventCode;
import com.dalnezo.makefont.util.EventTracker;

public class OcrCreateTipFragment extends SuperFragment {
    FragmentOcrFontCreateTipBinding binding;
    /**
     * When set, the fragment reports that it intercepts back presses and opens with layoutEnd
     * shown instead of layoutStart.
     */
    private boolean interceptBackPressed=false;
    private OnConfirmListener listener;

    @Override
    public void initData(Bundle savedInstanceState) {
        showContentView();
    }

    @Override
    public boolean interceptBackPressed() {
        return interceptBackPressed;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        binding =(FragmentOcrFontCreateTipBinding)DataBindingUtil.inflate(inflater,
                R.layout.fragment_ocr_font_create_tip, container, false);
        binding.setPresenter(this);
        // Read only when the view is created, so setInterceptBackPressed must be called before the
        // content view is built for the layout swap to happen.
        if(interceptBackPressed){
            binding.layoutStart.setVisibility(View.GONE);
            binding.layoutEnd.setVisibility(View.VISIBLE);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewClick(View v) {
        if (v == binding.tvSubtitle) {
            // Only a checked box is saved; leaving it unchecked never clears a flag saved earlier.
            if (binding.cbSelect.isChecked()) {
                UserConfig.getInstance().isShowOcrFontCreateTip = true;
                UserConfig.getInstance().commit();
                EventTracker.trackEvent(ClickEventCode.新手提示_不再提示);
            }
            // The listener is optional and runs before onBackPressed closes the fragment.
            if(listener!=null){
                listener.onConfirm();
            }
            onBackPressed();
        } else if(binding.tvTitle==v){
            onBackPressed();
        }
    }
    public void setInterceptBackPressed(){
        this.interceptBackPressed=true;
    }
    public void setOcrCreateTipFragment( OnConfirmListener listener){
        this.listener=listener;
    }
    public interface OnConfirmListener {
        void onConfirm();
    }
}
