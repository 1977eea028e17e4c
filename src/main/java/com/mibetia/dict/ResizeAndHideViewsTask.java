package com.mibetia.dict;

import android.view.ViewGroup;
import android.widget.ImageView;

class ResizeAndHideViewsTask implements Runnable {
    final AdLoadListener outer;

    ResizeAndHideViewsTask(AdLoadListener outer) {
        this.outer = outer;
    }

    public void run() {
        ViewGroup.LayoutParams lp = outer.owner.bannerLayout.getLayoutParams();
        lp.height = outer.owner.bannerAdView.getHeight();
        outer.owner.bannerLayout.setLayoutParams(lp);
        outer.owner.bannerLayout.setVisibility(ImageView.INVISIBLE);

        ViewGroup.LayoutParams lp2 = outer.owner.mnemoBannerImage.getLayoutParams();
        lp2.height = outer.owner.bannerAdView.getHeight();
        outer.owner.mnemoBannerImage.setLayoutParams(lp2);
        outer.owner.mnemoBannerImage.setVisibility(ImageView.INVISIBLE);

        ViewGroup.LayoutParams lp3 = outer.owner.translatorBannerImage.getLayoutParams();
        lp3.height = outer.owner.bannerAdView.getHeight();
        outer.owner.translatorBannerImage.setLayoutParams(lp3);
        outer.owner.translatorBannerImage.setVisibility(ImageView.INVISIBLE);
    }
}
