// Stand-in for Google Mobile Ads' banner view: it loads nothing and shows its own text as a placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Extends TextView, unlike the library's banner, which is a ViewGroup.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
