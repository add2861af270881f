/*
 * Shows a splash screen, initializes Mobile Ads, requests an interstitial, and starts MainActivity
 * exactly once. The start comes from whichever fires first: the ad loading (MainActivity is
 * started, then the ad shown), the ad failing, or the timeout posted in onPostCreate.
 * activityStarted blocks a second start, and each path removes the pending timeout runnable.
 * Static fields expose the ad, the request builder and the viewAd flag to other classes.
 */
package it.sysaza.acthingsmobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SplashScreen extends AppCompatActivity {
	protected Context context;
	/**
	 * 14000 ms, so MainActivity starts after 14 s even if neither ad callback arrives.
	 */
	private int AUTO_HIDE_DELAY_MILLIS = 14000;
	/**
	 * Reset to true on each splash creation and cleared when the user clicks the ad.
	 */
	protected static boolean viewAd;
	protected static InterstitialAd mInterstitialAd;
	protected static AdRequest.Builder adRequestBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);

		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();

		context = this;

		viewAd = true;

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		adRequestBuilder = new AdRequest.Builder();

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mHideHandler.removeCallbacks(mHideRunnable);
				if (!activityStarted) {
					activityStarted = true;
					// MainActivity is started first and the loaded interstitial is shown right
					// after.
					context.startActivity(new Intent(context, MainActivity.class));
					mInterstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				System.out.println("###### SplashScreen onAdFailedToLoad error = " + loadAdError.toString());
				mHideHandler.removeCallbacks(mHideRunnable);
				if (!activityStarted) {
					activityStarted = true;
					startActivity(new Intent(context, MainActivity.class));
				}
			}

			@Override
			public void onAdClicked() {
				viewAd = false;
			}

			@Override
			public void onAdClosed() {
				// Requests a new ad on the same static instance after one is closed, so later code
				// can show another.
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdLeftApplication() {
			}

		});
		mInterstitialAd.loadAd(adRequestBuilder.build());

	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Start MainActivity after the delay if no ad callback has done it yet
		mHideHandler.postDelayed(mHideRunnable, AUTO_HIDE_DELAY_MILLIS);
	}

	@Override
	protected void onDestroy() {
		// A splash left before the timeout does not start MainActivity later.
		mHideHandler.removeCallbacks(mHideRunnable);
		super.onDestroy();
	}

	/**
	 * Field initializers run at construction, before onCreate, so the handler and runnable exist
	 * before any ad callback or onPostCreate uses them.
	 */
	private final Handler mHideHandler = new Handler();

	private boolean activityStarted = false;

	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mHideHandler.removeCallbacks(mHideRunnable);
			if (!activityStarted) {
				activityStarted = true;
				startActivity(new Intent(context, MainActivity.class));
			}
		}
	};
}
