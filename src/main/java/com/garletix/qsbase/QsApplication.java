/*
 * Tracks the running Application in a static field and keeps activities in creation order through
 * lifecycle callbacks registered in onCreate, so currentActivity gives the newest one not yet
 * destroyed or paused while finishing. After registering, onCreate reads the shared route map from
 * RouteDataHolder and passes it to bindRouteByQsPlugin only when it is empty; that method does
 * nothing in this class.
 */
package com.garletix.qsbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garletix.qsbase.plugin.route.RouteDataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QsApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    private static QsApplication application;
    private final List<Activity> stack = new ArrayList<>();

    public static QsApplication getInstance() {
        return application;
    }

    public Activity currentActivity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Returns the tracked list itself, so a caller's changes alter what currentActivity sees.
     */
    public List<Activity> getStack() {
        return stack;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (activity != null) stack.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null) stack.remove(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                // Removing a finishing activity at pause hides it from currentActivity before
                // onDestroy; the later remove finds nothing and just returns false.
                if (activity != null && activity.isFinishing()) {
                    stack.remove(activity);
                }
            }
        });
        HashMap<String, Class<?>> routerMap = RouteDataHolder.getData();
        if (routerMap.isEmpty()) {
            bindRouteByQsPlugin(routerMap);
        }
    }

    public void bindRouteByQsPlugin(HashMap<String, Class<?>> routerMap) {
    }
}
