/*
 * Stand-in for Processing for Android's CompatUtils (the real library is not served by a
 * registry). getDisplayParams fills the metrics and the real size of a display.
 */
package processing.android;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

public class CompatUtils {
    public static void getDisplayParams(Display display, DisplayMetrics metrics, Point size) {
        display.getRealMetrics(metrics);
        display.getRealSize(size);
    }
}
