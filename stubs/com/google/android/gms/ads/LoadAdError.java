// Stand-in for the ad service's load error (see InterstitialAd), which never fails a load.
package com.google.android.gms.ads;

public class LoadAdError {
}
