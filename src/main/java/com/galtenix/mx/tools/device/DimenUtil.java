/*
 * Scales dp by the display density of MXApplication.instance(), so the Application must be created
 * first. dp2pxInt rounds the result: 5 dp at density 2.75 gives 13.75, returned as 14.
 */
package com.galtenix.mx.tools.device;

import com.galtenix.mx.MXApplication;

public class DimenUtil {

    public static float dp2px(float dp) {
        return dp * MXApplication.instance().getResources().getDisplayMetrics().density;
    }

    public static int dp2pxInt(float dp) {
        return Math.round(dp2px(dp));
    }

    public static int getScreenWidth() {
        return MXApplication.instance().getResources().getDisplayMetrics().widthPixels;
    }
}
