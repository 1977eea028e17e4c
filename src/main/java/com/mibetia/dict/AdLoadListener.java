package com.mibetia.dict;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
    final AdController owner;

    AdLoadListener(AdController adController) {
        this.owner = adController;
    }

    /**
     * Only on failure while the banner still has zero height: one of three house banners is shown
     * at random and logged.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (owner.bannerAdView != null && owner.bannerAdView.getHeight() == 0) {
            // Value is 0..99. Below 33 shows bannerLayout, 33..65 mnemoBannerImage, 66 and up
            // translatorBannerImage. The others go INVISIBLE so their space is kept.
            int random = (int) (Math.random() * 100.0d);
            if (random < 33) {
                EasyTracker.getInstance(owner.activity).send(MapBuilder.createEvent("adverts", "dictionary_appeared", null, Long.valueOf(0)).build());
                owner.bannerLayout.setVisibility(0);
            } else {
                owner.bannerLayout.setVisibility(4);
            }
            if (random >= 33 && random < 66) {
                EasyTracker.getInstance(owner.activity).send(MapBuilder.createEvent("adverts", "mnemolingo_appeared", null, Long.valueOf(0)).build());
                owner.mnemoBannerImage.setVisibility(0);
            } else {
                owner.mnemoBannerImage.setVisibility(4);
            }
            if (random >= 66) {
                EasyTracker.getInstance(owner.activity).send(MapBuilder.createEvent("adverts", "translator_appeared", null, Long.valueOf(0)).build());
                owner.translatorBannerImage.setVisibility(0);
                return;
            }
            owner.translatorBannerImage.setVisibility(4);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Posted so the resize runs later on the UI thread, not inside the load callback.
        if (owner.bannerAdView != null) {
            owner.bannerAdView.post(new ResizeAndHideViewsTask(this));
        }
    }

}
