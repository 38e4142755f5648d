package com.garletix.qsbase.plugin.route;

import java.util.HashMap;

/**
 * The route table: path to activity class. QsApplication fills it through bindRouteByQsPlugin.
 */
public class RouteDataHolder {
    private static final HashMap<String, Class<?>> data = new HashMap<>();

    public static HashMap<String, Class<?>> getData() {
        return data;
    }
}
