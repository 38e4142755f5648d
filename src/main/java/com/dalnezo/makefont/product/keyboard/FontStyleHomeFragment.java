/*
 * Style panel that keeps the current font, size, alignment, color and bold state and shows it
 * through the data-bound layout. It reports each user change to a StyleChangedListener. Owners
 * seed the state with the setSelected methods; each of these, and each style-changing click, ends
 * in updateView to sync the controls. Font and color are chosen in child fragments committed into
 * vg_fragment_container, whose callbacks write back here. setSelectedTextSize must supply a
 * non-empty range before updateView runs with a binding, and the style listener must be set before
 * the first click.
 */
package com.dalnezo.makefont.product.keyboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.DestroyListener;
import com.dalnezo.makefont.base.ISuperView;
import com.dalnezo.makefont.base.fragment.SuperFragment;
import com.dalnezo.makefont.databinding.FontStyleMainBinding;
import com.dalnezo.makefont.javaBean.FontItem;

public class FontStyleHomeFragment extends SuperFragment {

    private FontStyleMainBinding contentBinding;

    private StyleChangedListener styleChangedListener;

    private String selectedFontId;
    private String selectedFontName;
    private int selectedTextAlignType;
    private int selectedTextColor;
    private boolean selectedTextBold;
    private float selectedTextSize;
    /**
     * Sizes stepped through in order; updateView treats the first entry as the minimum and the
     * last as the maximum.
     */
    private float[] textSizeRange;

    /**
     * Handed to child fragments as their destroy listener; it restores the default title and
     * clears the busy flag, and firstView is not used.
     */
    private void resetTitle(ISuperView firstView) {
        contentBinding.setFontName("字体");
        contentBinding.setIsBusy(false);
    }

    private FontStyleColorPickerFragment colorPickerFragment;
    private FontStyleTypefacePagerFragment typefaceFragment;
    private DestroyListener destroyListener;

    private void onFontSelected(FontItem item) {
        selectedFontId = item.fontId;
        selectedFontName = item.fontName;
        updateView();
        styleChangedListener.onFontChanged(item);
    }

    private void onColorSelected(int color, boolean finished) {
        // Unfinished changes from the picker are ignored, so only a completed touch-up stores the
        // color and notifies the listener.
        if (finished) {
            selectedTextColor = color;
            styleChangedListener.onColorChanged(color);
            updateView();
        }
    }

    /**
     * Looks for an exact float match of selectedTextSize, then steps one entry, clamped at both
     * ends. With range {12, 14, 16} and size 14, increase gives 16, and increasing again at 16
     * stays 16. If the size is not in the range, index stays 0, so increase returns the second
     * entry and decrease returns the first.
     */
    private float findNextTextSize(boolean increase) {
        int index = 0;
        for (int i = 0; i < textSizeRange.length; i++) {
            if (textSizeRange[i] == selectedTextSize) {
                index = i;
                break;
            }
        }
        if (increase) {
            if (index < textSizeRange.length - 1) {
                ++index;
            } else {
                index = textSizeRange.length - 1;
            }
        } else {
            if (index > 0) {
                --index;
            } else {
                index = 0;
            }
        }
        return textSizeRange[index];
    }

