package com.mibetia.dict;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.ui2.DeviceUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Handles display of advertisement banners and the interstitial ad.
 */
public class AdController {

	private RelativeLayout adContainer;
	AdView bannerAdView;
	InterstitialAd interstitialAd;
	AdRequest adRequest;

	LinearLayout bannerLayout;
	ImageView mnemoBannerImage;
	ImageView translatorBannerImage;
	final AdHandlerActivity activity;

	public AdController(AdHandlerActivity activity) {
		this.activity = activity;
	}
	
	public void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * Requires findContainer to have been called first; adContainer is used without a null check.
	 */
	public void showAds() {
		
		if (AppSettings.getInstance().shouldShowAds()) {
			// Banners and the interstitial are set up once; later calls only show the container,
			// resume the banner paused by destroyAds and reload it.
			if (bannerAdView == null || bannerLayout == null) {
	        	createBannerAd();		 		
		        // randomly choose between three banners
		        int bannerSelection = (int)(Math.random() * 100);
		        setupBuyBanner(bannerSelection);
		        setupMnemoBanner(bannerSelection);
		        setupTranslatorBanner(bannerSelection);
		        loadInterstitial();
			}
			adContainer.setVisibility(View.VISIBLE);
			bannerAdView.resume();
			bannerAdView.loadAd(adRequest);
		}
	}

	public void destroyAds() {
		if (bannerAdView != null) {
			bannerAdView.pause();
			// The banner is always paused but destroyed only when the activity is finishing.
			// Clearing the field makes the next showAds create it again.
			if (activity.isFinishing()) {		
				bannerAdView.setAdListener(null);	 		
				bannerAdView.destroy();
				bannerAdView = null;
			}
		}
	}
	
	/**
	 * Finds the ad container in the activity layout and assigns it to a local member.
	 */
	final void findContainer() {
		adContainer = (RelativeLayout)activity.findViewById(R.id.adContainer);
	}

	/**
	 * Picks the banner {@link AdView} for the device and prepares the ad request.
	 */
	private void createBannerAd() {
		// The fixed-size banner is used only on tablets with ads allowed; otherwise the smart
		// banner is used.
		if (activity.adsAllowed && DeviceUtils.isTablet()) {
			bannerAdView = (AdView)adContainer.findViewById(R.id.adViewBanner);
		}
		else {
			bannerAdView = (AdView)adContainer.findViewById(R.id.adViewSmartBanner);
		}
		bannerAdView.setVisibility(View.VISIBLE);	// Shows ads
		
		bannerAdView.setAdListener(new AdLoadListener(this));

		// The emulator is registered as a test device.
		adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();
	}

	private void loadInterstitial() {
		
	    /*
	     * Prepare the interstitial ad. 
	     */
		if (activity.isAdsEnabled()) {
			interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId(activity.getString(R.string.adInterstialUnitId));
			try {
				// NoClassDefFoundError is raised when the ad library classes are unavailable at
				// runtime.
				interstitialAd.loadAd(adRequest);
			} catch (NoClassDefFoundError noads) {}	// ignored, no interstitial is shown then
		}
	}
	
	private void setupBuyBanner(int bannerSelection) {
		
		/*
		 * Setup the Dictionary banner
		 */
		bannerLayout = (LinearLayout)adContainer.findViewById(R.id.mibetia_banner_layout);
		TextView bannerTextView = (TextView)bannerLayout.findViewById(R.id.mibetia_banner_text);
		bannerTextView.setText(activity.getResources().getString(R.string.buyFullTextLabel) + " of " + activity.getResources().getString(R.string.app_name) + "!");
		bannerLayout.setOnClickListener(new DictionaryClickListener(this));
		
		if (bannerSelection < 33) {
	        EasyTracker tracker = EasyTracker.getInstance(activity);
	        tracker.send(MapBuilder.createEvent("adverts", "dictionary_appeared", null, 0L).build());
			bannerLayout.setVisibility(View.VISIBLE);
		} else {
			bannerLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void setupTranslatorBanner(int bannerSelection) {
		translatorBannerImage = (ImageView)adContainer.findViewById(R.id.translator_banner_image);
		translatorBannerImage.setOnClickListener(new TranslatorClickListener(this));
		if (bannerSelection >= 66) {
            EasyTracker tracker = EasyTracker.getInstance(activity);
            tracker.send(MapBuilder.createEvent("adverts", "translator_appeared", null, 0L).build());
			translatorBannerImage.setVisibility(View.VISIBLE);
		} else {
			translatorBannerImage.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setupMnemoBanner(int bannerSelection) {
		mnemoBannerImage = (ImageView)adContainer.findViewById(R.id.mnemo_banner_image);
		mnemoBannerImage.setOnClickListener(new MnemolingoClickListener(this));
		if (bannerSelection >= 33 && bannerSelection < 66) {
            EasyTracker tracker = EasyTracker.getInstance(activity);
            tracker.send(MapBuilder.createEvent("adverts", "mnemolingo_appeared", null, 0L).build());
			mnemoBannerImage.setVisibility(View.VISIBLE);
		} else {
			mnemoBannerImage.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A loaded ad is shown, and postponedLaunch is handed to the close listener. If an ad exists
	 * but has not loaded, a reload starts and postponedLaunch runs at once.
	 */
	public void showInterstitial(Runnable postponedLaunch) {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdClosedListener(this, postponedLaunch));
            interstitialAd.show();
		} else if (interstitialAd != null) {
			try {
				interstitialAd.loadAd(adRequest);
			} catch (NoClassDefFoundError noads) {}	// ignored, no interstitial is shown then
			postponedLaunch.run();
		} else {
			postponedLaunch.run();
		}
	}
}
