/*
 * Plays a fixed sequence of 72 audio tracks, each shown with its own image and text, and lets the
 * user start, pause, resume and skip through them. popularRosary fills three parallel lists once
 * in onCreate, and songindex selects the same position in all three. status records whether the
 * shared MediaPlayer in media is absent, playing or paused. soundChapter acts on status, while
 * onCompletion and next release the finished player, advance songindex and call back into
 * soundChapter until index 72, where everything returns to the start. Banner and interstitial ads
 * load alongside, and an interstitial is offered every fifteenth track.
 */
package app.ixneria.litugia.vision.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ixneria.litugia.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HolyRosaryView extends AppCompatActivity implements OnCompletionListener {

    /**
     * Opened through an ACTION_VIEW intent from the btnprivate case of onclickRosary.
     */
    public static final String URL_PRIVACY = "http://developer.example/politicadeprivacidade.htm";
    /**
     * Values of status: NOVO means no player for the current track, INICIADO playing, PAUSADO
     * paused, PARADO stop and rewind.
     */
    private static final int NOVO = 0,INICIADO=1,PAUSADO=2,PARADO=3;
	/**
	 * Holds a string resource id, not the unit id itself; loadAd resolves it with getString.
	 */
	private static final int AD_UNIT_ID =  R.string.interstitial_ad_unit_id;
    /**
     * Starts at NOVO, so the first press of btnplay creates the player for songindex 0.
     */
    private int status = NOVO;
    /**
     * Indexed by the decade counter d in popularRosary, so its five entries supply the text of the
     * second step of each of the five decades.
     */
    private static int misterioStr[] = {R.string.misterio1,
            R.string.misterio2,
            R.string.misterio3,
            R.string.misterio4,
            R.string.misterio5};
    private int [] rosarymister = {R.drawable.holy2,
            R.drawable.holy3,
            R.drawable.holy4,
            R.drawable.holy5,
            R.drawable.holy6};

    /**
     * Paired with misterioStr by the same index d; both need five entries because the decade loop
     * reads d from 0 to 4.
     */
    private static int misterioSongs[] = {R.raw.primeiro,
            R.raw.segundo,
            R.raw.terceiro,
            R.raw.quarto,
            R.raw.quinto};

    /**
     * Replaced by a new player for every track in soundChapter; the old one is released first in
     * onCompletion or next.
     * An idle player is released in soundChapter before it is replaced, the last in onDestroy.
     * After the last track a new idle player stands in, as at the start.
     */
    MediaPlayer media = new MediaPlayer();
    /**
     * rosaryImg, rosarySong and rosaryText are parallel: entry i of each belongs to track i.
     * popularRosary must add to all three for every step so they keep the same length of 72.
     */
    private List<Integer> rosaryImg;
    private List<Integer> rosarySong;
    private List<String> rosaryText;
    /**
     * Position of the loaded track in the parallel lists, valid from 0 to 71; it is reset to 0
     * whenever the sequence ends or playback is stopped.
     */
    private int songindex = 0;
  private AdView adView;
	private InterstitialAd interstitialAd;
    /**
     * Appended to the share text in sharedWhatsapp.
     */
    private static final String urlPlay = "https://play.google.com/store/apps/developer?id=Sample%20Studio";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rosary);
		// soundChapter shows this button when a track starts or resumes, and every pause or reset
		// hides it, so next is reachable only during playback.
		findViewById(R.id.btn_next).setVisibility(View.GONE);
        // The lists must be filled before any play press, since soundChapter reads them by
        // songindex.
        popularRosary();
         bannerView();
		loadAd();
	}

	/**
	 * Keeps at most one loaded interstitial in interstitialAd; it stays null while nothing is
	 * ready, so showInterstitial shows nothing.
	 */
	public void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loading is asynchronous; the callback below runs later, so interstitialAd stays null
		// until then.
		InterstitialAd.load(this, getString(AD_UNIT_ID), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(final InterstitialAd interstitialAd) {
				// The interstitialAd reference will be null until
				// an ad is loaded
				HolyRosaryView.this.interstitialAd = interstitialAd;
				Log.i("TAG", "onAdLoaded");

				interstitialAd
						.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// After dismissal a new ad is requested at once so one can be
								// ready for the next fifteen-track mark; a failed show only clears
								// the reference and requests nothing.
								HolyRosaryView.this.interstitialAd = null;
								Log.d("TAG", "The ad was dismissed.");
                                loadAd();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(
									final AdError adError) {
								HolyRosaryView.this.interstitialAd = null;
								Log.d("TAG", "The ad failed to show."
								);
							}

							@Override
							public void onAdShowedFullScreenContent() {
								Log.d("TAG", "The ad was shown.");
							}
						});
			}

			@Override
			public void onAdFailedToLoad(final LoadAdError loadAdError) {
				Log.i("TAG", loadAdError.getMessage());
				// Reset the interstitialAd reference
				HolyRosaryView.this.interstitialAd = null;

				final String message = String.format(
						"domain: %s, code: %d, message: %s",
						loadAdError.getDomain(), loadAdError.getCode(),
						loadAdError.getMessage());
			}
		});
	}

	private void showInterstitial() {
        // Only a loaded ad that has not yet been shown is shown; its callbacks clear the reference
        // after dismissal or a failed show, so the same ad is not shown twice.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
	}
    private void bannerView(){

        // Marks the listed device as a test device before the banner request, so requests from
        // that device receive test ads.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("ABCDEF012345"))
                        .build());

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
	// Returns true when there is no usable active connection
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// All three checks must pass for a connection to count; getActiveNetworkInfo returns null
		// when there is no default network.
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
			return false;
		}
		return true;
	}

    /**
     * Resolves a drawable id from its name; getIdentifier returns 0 when the package has no
     * drawable of that name.
     */
    private int bitInt(String img){
       return getResources().getIdentifier(img, "drawable", getPackageName());
    }


    /**
     * Builds 72 steps in order: an opening, one Pai nosso and three Ave Maria (5 steps), then five
     * decades of 13 steps each (Glória, the decade's mystery, an offering and ten repeats), then a
     * closing Glória and a final prayer. That gives 5 + 65 + 2 = 72, the count at which
     * onCompletion and next stop.
     */
    public void popularRosary() {
        rosaryImg = new ArrayList<>();
        rosarySong = new ArrayList<Integer>();
        rosaryText = new ArrayList<String>();
        // cont builds the drawable name holyN. It rises once per step, except that the first three
        // steps of each decade share one image. The names therefore run from holy1 to holy60, and
        // the last two steps share holy61.
        int cont = 1;
        rosarySong.add(R.raw.inicio);
        rosaryText.add("Em nome do Pai, do Filho e do Espírito Santo. Amém.\nOh! Jesus misericordioso, Divino Redentor!\nTende misericórdia de nós e do mundo inteiro..");
        rosaryImg.add(bitInt("holy"+cont));
        rosarySong.add(R.raw.painosso);
        cont++;
        rosaryText.add("Pai nosso, que estás nos céus, santificado seja o Vosso nome.\nVenha a nós o Vosso Reino.\nSeja feita a Vossa vontade, assim na Terra como no Céu.\nO pão nosso de cada dia nos daí hoje...");
        rosaryImg.add(bitInt("holy"+cont));
        for (int c = 0; c < 3; c++) {
            rosarySong.add(R.raw.avemaria);
            cont++;
            rosaryText.add("Pai Eterno! Tende misericórdia de nós.\nPelo sangue de Jesus Cristo. Vosso Único Filho, tende misericórdia de nósAve Maria cheia de graça, o Senhor é convosco, bendita sois Vós entre as mulheres, e bendito é o fruto do vosso ventre, Jesus.\nSanta Maria, Mãe de Deus, rogai por nós pecadores, agora e na hora da nossa morte. Amém.");
            rosaryImg.add(bitInt("holy"+cont));
        }

        // Each pass adds 13 steps. With d = 0, cont becomes 6, so the Glória, mystery and offering
        // all show holy6, and the ten repeats show holy7 to holy16.
        for (int d = 0; d < 5; d++) {
            cont++;

            rosaryImg.add(bitInt("holy"+cont));
            rosarySong.add(R.raw.gloria);
            rosaryText.add("Glória ao Pai, ao filho ao espirito santo.");

            rosaryImg.add(bitInt("holy"+cont));
            rosarySong.add(misterioSongs[d]);
            rosaryText.add(getString(misterioStr[d]));

            rosaryImg.add(bitInt("holy"+cont));
            rosarySong.add(R.raw.misterios);
            rosaryText.add("Pai Eterno: eu Vos ofereço as Santas Chagas de Nosso Senhor Jesus Cristo,\nPara curar as de nossas almas.");

            for (int c = 0; c < 10; c++) {
                cont++;

                rosarySong.add(R.raw.misterio);
                rosaryText.add("Meu Jesus perdão e misericórdia!\nPelos méritos de Vossas Santas Chagas.");
                rosaryImg.add(bitInt("holy"+cont));
            }

        }

        // cont is 60 after the last decade, so both closing steps show holy61.
        cont++;
        rosaryImg.add(bitInt("holy"+cont));
        rosarySong.add(R.raw.gloria);
        rosaryText.add("Glória ao Pai, ao filho ao espirito santo.");

        rosaryImg.add(bitInt("holy"+cont));
        rosarySong.add(R.raw.salverainha);
        rosaryText.add("D – Ó Sangue e Água que jorrastes do Coração de Jesus como fonte de misericórdia para nós.\nEu confio em Vós!\nEterno Pai, eu vos ofereço o Corpo, Sangue, Alma e Divindade de Vosso diletíssimo Filho, Nosso Senhor Jesus Cristo, em expiação dos nossos pecados, das almas e do mundo inteiro. ");

    }

    /**
     * Sends a plain-text share intent limited to the named package, and pauses a playing track
     * first so the audio stops while the other app is in front.
     */
    public void sharedWhatsapp(){
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_TEXT,"Estou rezando o  "+getString(R.string.app_name)+"\n Baixa Gratis "+urlPlay);
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        if(status == INICIADO) {
            media.pause();
            status = PAUSADO;
        }
        startActivity(share);
    }

	/**
	 * Works as the play/pause toggle: each call moves status one step. NOVO goes to INICIADO by
	 * creating and starting the track at songindex, INICIADO goes to PAUSADO, PAUSADO goes back to
	 * INICIADO, and PARADO goes to NOVO with the index rewound.
	 */
	public void soundChapter() {
		try {
			// NOVO means no player is ready for songindex, so a new one is created. The ad
			// check fires at indexes 15, 30, 45 and 60.
			if (status == NOVO) {
                // Show an interstitial every 15 tracks
                if(songindex>1&&songindex%15==0)
                    showInterstitial();
                
				// The current player is released before media is reassigned, so no earlier
				// instance keeps its resources.
				media.release();
				// MediaPlayer.create returns an already prepared player for the raw resource, so
				// start can follow at once.
				media = MediaPlayer.create(getApplicationContext(),
						rosarySong.get(songindex));
				media.start();
				status = INICIADO;
				findViewById(R.id.rosary).setVisibility(View.VISIBLE);
				findViewById(R.id.rosary)
						.setBackgroundResource(rosaryImg.get(songindex));
                findViewById(R.id.textRosary).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textRosary))
                        .setText(rosaryText.get(songindex));

                findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
				((ImageButton) findViewById(R.id.btnplay))
						.setImageResource(R.drawable.ic_pause);

				// Completion advances the index and calls back into this method with status NOVO, so
				// the tracks chain on their own.
				media.setOnCompletionListener(this);
			} else if (status == INICIADO) {
				// The player is kept, not released, so PAUSADO can resume from the same position.
				media.pause();
				status = PAUSADO;
				((ImageButton) findViewById(R.id.btnplay))
						.setImageResource(R.drawable.ic_play);
                findViewById(R.id.btn_next).setVisibility(View.GONE);
			}

			else if (status == PAUSADO) {
				media.start();
				media.setOnCompletionListener(this);
				status = INICIADO;
				((ImageButton) findViewById(R.id.btnplay))
						.setImageResource(R.drawable.ic_pause);
                findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
			}

			else if (status == PARADO) {
				// Stops without releasing; the next call, now in NOVO, releases this player before
				// creating track 0.
				media.stop();
                songindex = 0;
				status = NOVO;
                findViewById(R.id.rosary).setVisibility(View.GONE);
                findViewById(R.id.textRosary).setVisibility(View.GONE);
				((ImageButton) findViewById(R.id.btnplay))
						.setImageResource(R.drawable.ic_play);
                findViewById(R.id.btn_next).setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Recovery happens only if the player is still playing: playback stops and the screen
			// returns to its start state. Otherwise status, songindex and the screen stay as they
			// were.
			if (media.isPlaying()) {
				media.stop();
				status = NOVO;
                songindex = 0;
                findViewById(R.id.rosary).setVisibility(View.GONE);
                findViewById(R.id.textRosary).setVisibility(View.GONE);
				((ImageButton) findViewById(R.id.btnplay))
						.setImageResource(R.drawable.ic_play);
                findViewById(R.id.btn_next).setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The finished player is released before the next one is created. status is set to NOVO first
		// so soundChapter builds a new player.
		status = NOVO;
		media.stop();
		media.release();
        songindex++;
		// Index 72 is one past the last of the 72 steps, so the sequence ends here. An idle player
		// stands in, the screen returns to its start, and the next play press begins again at
		// track 0.
		if (songindex==72){
			status = NOVO;
			songindex = 0;
			media = new MediaPlayer();
            findViewById(R.id.rosary).setVisibility(View.GONE);
            findViewById(R.id.textRosary).setVisibility(View.GONE);
            ((ImageButton) findViewById(R.id.btnplay))
                    .setImageResource(R.drawable.ic_play);
            findViewById(R.id.btn_next).setVisibility(View.GONE);
		}
		else{
		soundChapter();
		}
	}

	/**
	 * Dispatches on the clicked view's id. Each branch that leaves the screen for another app or
	 * activity first pauses a playing track and shows the play icon, so resuming afterwards takes
	 * a press of btnplay, which finds status PAUSADO.
	 */
	public void onclickRosary(View view) {
		switch (view.getId()) {
		case R.id.btnplay:
			soundChapter(); break;
        case R.id.btn_next:
            next(); break;
		case R.id.btnwhat:
			if (status == INICIADO) {
				media.pause();
				status = PAUSADO;
                ((ImageButton) findViewById(R.id.btnplay))
                        .setImageResource(R.drawable.ic_play);
                findViewById(R.id.btn_next).setVisibility(View.GONE);
			}
			// sharedWhatsapp repeats the INICIADO check, which no longer matches after the pause
			// above, so the track is not paused twice.
			sharedWhatsapp();
			break;
        case R.id.btnprivate:
            if (status == INICIADO) {
                media.pause();
                status = PAUSADO;
                ((ImageButton) findViewById(R.id.btnplay)).setImageResource(R.drawable.ic_play);
                findViewById(R.id.btn_next).setVisibility(View.GONE);
            }
            Intent  intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(URL_PRIVACY));
            startActivity(intent);
            break;
		case R.id.btncontact:
			if (status == INICIADO) {
				media.pause();
				status = PAUSADO;
			}
            ((ImageButton) findViewById(R.id.btnplay))
                    .setImageResource(R.drawable.ic_play);
            findViewById(R.id.btn_next).setVisibility(View.GONE);
			Intent nextScreen = new Intent(getApplicationContext(),
					ContactRosaryView.class);
			startActivity(nextScreen);
			
			break; 
			
		}
	}

    /**
     * Skips the rest of the current track in the same way onCompletion ends it. The player is
     * released and songindex advances; at 72 the sequence ends, otherwise soundChapter starts the
     * following track because status is already NOVO.
     */
    private void next() {
        status = NOVO;
        media.stop();
        media.release();
        songindex++;
        if (songindex==72){
            status = NOVO;
            songindex = 0;
            media = new MediaPlayer();
            findViewById(R.id.rosary).setVisibility(View.GONE);
            findViewById(R.id.textRosary).setVisibility(View.GONE);
            findViewById(R.id.btn_next).setVisibility(View.GONE);
            ((ImageButton) findViewById(R.id.btnplay))
                    .setImageResource(R.drawable.ic_play);
            findViewById(R.id.btn_next).setVisibility(View.GONE);
        }
        else{
            soundChapter();
        }
    }


    @Override
	public void onBackPressed() {
		// super is not called; stopAndClose ends the activity itself.
		stopAndClose();

	}

	/**
	 * State is reset only when a track is playing; a paused player is left as it is until
	 * onDestroy frees it.
	 */
	private void stopAndClose() {
		if (media.isPlaying()) {
			media.stop();
			status = NOVO;
            songindex = 0;
            findViewById(R.id.rosary).setVisibility(View.GONE);
            findViewById(R.id.textRosary).setVisibility(View.GONE);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (media != null) {
            media.stop();
            media.release();
        }
	}
}
