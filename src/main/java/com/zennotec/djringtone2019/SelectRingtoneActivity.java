/*
 * Lets the user pick one DJ song title from a set of tappable text views and then go on to the
 * finishing screen, showing an interstitial ad in between when one is ready. Each tap copies that
 * view's text into edthello, so edthello always holds the most recent choice. The next button
 * checks that choice, publishes it through the static RingtoneActivity.ring field and builds the
 * intent to RingtoneDoneActivity. The intent field is shared between that click handler and the ad
 * listener, which starts the activity once a shown ad is closed.
 */
package com.zennotec.djringtone2019;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * All views are bound and all listeners attached inside onCreate, so no click handler can run
 * before the fields it reads are set.
 */
public class SelectRingtoneActivity extends AppCompatActivity {
    /**
     * A single interstitial is reused for the activity's lifetime and reloaded after each close,
     * so a later press of next can show an ad again.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the current selection; its text is the only input the next button reads.
     */
    private TextView edthello;
    /**
     * Twenty-five choice views, each with an identical handler that copies its own text into
     * edthello.
     */
    private TextView one, two, three, one1, two1, three1, one2, two2, three2, one3, two3, three3, one4, two4, three4,
            one5, two5, three5, one6, two6, three6, one7, two7, three7, three8;
    private final String TAG = "ADD";
    private TextView next;
    /**
     * Assigned only by the next button, just before an ad is shown or the activity is started, and
     * read again in onAdClosed; it stays null until the first valid press.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_select);


        // The ad is created and its first request sent as soon as the screen opens, which gives it
        // time to load before the user presses next.
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id is read from a static on RingtoneActivity rather than defined here.
        mInterstitialAd.setAdUnitId(RingtoneActivity.AdmobAdId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Only onAdClosed has behaviour; a failed load is ignored, which just means isLoaded stays
        // false and next falls back to starting the activity directly.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // A fresh request is made before leaving, because an interstitial can be shown
                // only once per load.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // intent is non-null here because show is only called from the next handler after
                // intent has been assigned.
                SelectRingtoneActivity.this.startActivity(intent);
            }


        });
        edthello = findViewById(R.id.edthello);
        // Each choice follows the same pattern of binding then attaching a listener; tapping one
        // and then two leaves two's text in edthello, since each tap overwrites rather than
        // appends.
        one = findViewById(R.id.one);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(one.getText().toString());
            }
        });
        two = findViewById(R.id.two);
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(two.getText().toString());
            }
        });
        three = findViewById(R.id.three);
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(three.getText().toString());
            }
        });
        one1 = findViewById(R.id.one1);
        one1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(one1.getText().toString());
            }
        });
        two1 = findViewById(R.id.two1);
        two1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(two1.getText().toString());
            }
        });
        three1 = findViewById(R.id.three1);
        three1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(three1.getText().toString());
            }
        });
        one2 = findViewById(R.id.one2);
        one2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(one2.getText().toString());
            }
        });
        two2 = findViewById(R.id.two2);
        two2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(two2.getText().toString());
            }
        });
        three2 = findViewById(R.id.three2);
        three2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(three2.getText().toString());
            }
        });
        one3 = findViewById(R.id.one3);
        one3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(one3.getText().toString());
            }
        });
        two3 = findViewById(R.id.two3);
        two3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(two3.getText().toString());
            }
        });
        three3 = findViewById(R.id.three3);
        three3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(three3.getText().toString());
            }
        });
        one4 = findViewById(R.id.one4);
        one4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(one4.getText().toString());
            }
        });
        two4 = findViewById(R.id.two4);
        two4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(two4.getText().toString());
            }
        });
        three4 = findViewById(R.id.three4);
        three4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(three4.getText().toString());
            }
        });
        one5 = findViewById(R.id.one5);
        one5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(one5.getText().toString());
            }
        });
        two5 = findViewById(R.id.two5);
        two5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(two5.getText().toString());
            }
        });
        three5 = findViewById(R.id.three5);
        three5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(three5.getText().toString());
            }
        });
        one6 = findViewById(R.id.one6);
        one6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(one6.getText().toString());
            }
        });
        two6 = findViewById(R.id.two6);
        two6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(two6.getText().toString());
            }
        });
        three6 = findViewById(R.id.three6);
        three6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(three6.getText().toString());
            }
        });
        one7 = findViewById(R.id.one7);
        one7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(one7.getText().toString());
            }
        });
        two7 = findViewById(R.id.two7);
        two7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(two7.getText().toString());
            }
        });
        three7 = findViewById(R.id.three7);
        three7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(three7.getText().toString());
            }
        });
        // three8 is the single choice outside the numbered groups of three but behaves like the
        // rest.
        three8 = findViewById(R.id.three8);
        three8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edthello.setText(three8.getText().toString());
            }
        });
        // The confirm button is the only place the selection is validated and passed on.
        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only plain space characters are removed before the test, so a selection of "   "
                // counts as empty and shows the toast, while "DJ Mix" becomes "DJMix" and passes.
                if (edthello.getText().toString().replace(" ", "").equals("")) {
                    Toast.makeText(SelectRingtoneActivity.this, "First Select Any One DJ Song", Toast.LENGTH_SHORT).show();
                } else {
                    // The original text, spaces included, is handed over through a static field,
                    // so the next screen must read it from RingtoneActivity; the intent built
                    // below carries no extras.
                    RingtoneActivity.ring = edthello.getText().toString();
                    // The intent is stored in the field rather than a local so that onAdClosed can
                    // start the same screen later.
                    intent = new Intent(SelectRingtoneActivity.this, RingtoneDoneActivity.class);
                    // When the ad is shown, the next screen is opened from onAdClosed.
                    if (mInterstitialAd.isLoaded()) {
                        // Navigation is deferred until the ad closes, where the next ad is also
                        // requested.
                        mInterstitialAd.show();
                    } else {

                        // Runs when the ad is still loading or failed; navigation happens at once
                        // and no new load is requested here, so the request from onCreate or from
                        // the last close stays the only one pending.
                        startActivity(intent);
                    }
                }
            }
        });

    }
}
