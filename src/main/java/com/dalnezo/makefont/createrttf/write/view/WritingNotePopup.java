/*
 * A transparent, focusable popup that shows a text tip with an arrow near an anchor view, placed
 * horizontally by a fixed offset. setTipContent must be called first, because showTip looks up
 * will_writing_note_tv and note_arrows in that content. showTip toggles: it shows the tip when
 * hidden and dismisses it when shown.
 */
package com.dalnezo.makefont.createrttf.write.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;

public class WritingNotePopup
        extends PopupWindow
{

    private RelativeLayout noteLayout;
    private Context context;
    /**
     * Left edge that centres a width_255-wide popup: a 1080 px screen and a 765 px dimension give
     * (1080 - 765) / 2 = 157.
     */
    private int offsetX;

    public WritingNotePopup(Context context)
    {
        this.context = context;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // With clipping off, the popup may be placed partly beyond the screen edges.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        offsetX = (MainApplication.getInstance2().getScreenWidth() - (int) context.getResources().getDimension(R.dimen.width_255)) / 2;
    }

    public void setTipContent(View content)
    {
        noteLayout = new RelativeLayout(context);
        noteLayout.setBackgroundColor(Color.TRANSPARENT);
        noteLayout.addView(content);
        setContentView(noteLayout);
    }

    public void showTip(View anchor, String text)
    {
        // 计算箭头位置
        if (!isShowing()) {
            // The anchor's screen position sets both the arrow margin and the popup's vertical
            // position.
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            TextView tipText = (TextView) noteLayout.findViewById(R.id.will_writing_note_tv);
            ImageView tipArrows = (ImageView) noteLayout.findViewById(R.id.note_arrows);
            tipText.setText(text);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipArrows.getLayoutParams();
            // Measured from the popup's left edge, which sits at offsetX: an anchor at x 300 that
            // is 240 wide gives 300 + 90 - 157 = 233.
            layoutParams.leftMargin = location[0] + anchor.getWidth() * 9 / 24 - offsetX;
            // 箭头指向锚点宽度的9/24处
            tipArrows.requestLayout();
            // offset 相对于锚点的垂直偏移
            showAtLocation(anchor, 0, offsetX, location[1] + 40);
        }
        else {
            // A second call while the tip is shown closes it instead of updating its text.
            dismiss();
        }
    }
}
