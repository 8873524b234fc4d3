package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Plain stand-in for AdMob's native express ad view (ad services are not rebuilt here): an empty
 * view.
 */
public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
