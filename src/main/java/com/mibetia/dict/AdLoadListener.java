/*
 * Reacts to banner ad load events for an AdController. When loading fails while the banner still
 * has zero height, it picks one of three fallback banners at random, shows only that one and sends
 * an analytics event for it. When an ad loads, it posts a ResizeAndHideViewsTask to the banner
 * view.
 */
package com.mibetia.dict;

import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
    final AdController owner;

    AdLoadListener(AdController adController) {
        this.owner = adController;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Fallbacks are chosen only while the ad view exists and has not yet taken any height.
        if (owner.bannerAdView != null && owner.bannerAdView.getHeight() == 0) {
            // The value is uniform over 0..99: below 33 shows bannerLayout, 33..65 shows
            // mnemoBannerImage, 66 and up shows translatorBannerImage; e.g. 50 shows only
            // mnemoBannerImage and hides the other two.
            int random = (int) (Math.random() * 100.0d);
            if (random < 33) {
                EasyTracker.getInstance(owner.activity).send(MapBuilder.createEvent("adverts", "dictionary_appeared", null, 0L).build());
                owner.bannerLayout.setVisibility(View.VISIBLE);
            } else {
                owner.bannerLayout.setVisibility(View.INVISIBLE);
            }
            if (random >= 33 && random < 66) {
                EasyTracker.getInstance(owner.activity).send(MapBuilder.createEvent("adverts", "mnemolingo_appeared", null, 0L).build());
                owner.mnemoBannerImage.setVisibility(View.VISIBLE);
            } else {
                owner.mnemoBannerImage.setVisibility(View.INVISIBLE);
            }
            if (random >= 66) {
                EasyTracker.getInstance(owner.activity).send(MapBuilder.createEvent("adverts", "translator_appeared", null, 0L).build());
                owner.translatorBannerImage.setVisibility(View.VISIBLE);
                // Returning here skips the hide of the translator image below, since it was just
                // made visible.
                return;
            }
            owner.translatorBannerImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (owner.bannerAdView != null) {
            // Posting defers the task to the view's UI thread queue instead of running it inside
            // this callback.
            owner.bannerAdView.post(new ResizeAndHideViewsTask(this));
        }
    }

}
