// Stand-in for the ads SDK, which no registry here serves: a banner that, once loaded, shows a
// plain placeholder where the ad would stand.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Anúncio");
    }
}
