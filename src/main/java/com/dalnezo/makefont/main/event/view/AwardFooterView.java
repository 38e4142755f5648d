/*
 * Builds its children in code: a horizontal RecyclerView of fonts above one join TextView. setData
 * refreshes both from an AwardFontBean and passes activity_state to the adapter as its mode. The
 * two setters route join clicks and font clicks to the caller's listeners.
 */
package com.dalnezo.makefont.main.event.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.AwardFontBean;
import com.dalnezo.makefont.commbean.FontCreatingItem;
import com.dalnezo.makefont.main.event.AwardFooterAdapter;

import java.util.ArrayList;

/**
 * Footer of the award event: the user's fonts in the event (captioned by the activity state) and
 * the join button, which reads tv_no_font, tv_one_font or tv_multiple_font by how many fonts there
 * are. Tapping a font continues writing it.
 */
public class AwardFooterView extends LinearLayout {
    /**
     * setData reassigns this view's id to mark how many fonts are listed.
     */
    private final TextView joinView;
    private final AwardFooterAdapter adapter = new AwardFooterAdapter();
    private ContinueWriteListener continueWriteListener;

    public AwardFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RecyclerView fontList = new RecyclerView(context);
        fontList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter.setItems(new ArrayList<>());
        // Font taps made before a listener is set are dropped.
        adapter.setOnItemClickListener(item -> {
            if (continueWriteListener != null) continueWriteListener.onContinueWrite(item);
        });
        fontList.setAdapter(adapter);
        addView(fontList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        joinView = new TextView(context);
        // Starts as the no-font case, which matches the empty list set above until setData runs.
        joinView.setId(R.id.tv_no_font);
        joinView.setText("参加活动");
        addView(joinView);
    }

    public void setOnFooterButtonClickListener(View.OnClickListener listener) {
        joinView.setOnClickListener(listener);
    }

    public void setContinueWriteFontListener(ContinueWriteListener listener) {
        this.continueWriteListener = listener;
    }

    public void setData(AwardFontBean bean) {
        // A null zikulist is treated as no fonts.
        ArrayList<FontCreatingItem> fonts = bean.zikulist != null ? bean.zikulist : new ArrayList<>();
        adapter.setMode(bean.activity_state);
        adapter.setItems(fonts);
        adapter.notifyDataSetChanged();
        // No fonts gives tv_no_font, one gives tv_one_font, and two or more (for example three)
        // give tv_multiple_font. The caption switches from 参加活动 to 再写一款 once any font exists.
        joinView.setId(fonts.isEmpty() ? R.id.tv_no_font : fonts.size() == 1 ? R.id.tv_one_font : R.id.tv_multiple_font);
        joinView.setText(fonts.isEmpty() ? "参加活动" : "再写一款");
    }

    public interface ContinueWriteListener {
        void onContinueWrite(FontCreatingItem item);
    }
}
