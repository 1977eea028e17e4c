package com.mibetia.dict;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {
    final AdController outer;
    final Runnable closeAction;

    AdClosedListener(AdController outer, Runnable closeAction) {
        this.outer = outer;
        this.closeAction = closeAction;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        closeAction.run();
        outer.interstitialAd.setAdListener(null);
        try {
            outer.interstitialAd.loadAd(outer.adRequest);
        } catch (NoClassDefFoundError ncdfe) {
        }
    }
}
