// Stand-in for Google Mobile Ads that never loads an ad.
package com.google.android.gms.ads;

/** Ad callbacks; all no-ops, and the stand-in ads never call them. */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
