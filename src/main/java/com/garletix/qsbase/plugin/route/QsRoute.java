/*
 * Collects extras in a Bundle and turns them, together with the target class, into an explicit
 * Intent. The put methods chain by returning this, and each start call builds a fresh Intent.
 */
package com.garletix.qsbase.plugin.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Builds the start of an activity: the target class (given, or looked up by path in
 * RouteDataHolder) and its extras.
 */
public class QsRoute {
    private final Class<?> targetClass;
    /**
     * Putting an existing key replaces its value. The Bundle stays with this builder, and
     * putExtras copies its mappings into each Intent.
     */
    private final Bundle extras = new Bundle();

    private QsRoute(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public static QsRoute withClass(Class<?> clazz) {
        return new QsRoute(clazz);
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public QsRoute putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public QsRoute putBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public QsRoute putSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Intent toIntent(Context context) {
        Intent intent = new Intent(context, targetClass);
        intent.putExtras(extras);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void start(Context context) {
        // A null context makes start a silent no-op, and a null activity does the same below.
        if (context == null) return;
        context.startActivity(toIntent(context));
    }

    public void start(Activity activity, int requestCode) {
        if (activity == null) return;
        // The result comes back to this activity's onActivityResult with requestCode.
        activity.startActivityForResult(toIntent(activity), requestCode);
    }
}
