/*
 * Makes the banner container and the two promotional images as tall as the banner ad view, then
 * hides them so they reserve its space without showing. All views are reached through the
 * AdLoadListener's owner.
 */
package com.mibetia.dict;

import android.view.ViewGroup;
import android.widget.ImageView;

class ResizeAndHideViewsTask implements Runnable {
    final AdLoadListener listener;

    ResizeAndHideViewsTask(AdLoadListener listener) {
        this.listener = listener;
    }

    public void run() {
        ViewGroup.LayoutParams bannerParams = listener.owner.bannerLayout.getLayoutParams();
        // Reads the ad view's current height, so this must run after layout has sized it; a height
        // of 0 would collapse all three views.
        bannerParams.height = listener.owner.bannerAdView.getHeight();
        listener.owner.bannerLayout.setLayoutParams(bannerParams);
        listener.owner.bannerLayout.setVisibility(ImageView.INVISIBLE);

        ViewGroup.LayoutParams mnemoParams = listener.owner.mnemoBannerImage.getLayoutParams();
        mnemoParams.height = listener.owner.bannerAdView.getHeight();
        listener.owner.mnemoBannerImage.setLayoutParams(mnemoParams);
        listener.owner.mnemoBannerImage.setVisibility(ImageView.INVISIBLE);

        ViewGroup.LayoutParams translatorParams = listener.owner.translatorBannerImage.getLayoutParams();
        translatorParams.height = listener.owner.bannerAdView.getHeight();
        listener.owner.translatorBannerImage.setLayoutParams(translatorParams);
        listener.owner.translatorBannerImage.setVisibility(ImageView.INVISIBLE);
    }
}
