// Stand-in for the quickads library's native ad banner view (not served by any registry): it
// never loads an ad, so it stays an empty frame.
package com.judi.quickads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdmodNativeBanner extends FrameLayout {

    public AdmodNativeBanner(Context context) {
        super(context);
    }

    public AdmodNativeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
