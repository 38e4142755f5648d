/*
 * Pending requests live in a static map from request code to listener and toast settings, and
 * every access locks that map. startRequestPermission adds an entry and passes its code to
 * ActivityCompat.requestPermissions. parsePermissionResultData removes the entry and works out
 * granted and always-denied. Only a call to parsePermissionResultData with the matching code
 * removes an entry, so a result that never arrives leaves its listener unanswered. Grant checks
 * and the current activity both come from QsApplication.getInstance().
 */
package com.garletix.qsbase.plugin.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garletix.qsbase.QsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the current activity for permissions and answers the listener: at once when all are
 * granted already, otherwise when the activity passes its result to parsePermissionResultData.
 */
public class PermissionHelper {
    /**
     * The instance holds no state of its own. Every field it uses is static, so all callers share
     * one request table.
     */
    private static final PermissionHelper instance = new PermissionHelper();
    private static final HashMap<Integer, Request> requests = new HashMap<>();
    /**
     * The next code to hand out. It is read and advanced only while the requests lock is held.
     */
    private static int nextRequestCode = 0x100;

    private static class Request {
        final PermissionCallbackListener listener;
        final boolean showTips;
        final String tips;

        Request(PermissionCallbackListener listener, boolean showTips, String tips) {
            this.listener = listener;
            this.showTips = showTips;
            this.tips = tips;
        }
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    /**
     * @param showTips when true, a denial shows tips as a toast
     */
    public void startRequestPermission(PermissionCallbackListener listener, boolean showTips, String tips, String... permissions) {
        // An empty permissions array passes this check, because the loop has nothing to reject. It
        // is answered at once as granted, with an empty results array.
        if (isPermissionGranted(permissions)) {
            if (listener != null) listener.onPermissionCallback(true, false, permissions, grantResults(permissions));
            return;
        }
        // With no application or no current activity nothing can be asked. The listener gets
        // false, with each permission's present state.
        Activity activity = QsApplication.getInstance() == null ? null : QsApplication.getInstance().currentActivity();
        if (activity == null) {
            if (listener != null) listener.onPermissionCallback(false, false, permissions, grantResults(permissions));
            return;
        }
        int requestCode;
        synchronized (requests) {
            // Codes run 0x100, 0x101, up to 0xff00. Handing out 0xff00 makes the counter 0xff01,
            // which is over the bound, so it is reset to 0x100.
            requestCode = nextRequestCode++;
            if (nextRequestCode > 0xff00) nextRequestCode = 0x100;
            // The entry is stored before requestPermissions is called, so a result that comes back
            // for this code finds it.
            requests.put(requestCode, new Request(listener, showTips, tips));
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void parsePermissionResultData(int requestCode, String[] permissions, int[] grantResults) {
        Request request;
        synchronized (requests) {
            // Removing the entry means each code is answered at most once. A code that is not in
            // the table, such as one from an unrelated request, is ignored.
            request = requests.remove(requestCode);
        }
        if (request == null) return;
        // Starts true only for non-null, non-empty arrays of equal length. The loop below can only
        // turn it false.
        boolean granted = permissions != null && grantResults != null && permissions.length > 0
                && grantResults.length == permissions.length;
        List<String> denied = new ArrayList<>();
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length; i++) {
                // Example: permissions [A, B] with results [GRANTED, DENIED] give granted false
                // and denied [B]. A permission that has no result at its index counts as denied
                // too.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    denied.add(permissions[i]);
                }
            }
        }
        boolean alwaysDenied = false;
        Activity activity = QsApplication.getInstance() == null ? null : QsApplication.getInstance().currentActivity();
        if (activity != null) {
            for (String permission : denied) {
                // After a denial, having no rationale to show means the system will not prompt for
                // that permission again, and one such permission is enough. With no current
                // activity this check is skipped and alwaysDenied stays false.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    alwaysDenied = true;
                }
            }
        }
        // The toast appears only on a denial, and before the listener runs.
        if (!granted && request.showTips && request.tips != null && QsApplication.getInstance() != null) {
            Toast.makeText(QsApplication.getInstance(), request.tips, Toast.LENGTH_SHORT).show();
        }
        if (request.listener != null) {
            // The caller's original arrays are passed on unchanged, not the denied list.
            request.listener.onPermissionCallback(granted, alwaysDenied, permissions, grantResults);
        }
    }

    public static boolean isPermissionGranted(String... permissions) {
        Context context = QsApplication.getInstance();
        // Null permissions or no application count as not granted, while an empty array counts as
        // granted.
        if (context == null || permissions == null) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives one entry per permission, in the same order, taken from present grants rather than
     * from a request. A null array gives an empty result.
     */
    private static int[] grantResults(String[] permissions) {
        int[] results = new int[permissions == null ? 0 : permissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = isPermissionGranted(permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return results;
    }
}
