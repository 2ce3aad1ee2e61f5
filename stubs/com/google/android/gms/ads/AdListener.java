// Stand-in for the Google Mobile Ads listener; the app overrides the failure callback.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
