/*
 * Builds a full-screen dialog that lists fonts in a single ListView, fed either by a
 * recommended-font list or by the user's written font list. Callers supply data through
 * setRecommendFonts or setWrittenFonts, whose last flag chooses which list create() binds, and
 * then call create(). create() inflates the layout, sets the header visibility and attaches the
 * matching adapter with the shared keyword. The list data and the keyword are static fields, so
 * every Builder shares them and create() sees whatever any Builder set last.
 */
package com.dalnezo.makefont.main.event.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.RecommendFontsList;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenList;
import com.dalnezo.makefont.main.event.MyFontsAdapter;
import com.dalnezo.makefont.main.event.RecommendFontsAdapter;

public class FontCardDialog extends Dialog {
    public FontCardDialog(Context context, int style) {
        super(context, style);
        initView();
    }

    private void initView() {
    }

    public interface RightClickListener {
        void onRightClick();
    }

    public static class Builder {
        private Context context;
        private boolean cancelable;
        private RightClickListener rightClickListener;

        /**
         * Static, so a value set through one Builder is the value any other Builder's create()
         * passes to its adapter.
         */
        private static String fontKeyword;
        private RelativeLayout headRightLayout;
        private RelativeLayout recommendLayout;
        private ListView fontListView;

        /**
         * Both lists are static and keep their last values across dialogs; setting one list does
         * not clear the other.
         */
        private static RecommendFontsList recommendFontList;
        private static MainMyFontsWrittenList writtenFontList;


        private RecommendFontsAdapter recommendAdapter;
        private MyFontsAdapter zikuAdapter;

        /**
         * Per Builder and set by whichever data setter ran last: true binds
         * writtenFontList.zikulist, false binds recommendFontList.data.
         */
        private boolean showZikuList;

        public Builder(Context context) {
            this.context = context;
        }

        public FontCardDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            FontCardDialog dialog = new FontCardDialog(context, R.style.dialog_fullscreen);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams params = window.getAttributes();
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
                window.setAttributes(params);
            }

            View layout = inflater.inflate(R.layout.alert_dlg_card_fonts, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            headRightLayout = (RelativeLayout) layout.findViewById(R.id.head_right_layout);
            if (cancelable) {
                headRightLayout.setVisibility(View.VISIBLE);
            } else {
                headRightLayout.setVisibility(View.INVISIBLE);
            }
            // No fast-click check here, so each tap reaches the listener; the dialog does not
            // dismiss itself.
            headRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightClickListener != null) {
                        rightClickListener.onRightClick();
                    }
                }
            });

            recommendLayout = (RelativeLayout) layout.findViewById(R.id.rl_card_recommend);
            // The recommendation header appears only with the recommended list; GONE also removes
            // its space for the written-font list.
            if (!showZikuList) {
                recommendLayout.setVisibility(View.VISIBLE);
            } else {
                recommendLayout.setVisibility(View.GONE);
            }

            fontListView = (ListView) layout.findViewById(R.id.listview_card_fonts);

            // The list that matches showZikuList must already be set: true reads writtenFontList,
            // false reads recommendFontList, and neither is null-checked before use.
            if (showZikuList) {
                zikuAdapter = new MyFontsAdapter(context, writtenFontList.zikulist, fontKeyword);
                fontListView.setAdapter(zikuAdapter);
            } else {
                recommendAdapter = new RecommendFontsAdapter(context, recommendFontList.data, fontKeyword);
                fontListView.setAdapter(recommendAdapter);
            }
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // Only for a non-cancelable dialog: setCancelable(false) stops the default back
            // handling, so this listener dismisses the dialog on back.
            if (!cancelable) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return false;
                        }
                        return false;
                    }
                });
            }
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setRightClickListener(RightClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        /**
         * Passing isZiku true here makes create() read writtenFontList instead of the list given
         * to this call.
         */
        public Builder setRecommendFonts(RecommendFontsList fontList, String keyword, boolean isZiku) {
            recommendFontList = fontList;
            fontKeyword = keyword;
            showZikuList = isZiku;
            return this;
        }

        /**
         * Passing isZiku false here makes create() read recommendFontList instead of the list
         * given to this call.
         */
        public Builder setWrittenFonts(MainMyFontsWrittenList myWrittenFontList, String keyword, boolean isZiku) {
            writtenFontList = myWrittenFontList;
            fontKeyword = keyword;
            showZikuList = isZiku;
            return this;
        }
    }
}
