package com.appodeal.ads;

import android.content.Context;
import android.view.View;

/**
 * Plain stand-in for Appodeal's banner view (ad services are not rebuilt here): an empty view.
 */
public class BannerView extends View {

    public BannerView(Context context) {
        super(context);
    }
}
