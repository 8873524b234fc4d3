package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Plain stand-in for AdMob's banner view (ad services are not rebuilt here): an empty view.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
