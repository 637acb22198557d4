// Stand-in for Audience Network's banner AdView: no ad network is reachable here, so it is an
// empty view of the banner's height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void loadAd() { }

    public void destroy() { }
}
