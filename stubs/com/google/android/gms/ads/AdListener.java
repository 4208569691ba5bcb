// Stand-in for the ad service's AdListener (ads are a service, not rebuilt here): no ad is ever
// loaded, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
