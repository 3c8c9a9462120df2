/*
 * Lists the violin ringtones: each title from a string resource array becomes a RingtoneItem whose
 * file name is derived from its position, and a RingtoneAdapter shows them in a RecyclerView.
 * Preview audio lives in the adapter's static MediaPlayer, which this screen pauses in onPause,
 * restarts in onResume only if it had been playing, and stops in closeList before finishing. A
 * banner ad is loaded into a container on creation and destroyed with the screen, and onResume
 * asks AdsManager for an interstitial when it holds none.
 */
package com.solralor.violinringtones;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solralor.violinringtones.personalads.AdsManager;

import java.util.ArrayList;
import java.util.Objects;

public class RList_Ringtones extends AppCompatActivity {

    public FrameLayout adContainer;
    public RecyclerView ringtonesRecycler;
    public ViolinPreferences preferences;
    public Typeface titleTypeface;
    public String[] ringtoneTitles;

    public AdsManager adManager;

    public TextView titleText;
    public RecyclerView.LayoutManager layoutManager;
    public RingtoneAdapter ringtonesAdapter;
    /**
     * Written in onPause and read in onResume to decide whether the preview should resume.
     */
    public boolean previewPlaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ringtones_list);
        // Toolbar styles

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Throws NullPointerException if no action bar is set, which would end onCreate before the
        // list is built.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        adManager = AdsManager.getInstance(this);
        preferences = ViolinPreferences.getInstance();
        adContainer = findViewById(R.id.ad_view_container);
        // Paired with destroyBannerAd in onDestroy.
        adManager.loadBannerAd(adContainer,this,ViolinPreferences.bannerAdUnitId);

        // createFromAsset throws a RuntimeException if the font file is missing from the assets.
        titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/vsahara.ttf");

        ringtoneTitles = getResources().getStringArray(R.array.violinsrings);
        titleText = findViewById(R.id.tv_title);
        ringtonesRecycler = findViewById(R.id.recycleViewContainer);

        titleText.setTypeface(titleTypeface);

        ringtonesRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(RList_Ringtones.this);
        ringtonesRecycler.setLayoutManager(layoutManager);
        // The adapter receives items built from the titles in resource order.
        ringtonesAdapter = new RingtoneAdapter(RList_Ringtones.this, buildRingtoneItems(this, ringtoneTitles));
        ringtonesRecycler.setAdapter(ringtonesAdapter);
    }

    /**
     * Position i maps to the file name "vrings" plus i + 1, so the third title (i = 2) gets
     * "vrings3"; the titles' order must match the numbered files, every item gets type 1, and an
     * empty array gives an empty list.
     */
    public static ArrayList<RingtoneItem> buildRingtoneItems(Context context, String[] tempRingtoneTitles) {
        ArrayList<RingtoneItem> ringtones = new ArrayList<RingtoneItem>();
        for (int i = 0; i < tempRingtoneTitles.length; i++) {
            RingtoneItem ringtone = new RingtoneItem();
            ringtone.setTitle(tempRingtoneTitles[i]);
            ringtone.setFileName("vrings" + (i + 1));
            ringtone.setType(1);
            ringtones.add(ringtone);
        }
        return ringtones;
    }

    /**
     * Shared by the back key and the toolbar up arrow, so either way the static player stops
     * before the screen finishes.
     */
    public void closeList() {
        RingtoneAdapter.stopPlayback();
        finish();
    }

    @Override
    public void onBackPressed() {
        closeList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adManager.destroyBannerAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home.
            case android.R.id.home:
                closeList();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is static and shared, so leaving the screen pauses whatever the adapter is
        // playing, and remembers whether it was.
        previewPlaying = RingtoneAdapter.mediaPlayer != null && RingtoneAdapter.mediaPlayer.isPlaying();
        if (RingtoneAdapter.mediaPlayer != null)
            RingtoneAdapter.mediaPlayer.pause();
    }


    @Override
    public void onResume() {

        // Restarts the player only if it was playing when the screen paused.
        if (RingtoneAdapter.mediaPlayer != null && previewPlaying)
            RingtoneAdapter.mediaPlayer.start();

        // Same interstitial reload rule as the home screen: load only when the manager holds none.
        if (adManager.interstitialAd == null) {
            adManager.loadInterstitialAd(getApplicationContext(), ViolinPreferences.interstitialAdUnitId);
        }
        super.onResume();
    }


}
