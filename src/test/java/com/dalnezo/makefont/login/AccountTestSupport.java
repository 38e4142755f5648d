package com.dalnezo.makefont.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.main.MainTestSupport;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of the account part: a signed-in user of the server stand-in, toasts and dialog texts. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    public static void startServer() {
        server.AppServer.start();
        // the session singleton outlives a test: each test begins signed out
        UserSession.getInstance().clear();
    }

    /** The screens drop a click that comes within a second of the last one (SystemUtil.isFastClick, on the wall clock). */
    public static void pause() throws InterruptedException {
        Thread.sleep(1100);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Registers a user (password "secret1") on the server stand-in and makes it the app's signed-in user. */
    public static int signIn(String phone) throws Exception {
        int id = MainTestSupport.newUser(phone);
        UserSession.getInstance().setUserId(id);
        UserSession.getInstance().setSessionToken(phone);
        return id;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads {@code text}. */
    public static boolean waitToast(String text) throws InterruptedException {
        return MainTestSupport.waitUntil(() -> text.equals(toast()), 5000);
    }

    /** The texts of the dialogs the activity shows (its dialog fragments and the latest plain dialog). */
    public static String dialogTexts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), sb);
                }
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            texts(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
