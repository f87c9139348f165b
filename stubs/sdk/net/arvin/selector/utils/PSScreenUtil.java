// Stand-in for the net.arvin.selector (PictureSelector) SDK (not served by any registry): only the members this app calls.
package net.arvin.selector.utils;

import android.content.res.Resources;

public class PSScreenUtil {

    /**
     * dp to pixels with the system display density, rounded to the nearest pixel.
     */
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
