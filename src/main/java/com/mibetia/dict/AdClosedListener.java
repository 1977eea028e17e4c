/*
 * Runs a caller-supplied action when an interstitial ad closes, then detaches itself from the
 * controller's shared interstitial and requests the next ad with the controller's stored request.
 */
package com.mibetia.dict;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {
    final AdController adController;
    final Runnable closeAction;

    AdClosedListener(AdController adController, Runnable closeAction) {
        this.adController = adController;
        this.closeAction = closeAction;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        closeAction.run();
        adController.interstitialAd.setAdListener(null);
        try {
            // If an ad-library class is missing during loading, the error is swallowed, so closing
            // still completes once the action has run.
            adController.interstitialAd.loadAd(adController.adRequest);
        } catch (NoClassDefFoundError ncdfe) {
        }
    }
}
