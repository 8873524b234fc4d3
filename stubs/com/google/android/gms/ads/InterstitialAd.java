package com.google.android.gms.ads;

/**
 * Plain stand-in for AdMob's interstitial ad (ad services are not rebuilt here): never loaded, shows
 * nothing.
 */
public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
