package com.talrono.imagetopdf.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.talrono.imagetopdf.R;

/**
 * Holds one interstitial ad for the whole process. It is built from the activity given on the
 * first getInstance call, and later calls ignore their argument.
 */
public class InterstitialManager {

    private static InterstitialManager interstitialManager;
    private InterstitialAd mInterstitialAd;

    /**
     * Only the first call's activity is used. That activity stays referenced by the ad for as long
     * as the instance lives.
     */
    public static InterstitialManager getInstance(Activity activity){
        if(interstitialManager==null){
            interstitialManager = new InterstitialManager(activity);
        }
        return interstitialManager;
    }

    private InterstitialManager(Activity activity){
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Preload the next interstitial once this one is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Skips the request while an ad is loaded or still loading, so repeated calls do not stack
     * requests.
     */
    public void loadAds(){
        if(mInterstitialAd!=null && !mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading())
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows nothing if no ad is ready yet. It starts a load instead, so a later call can show one.
     */
    public void showAds(){

        if(mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                loadAds();
            }
        }
    }
}