    private void updateView() {
        if (contentBinding != null) {
            float minSize = textSizeRange[0];
            float maxSize = textSizeRange[textSizeRange.length - 1];
            // ivStyle8 steps the size up and ivStyle9 steps it down, so each is disabled at its
            // own end of the range.
            contentBinding.ivStyle8.setEnabled(selectedTextSize < maxSize);
            contentBinding.ivStyle9.setEnabled(selectedTextSize > minSize);
            // Align codes map to buttons as ivStyle2=0, ivStyle4=1, ivStyle3=2 and ivStyle5=3;
            // onViewClick sets the same codes.
            contentBinding.ivStyle2.setSelected(selectedTextAlignType == 0);
            contentBinding.ivStyle3.setSelected(selectedTextAlignType == 2);
            contentBinding.ivStyle4.setSelected(selectedTextAlignType == 1);
            contentBinding.ivStyle5.setSelected(selectedTextAlignType == 3);
            contentBinding.colorShow.setSelectedColor(selectedTextColor);
            contentBinding.ivStyle1.setSelected(selectedTextBold);
            // Font id "-1" shows a fixed sample label instead of the stored font name.
            if ("-1".equals(selectedFontId)) {
                contentBinding.tvStyleLabel2.setText("不仅仅是喜欢");
            } else {
                contentBinding.tvStyleLabel2.setText(selectedFontName);
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Built here so the same listener instance is given to each child fragment.
        destroyListener = (view) -> resetTitle(view);
        updateView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        contentBinding = FontStyleMainBinding.inflate(inflater, parent, false);
        contentBinding.setPresenter(this);
        contentBinding.setFontName("字体");
        contentBinding.setIsBusy(false);
        return contentBinding.getRoot();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // ivStyle7 closes this panel. ivStyle6 closes whichever child fragments are still
        // referenced and drops those references.
        if (v == contentBinding.ivStyle7) {
            onBackPressed();
        } else if (v == contentBinding.ivStyle6) {
            if (colorPickerFragment != null) {
                colorPickerFragment.onBackPressed();
                colorPickerFragment = null;
            }
            if (typefaceFragment != null) {
                typefaceFragment.onBackPressed();
                typefaceFragment = null;
            }
        } else if (v == contentBinding.tvStyleLabel2) {
            // Busy is set before the child is committed; the destroy listener clears it when that
            // child goes away.
            contentBinding.setIsBusy(true);
            typefaceFragment = new FontStyleTypefacePagerFragment();
            typefaceFragment.setSelectedFontId(selectedFontId);
            typefaceFragment.setOnDestroyListener(destroyListener);
            typefaceFragment.setOnFontChangedListener((FontItem item) -> onFontSelected(item));
            commitFragment(R.id.vg_fragment_container, typefaceFragment, R.anim.slide_in_right, R.anim.slide_out_right);
        } else if (v == contentBinding.ivStyle9) {
            selectedTextSize = findNextTextSize(false);
            styleChangedListener.onTextSizeChanged(selectedTextSize);
            updateView();
        } else if (v == contentBinding.ivStyle8) {
            selectedTextSize = findNextTextSize(true);
            styleChangedListener.onTextSizeChanged(selectedTextSize);
            updateView();
        } else if (v == contentBinding.ivStyle2) {
            selectedTextAlignType = 0;
            styleChangedListener.onAlignChanged(selectedTextAlignType);
            updateView();
        } else if (v == contentBinding.ivStyle3) {
            selectedTextAlignType = 2;
            styleChangedListener.onAlignChanged(selectedTextAlignType);
            updateView();
        } else if (v == contentBinding.ivStyle4) {
            selectedTextAlignType = 1;
            styleChangedListener.onAlignChanged(selectedTextAlignType);
            updateView();
        } else if (v == contentBinding.ivStyle5) {
            selectedTextAlignType = 3;
            styleChangedListener.onAlignChanged(selectedTextAlignType);
            updateView();
        } else if (v == contentBinding.ivStyle1) {
            // Bold flips on each click and the new value is reported at once.
            selectedTextBold = !selectedTextBold;
            styleChangedListener.onBoldChanged(selectedTextBold);
            updateView();
        } else if (v == contentBinding.colorShow) {
            // The title switches to the color label while the picker is open, and resetTitle
            // switches it back when the picker is destroyed.
            contentBinding.setFontName("字体颜色");
            contentBinding.setIsBusy(true);
            colorPickerFragment = new FontStyleColorPickerFragment();
            colorPickerFragment.setSelectedColor(selectedTextColor);
            colorPickerFragment.setOnDestroyListener(destroyListener);
            colorPickerFragment.setOnColorChangedListener((color, finished) -> onColorSelected(color, finished));
            commitFragment(R.id.vg_fragment_container, colorPickerFragment, R.anim.bottom_in, R.anim.bottom_out);
        }
    }

    public void setOnFontStyleChangedListener(StyleChangedListener l) {
        styleChangedListener = l;
    }

    public void setSelectedFont(String fontId, String name) {
        selectedFontId = fontId;
        selectedFontName = name;
        updateView();
    }

    public void setSelectedTextAlignType(int alignType) {
        selectedTextAlignType = alignType;
        updateView();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateView();
    }

    public void setSelectedTextBold(boolean bold) {
        selectedTextBold = bold;
        updateView();
    }

    /**
     * Range and size are stored together so findNextTextSize can find size in range; size should
     * be one of its entries for stepping to start from it.
     */
    public void setSelectedTextSize(float[] range, float size) {
        textSizeRange = range;
        selectedTextSize = size;
        updateView();
    }

    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    public interface StyleChangedListener {
        void onFontChanged(FontItem item);

        void onTextSizeChanged(float size);

        void onAlignChanged(int alignType);

        void onColorChanged(int color);

        void onBoldChanged(boolean bold);
    }

}
