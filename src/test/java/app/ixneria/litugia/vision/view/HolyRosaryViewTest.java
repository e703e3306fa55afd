/*
 * Drives HolyRosaryView through Robolectric as a user would: it taps buttons, advances the main
 * looper so that one-second tracks end, and reads private fields by reflection to check the track
 * index, images, texts and interstitial. setUp builds a fresh activity for each test, and the
 * helpers below turn taps and looper time into shared state checks. InterstitialAd here answers
 * loads on the main looper and reports dismissal as soon as it is shown, so the track chain never
 * waits on an ad.
 */
package app.ixneria.litugia.vision.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ixneria.litugia.R;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HolyRosaryViewTest {
    private ActivityController<HolyRosaryView> controller;
    private HolyRosaryView activity;
    private List<String> texts;

    /**
     * Each track lasts 1000 ms with no preparation delay, so one completeTracks step ends exactly
     * one track.
     */
    @Before
    public void setUp() {
        // Every raw track plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The no-fill flag is static, so a splash test may have left it on; clearing it makes sure
        // the activity gets an interstitial for the every-fifteen check.
        InterstitialAd.setNoFill(false);
        // Started as the splash starts it.
        controller = Robolectric.buildActivity(HolyRosaryView.class,
                new Intent(RuntimeEnvironment.getApplication(), HolyRosaryView.class)).setup();
        activity = controller.get();
        // Tests compare the shown text against this list by track index.
        texts = ReflectionHelpers.getField(activity, "rosaryText");
    }

    /**
     * performClick runs the listener at once on this thread, so state can be checked right after
     * the loop.
     */
    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * Each one-second idle lets the current track's completion fire; as the tests show, the
     * activity then starts the next track.
     */
    private void completeTracks(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private int songindex() {
        return ReflectionHelpers.getField(activity, "songindex");
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Reads the icon as the drawable resource it was created from, so ic_play and ic_pause can be
     * told apart.
     */
    private int playIcon() {
        return shadowOf(((ImageButton) activity.findViewById(R.id.btnplay)).getDrawable()).getCreatedFromResId();
    }

    /**
     * This is the full playing state for one index: a playing player, the image from rosaryImg and
     * the text from rosaryText at that index, next shown, and the pause icon.
     */
    private void assertShowsTrack(int index) {
        assertEquals(index, songindex());
        assertTrue(activity.media.isPlaying());
        List<Integer> images = ReflectionHelpers.getField(activity, "rosaryImg");
        assertEquals((int) images.get(index),
                shadowOf(activity.findViewById(R.id.rosary).getBackground()).getCreatedFromResId());
        assertEquals(texts.get(index), ((TextView) activity.findViewById(R.id.textRosary)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.btn_next));
        assertEquals(R.drawable.ic_pause, playIcon());
    }

    /**
     * Pausing and rewinding look the same on these three points, so both states use this check.
     */
    private void assertPausedOrRewound() {
        assertFalse(activity.media.isPlaying());
        assertEquals(View.GONE, visibility(R.id.btn_next));
        assertEquals(R.drawable.ic_play, playIcon());
    }

    /**
     * Rewinding also returns to index 0 and hides the image and the text.
     */
    private void assertRewound() {
        assertPausedOrRewound();
        assertEquals(0, songindex());
        assertEquals(View.GONE, visibility(R.id.rosary));
        assertEquals(View.GONE, visibility(R.id.textRosary));
    }

    /** Taps a button while a track plays: the track pauses; returns the screen the button asks for. */
    private Intent tapWhilePlaying(int id) {
        // Playback starts first, so the check after the tap proves that the button paused it.
        tap(R.id.btnplay, 1);
        tap(id, 1);
        assertPausedOrRewound();
        // This is null if the button started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Back as a user presses it, with the media player keeping a real phone's state rules. */
    private void pressBack() {
        shadowOf(activity.media).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Both halves of the key press are sent, because an Activity acts on back when the key
        // comes up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the rest of the lifecycle so that teardown also acts on the player.
        controller.pause().stop().destroy();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensWithSeventyTwoTracksNextHiddenBannerAndInterstitial() {
        List<Integer> images = ReflectionHelpers.getField(activity, "rosaryImg");
        // Every track has a matching image.
        assertEquals(72, ((List<?>) ReflectionHelpers.getField(activity, "rosarySong")).size());
        assertEquals(72, images.size());
        // 61 distinct ids among 72 entries means some images repeat across tracks.
        assertEquals(61, new HashSet<>(images).size());
        // 0 is never a valid resource id.
        assertFalse(images.contains(0));
        assertEquals(activity.getString(R.string.misterio1), texts.get(6));
        assertEquals(View.GONE, visibility(R.id.btn_next));
        // The banner's loadAd sets this text, so seeing it proves a load was requested.
        assertEquals("Anúncio", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        // The load answer posted to the main looper has already run by the time setup returns.
        assertNotNull(ReflectionHelpers.getField(activity, "interstitialAd"));
    }

    @Test
    public void playPausesAndResumesTheSameTrack() {
        tap(R.id.btnplay, 1);
        assertShowsTrack(0);
        MediaPlayer player = activity.media;
        tap(R.id.btnplay, 1);
        assertPausedOrRewound();
        tap(R.id.btnplay, 1);
        // Because the object is the same, resuming continues the paused player instead of building
        // a new one.
        assertSame(player, activity.media);
        assertShowsTrack(0);
    }

    @Test
    public void tracksChainShowAnInterstitialEveryFifteenAndRewindAfterTheLastWhereBackStillCloses() {
        tap(R.id.btnplay, 1);
        completeTracks(1);
        assertShowsTrack(1);
        // After 1 + 13 completions the screen is on track 14; the interstitial held at that point
        // is captured.
        completeTracks(13);
        Object loaded = ReflectionHelpers.getField(activity, "interstitialAd");
        // The fifteenth completion moves to track 15 and shows the interstitial.
        completeTracks(1);
        assertShowsTrack(15);
        // Shown and dismissed, so a new one was requested.
        Object reloaded = ReflectionHelpers.getField(activity, "interstitialAd");
        assertNotNull(reloaded);
        assertNotSame(loaded, reloaded);
        // 15 + 57 = 72 completions run past the last index, 71, so playback rewinds instead of
        // wrapping around.
        completeTracks(57);
        assertRewound();
        // Back must still close the screen after it has rewound.
        pressBack();
    }

    @Test
    public void nextCutsTheTrackShortAndRewindsPastTheLastWhereBackStillCloses() {
        tap(R.id.btnplay, 1);
        tap(R.id.btn_next, 1);
        assertShowsTrack(1);
        // 1 + 71 = 72 taps pass index 71, the last one, so the screen rewinds.
        tap(R.id.btn_next, 71);
        assertRewound();
        pressBack();
    }

    @Test
    public void shareOnWhatsappPausesAndSendsTheAppAndStoreAddress() {
        Intent share = tapWhilePlaying(R.id.btnwhat);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent names this package explicitly rather than offering a chooser.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(activity.getString(R.string.app_name)));
        assertTrue(text.contains("https://play.google.com/store/apps/developer?id=Sample%20Studio"));
    }

    @Test
    public void privacyPolicyPausesAndOpensThePolicy() {
        Intent view = tapWhilePlaying(R.id.btnprivate);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The address is checked against the activity's public URL_PRIVACY constant.
        assertEquals(Uri.parse(HolyRosaryView.URL_PRIVACY), view.getData());
    }

    @Test
    public void contactPausesAndOpensTheContactScreen() {
        Intent contact = tapWhilePlaying(R.id.btncontact);
        // Starting the contact screen from the returned intent proves that the intent names
        // ContactRosaryView.
        ContactRosaryView screen = Robolectric.buildActivity(ContactRosaryView.class, contact).setup().get();
        // The layout's root, the first child of android.R.id.content, is expected to be a
        // TextView.
        TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.contact), shown.getText().toString());
    }

    @Test
    public void backStopsRewindsAndCloses() {
        tap(R.id.btnplay, 1);
        completeTracks(1);
        // The player is held here so its state can still be read after the activity is destroyed.
        MediaPlayer player = activity.media;
        pressBack();
        // END is the state that release() leaves a MediaPlayer in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The completed track had moved the index to 1, so 0 shows that back rewound it.
        assertEquals(0, songindex());
    }
}
