/*
 * Builds ColorStateLists from a single color: either constant, or blended lighter when the view is
 * pressed or selected.
 */
package com.dalnezo.makefont.util;

import android.content.res.ColorStateList;

import androidx.core.graphics.ColorUtils;

public class ColorStateListFactory {
    public static ColorStateList uniformColor(int color) {
        int[][] states = new int[][]{new int[]{}};
        int[] colors = new int[]{color};
        return new ColorStateList(states, colors);
    }

    public static ColorStateList pressedColor(int color) {
        // 按下时与半透明白色混合
        int pressedColor = ColorUtils.blendARGB(color, 0x88FFFFFF, 0.5f);
        // The state entry must come before the empty default, because the first matching set wins
        // and the empty set matches every state.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{pressedColor, color};
        return new ColorStateList(states, colors);
    }

    public static ColorStateList selectedColor(int color) {
        // 选中时与半透明白色混合
        int selectedColor = ColorUtils.blendARGB(color, 0x88FFFFFF, 0.5f);
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] colors = new int[]{selectedColor, color};
        return new ColorStateList(states, colors);
    }
}
