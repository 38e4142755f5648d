/*
 * Checks what the share panel of a written letter does when a share cannot go ahead. Before each
 * test a logged-in server user opens the first letter paper of type 1, writes two lines, makes the
 * preview and opens the share panel, waiting until the share image holds a drawable with height.
 * The tests then tap a share target: one searches the showing dialog fragment's texts for the
 * not-installed message, the other removes the active network and reads the latest toast.
 */
package com.dalnezo.makefont.share;

import com.dalnezo.makefont.GenuineInstall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.letter.LetterPaperWrittenActivity;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.product.ProductTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The written letter becomes a share picture, handed to the share stand-in, which finds no WeChat on this device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class ShareLetterImageTest {
    private LetterPaperWrittenActivity activity;

    @Before
    public void writeALetterAndOpenItsSharePanel() throws Exception {
        String uid = ProductTestSupport.startLoggedIn();
        JsonArray papers = MainTestSupport.post("font/getLetterPaperList.json", "userId", uid, "typeId", "1")
                .getAsJsonObject("data").getAsJsonArray("TemplateList");
        // The first template's id is the only extra the writing screen is given.
        JsonObject free = papers.get(0).getAsJsonObject();
        Intent intent = new Intent().putExtra("bk_letter_paper_id", free.get("templateId").getAsString());
        activity = Robolectric.buildActivity(LetterPaperWrittenActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_input);
        // Waits up to 15 s for the input to have a positive layout width before text is typed into
        // it.
        assertTrue(MainTestSupport.waitUntil(() -> input.getLayoutParams().width > 0, 15000));
        input.setText("春风十里\n不如你");
        // The action bar's right button makes the preview, polled until its image has a drawable.
        activity.findViewById(R.id.tv_actionbar_right).performClick();
        assertTrue(MainTestSupport.waitUntil(() -> ((ImageView) activity.findViewById(R.id.iv_preview)).getDrawable() != null, 5000));
        activity.findViewById(R.id.tv_share).performClick();
        // the share picture is the letter with the writer's card below it
        assertTrue(MainTestSupport.waitUntil(() -> {
            ImageView share = activity.findViewById(R.id.iv_share);
            // An intrinsic height above 0 rules out an empty drawable before any share target is
            // tapped.
            return share != null && share.getDrawable() != null && share.getDrawable().getIntrinsicHeight() > 0;
        }, 10000));
    }

    /**
     * Depth-first walk that appends the text of each TextView under v, one per line, so a message
     * can be searched whatever layout holds it.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void sharingToWeChatWithoutTheAppSaysItIsNotInstalled() throws Exception {
        activity.findViewById(R.id.iv_share_wechat).performClick();
        StringBuilder shown = new StringBuilder();
        // The first dialog fragment whose dialog is showing decides each poll; the buffer is
        // cleared first so only that dialog's current texts are searched.
        assertTrue(MainTestSupport.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (d != null && d.isShowing()) {
                    shown.setLength(0);
                    texts(d.getWindow().getDecorView(), shown);
                    return shown.indexOf("无法分享，您是否已安装微信客户端？") >= 0;
                }
            }
            return false;
        }, 5000));
    }

    @Test
    public void sharingWithoutANetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the share is refused during the click, so the toast is read
        // at once without polling.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.iv_share_qq).performClick();
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
    }
}
