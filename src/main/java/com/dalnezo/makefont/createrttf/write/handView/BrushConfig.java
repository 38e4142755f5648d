/*
 * Holds the localized brush names, the selector drawables for the brush buttons, and the rule that
 * turns a brush type and width setting into a drawing size.
 */
package com.dalnezo.makefont.createrttf.write.handView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.DeviceUtils;

public class BrushConfig {
    /**
     * Built when the class is first loaded, so MainApplication.getInstance() must already return
     * the running application by then.
     */
    public static final String[] brushNames = {MainApplication.getInstance().getResources().getString(R.string.brush_round), MainApplication.getInstance()
            .getResources().getString(R.string.brush_xiuli), MainApplication.getInstance().getResources().getString(R.string.brush_langhao), MainApplication
                    .getInstance().getResources().getString(R.string.brush_yanghao), MainApplication.getInstance().getResources().getString(R.string.brush_gangbi),
            MainApplication.getInstance().getResources().getString(R.string.brush_pencil), MainApplication.getInstance().getResources().getString(R.string
            .brush_labi)};

    public static final int[] brushDrawables = {R.drawable.yuantou_selector, R.drawable.xiuli_selector, R.drawable.langhao_selector, R.drawable
            .yanghao_selector, R.drawable.gangbi_selector, R.drawable.qianbi_selector};

    /**
     * Types 1, 2 and 8 are scaled by half the DeviceUtils.getDensity value and truncated to an
     * int. With that value 3, type 1 at size 4 gives 4*3*1.5 = 18, and type 2 at size 10 gives 19.
     * Any other type returns size unchanged.
     */
    public static float getBrushSize(int type/*笔刷类型*/, int size/*笔刷宽度*/) {

        switch (type) {
            case 1: {
                //笔刷秀丽，宽度应该为原来的三倍，再做放大处理
                return (int) (size * 3 * (DeviceUtils.getDensity(MainApplication.getInstance()) / 2f));
            }
            case 2:
            case 8:
                return (int) (size * 1.3f * (DeviceUtils.getDensity(MainApplication.getInstance()) / 2f));

            default:
                return size;
        }

    }
}
