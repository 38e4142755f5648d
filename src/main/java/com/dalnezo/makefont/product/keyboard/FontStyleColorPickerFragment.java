/*
 * Hosts a full-size ColorPickerView120 inside a padded frame and relays its color changes to the
 * listener supplied by the owner. A finished change, which comes from touch-up, also closes the
 * fragment through onBackPressed. The starting color may be set before the view exists; it is kept
 * in selectedColor and applied when the view is built.
 */
package com.dalnezo.makefont.product.keyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.SuperFragment;

public class FontStyleColorPickerFragment extends SuperFragment {

    private int selectedColor;

    private ColorPickerView120 colorPickView;

    private ColorPickerView120.OnColorChangedListener colorChangedListener;

    private void notifyColorChanged(int color, boolean finished) {
        colorChangedListener.onColorChanged(color, finished);
        if (finished) {
            onBackPressed();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        int padding = (int) getResources().getDimension(R.dimen.width_20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xFFFAFAFA);
        // A clickable, focusable root consumes touches on the padding, so they do not reach views
        // behind the fragment.
        layout.setClickable(true);
        layout.setFocusable(true);
        colorPickView = new ColorPickerView120(getContext());
        // Applied before the listener is attached, so the initial color does not call
        // notifyColorChanged.
        colorPickView.setSelectedColor(selectedColor);
        colorPickView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        colorPickView.setOnColorChangedListener((int color, boolean finished) -> notifyColorChanged(color, finished));
        layout.addView(colorPickView);
        return layout;
    }

    /**
     * The view routes every change through notifyColorChanged, which reads this field, so l is
     * called and the close step still runs whenever it is set.
     */
    public void setOnColorChangedListener(ColorPickerView120.OnColorChangedListener l) {
        colorChangedListener = l;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        // Before onCreateContentView runs the view is null; the value is applied from
        // selectedColor once the view is built.
        if (colorPickView != null) {
            colorPickView.setSelectedColor(color);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

}
