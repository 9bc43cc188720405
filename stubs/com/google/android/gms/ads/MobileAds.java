// Stand-in for Google Mobile Ads that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Does nothing: there is no ad service to set up. */
    public static void initialize(Context context, String applicationCode) {
    }
}
