/*
 * Mutable static tuning values shared by the brushes: scale factors for coordinates, a reference
 * screen size, speckle sample bounds and the step spacing along a stroke.
 */
package com.dalnezo.makefont.createrttf.write.handView.brush;

public class BrushSettings {

    public static float xScale = 442.452f;
    public static float yScale = 443.345f;

    public static float screenWidth = 160.42105f;
    public static float screenHeight = 159.49706f;

    public static int maxSamples = 70;
    public static int minSamples = 50;
    public static int spacing = 2;

    public static void setMaxSamples(int maxSamples) {
        BrushSettings.maxSamples = maxSamples;
    }

    public static void setMinSamples(int minSamples) {
        BrushSettings.minSamples = minSamples;
    }
}
