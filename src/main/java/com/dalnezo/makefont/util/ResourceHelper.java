/*
 * Resolves color and dimension resource IDs through the QsApplication instance's Resources.
 * Dimensions come back converted to pixels.
 */
package com.dalnezo.makefont.util;

import com.garletix.qsbase.QsApplication;

public class ResourceHelper {
    public static int resolveColor(int colorID) {
        return QsApplication.getInstance().getResources().getColor(colorID);
    }

    public static float resolveDimension(int dimensionID) {
        return QsApplication.getInstance().getResources().getDimension(dimensionID);
    }
}
