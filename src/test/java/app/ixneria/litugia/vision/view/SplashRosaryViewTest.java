/*
 * Checks the splash screen in real time: after at least five seconds it opens HolyRosaryView,
 * through the interstitial when one loaded and straight away when none did, and then finishes. Its
 * timer counts wall-clock time and posts work to the main looper, so waitForNextScreen alternates
 * sleeping and idling until a start appears. One test rebuilds the splash within the delay, and
 * the last compares isOnline on both screens across three network states.
 */
package app.ixneria.litugia.vision.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ixneria.litugia.R;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashRosaryViewTest {

    /** Waits for the splash's timer in real time, running what it posts, until it opens a screen. */
    static Intent waitForNextScreen(SplashRosaryView splash) throws InterruptedException {
        // 150 rounds of 100 ms allow up to 15 seconds, three times the expected delay, before null
        // is returned.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(100);
            // Idling runs the posted work, including the interstitial's load answer and the screen
            // start.
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private void opensRosaryAfterDelay(boolean noFill, boolean throughInterstitial) throws InterruptedException {
        // The flag is static and stays set for later tests in the same process.
        InterstitialAd.setNoFill(noFill);
        long start = System.currentTimeMillis();
        SplashRosaryView splash = Robolectric.buildActivity(SplashRosaryView.class).setup().get();
        assertEquals("Anúncio", ((AdView) splash.findViewById(R.id.adView)).getText().toString());
        // Nothing may open before the timer fires.
        assertNull(shadowOf(splash).getNextStartedActivity());

        Intent next = waitForNextScreen(splash);
        assertNotNull(next);
        // The elapsed wall-clock time proves that the delay was not skipped.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertEquals(HolyRosaryView.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A log under tag "TAG --" appears exactly when the interstitial path was taken.
        assertEquals(throughInterstitial, !ShadowLog.getLogsForTag("TAG --").isEmpty());
    }

    @Test
    public void opensRosaryThroughTheLoadedInterstitialAfterFiveSeconds() throws InterruptedException {
        opensRosaryAfterDelay(false, true);
    }

    @Test
    public void opensRosaryStraightAwayWhenNoInterstitialLoaded() throws InterruptedException {
        opensRosaryAfterDelay(true, false);
    }

    @Test
    public void rotatingWithinTheDelayOpensRosaryOnlyOnce() throws InterruptedException {
        InterstitialAd.setNoFill(true);
        ActivityController<SplashRosaryView> controller = Robolectric.buildActivity(SplashRosaryView.class).setup();
        // recreate destroys and rebuilds the activity within the delay, as a rotation does.
        controller.recreate();
        assertNotNull(waitForNextScreen(controller.get()));
        // A further second gives any other timer time to fire; none of them may start another
        // screen.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void isOnlineIsTrueOnlyWithoutAUsableConnectionOnBothScreens() {
        InterstitialAd.setNoFill(false);
        SplashRosaryView splash = Robolectric.buildActivity(SplashRosaryView.class).setup().get();
        // Cancelling the timer keeps the splash from opening a screen during these checks.
        splash.waitTimer.cancel();
        HolyRosaryView rosary = Robolectric.buildActivity(HolyRosaryView.class).setup().get();
        // Both screens read this same service, so one shadow setting drives both.
        ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, both screens report true.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(splash.isOnline());
        assertTrue(rosary.isOnline());

        // A network that is present but disconnected still gives true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertTrue(splash.isOnline());
        assertTrue(rosary.isOnline());

        // Only a connected network gives false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(splash.isOnline());
        assertFalse(rosary.isOnline());
    }
}
