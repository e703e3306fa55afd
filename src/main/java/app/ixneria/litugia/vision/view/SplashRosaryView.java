/*
 * Shows a splash screen with a banner ad, waits five seconds, then moves on to HolyRosaryView,
 * showing an interstitial first if one has loaded by then. onCreate initializes the ads library,
 * requests the banner and calls mInterstitial, which requests the interstitial and schedules a
 * single timer task. When the task fires it either shows the loaded ad, whose dismiss or failure
 * callback then opens the next screen, or opens that screen at once. mInterstitialAd is the state
 * shared between the load callback and the timer.
 */
package app.ixneria.litugia.vision.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.ixneria.litugia.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SplashRosaryView  extends AppCompatActivity {
    private static final long COUNTER_TIME = 5000;
    InterstitialAd interstitial;
    /**
     * Set by the load callback and read once by the timer task; an ad that loads after the timer
     * fires is never shown here.
     */
    private InterstitialAd mInterstitialAd;
    private long secondsRemaining;
    Timer waitTimer;
    private static final String LOG_TAG = "SplashBibleVision";
    /**
     * Delay before moving on, in seconds; Timer.schedule takes milliseconds, so the value is
     * multiplied by 1000 and 5 becomes 5000.
     */
    private int secondsDelayed = 5;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
        // The completion listener is empty, so nothing waits for initialization before the ads
        // below are requested.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        bannerView();
        mInterstitial();
	}
    // After the delay, show the interstitial if loaded, otherwise go straight on
    private void mInterstitial() {

        requestNewInterstitial();

        // A Timer runs its task on a background thread, so the work is posted to the UI thread,
        // where showing an ad and starting an activity must happen.
        waitTimer = new Timer();
        waitTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mInterstitialAd != null)
                            mInterstitialAd.show(SplashRosaryView.this);
                        else {
                            startActivity();
                        }
                    }
                });
            }
        }, secondsDelayed * 1000 );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left or recreated within the delay opens nothing; the new one has its own timer.
        waitTimer.cancel();
    }


    /**
     * Loading is asynchronous; until onAdLoaded runs, mInterstitialAd stays null and the timer
     * takes the direct path.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("onAdLoaded", "onAdLoaded");

                        interstitialAd
                                .setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // The next screen opens only after the ad closes or fails
                                        // to show, so the ad is seen before the splash is left.
                                        mInterstitialAd = null;
                                        Log.e("TAG --","The ad was dismissed.");
                                        startActivity();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(
                                            final AdError adError) {
                                        mInterstitialAd = null;
                                        Log.e("TAG *","The ad failed to show."
                                        );
                                        startActivity();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.e("TAG -","The ad was shown.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("TAG +",loadAdError.getMessage());
                        // A failed load leaves mInterstitialAd null, so the timer opens the next
                        // screen directly.
                        mInterstitialAd = null;

                        String message = String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(),
                                loadAdError.getMessage());
                    }
                });
    }
    private void bannerView(){
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("ABCDEF012345"))
                        .build());

        // The request goes out right after the test-device setting, so that setting applies to it.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    // Returns true when there is no usable active connection
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            return false;
        }
        return true;
    }

	
/**
 * Overloads Activity.startActivity with no arguments. finish removes the splash from the back
 * stack, so Back from HolyRosaryView does not return to it.
 */
public void startActivity(){
	   Intent nextScreen = new Intent(getApplicationContext(), HolyRosaryView.class);
        startActivity(nextScreen);
		finish();
	   }
}
