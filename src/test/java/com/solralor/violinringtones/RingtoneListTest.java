/*
 * Robolectric tests for the ringtone list screen: its rows, the row tap that opens the player,
 * previews, leaving, the banner ad and the static item builder. Previews go through
 * RingtoneAdapter.mediaPlayer, a static field shared by all rows and screens. Tests therefore
 * check that it goes back to null wherever playback should end. openList reopens the screen where
 * a test needs a fresh one.
 */
package com.solralor.violinringtones;

import static com.solralor.violinringtones.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListTest {
    private ActivityController<RList_Ringtones> controller;
    private RList_Ringtones list;

    @Before
    public void openList() {
        // Clips report 2 s with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        controller = Robolectric.buildActivity(RList_Ringtones.class).setup();
        list = controller.get();
    }

    private RecyclerView.ViewHolder row(int position) {
        // Running 20 ms of posted work lets the recycler lay out and bind before the holder is
        // looked up; an unbound position gives null.
        Screens.idle(20);
        return list.ringtonesRecycler.findViewHolderForAdapterPosition(position);
    }

    private void tapPlay(int position) {
        row(position).itemView.findViewById(R.id.iv_ringtone_play).performClick();
    }

    @Test
    public void listShowsTitlesAndRowOpensPlayer() {
        // Three rows are laid out.
        assertEquals(3, list.ringtonesRecycler.getChildCount());
        assertEquals("Violin Serenade", ((TextView) row(1).itemView.findViewById(R.id.tv_ringtone_title)).getText().toString());

        // A preview is playing when a row opens the player; opening it stops the preview and
        // clears the shared player.
        tapPlay(0);
        row(1).itemView.performClick();
        assertNull(RingtoneAdapter.mediaPlayer);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(Playrings_violin.class.getName(), open.getComponent().getClassName());
        assertEquals("Violin Serenade", open.getStringExtra("title"));
        assertEquals("vrings2", open.getStringExtra("fnameis"));
        assertEquals("2", open.getStringExtra("fileno"));
        // Opening that intent as the player shows the extras parse: the number string becomes 2
        // and vrings2 names the raw resource.
        Playrings_violin player = Robolectric.buildActivity(Playrings_violin.class, open).setup().get();
        assertEquals(2, player.fileNumber);
        assertEquals(R.raw.vrings2, player.resourceId);
    }

    @Test
    public void previewTogglesAndReplacesInSharedPlayer() {
        tapPlay(0);
        assertTrue(RingtoneAdapter.mediaPlayer.isPlaying());
        // Row 0 plays raw resource vrings1, because positions map to file numbers counted from
        // one.
        assertEquals(DataSource.toDataSource("android.resource://com.solralor.violinringtones/" + R.raw.vrings1),
                shadowOf(RingtoneAdapter.mediaPlayer).getDataSource());
        // Tapping the playing row again stops and releases the shared player.
        tapPlay(0);
        assertNull(RingtoneAdapter.mediaPlayer);

        tapPlay(0);
        // Tapping another row replaces the shared player's source, here with row 2's vrings3.
        tapPlay(2);
        assertEquals(DataSource.toDataSource("android.resource://com.solralor.violinringtones/" + R.raw.vrings3),
                shadowOf(RingtoneAdapter.mediaPlayer).getDataSource());

        // Pausing the screen pauses the preview, and resuming restarts it.
        controller.pause();
        assertFalse(RingtoneAdapter.mediaPlayer.isPlaying());
        controller.resume();
        assertTrue(RingtoneAdapter.mediaPlayer.isPlaying());
    }

    @Test
    public void backAndUpStopPreviewAndClose() {
        tapPlay(1);
        // Back stops the preview, clears the shared player and finishes.
        list.onBackPressed();
        assertNull(RingtoneAdapter.mediaPlayer);
        assertTrue(list.isFinishing());

        // A fresh screen, so up is checked with a preview playing.
        openList();
        tapPlay(1);
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertNull(RingtoneAdapter.mediaPlayer);
        assertTrue(list.isFinishing());
    }

    @Test
    public void bannerLoadsIntoContainerAndIsDestroyed() {
        FrameLayout container = list.adContainer;
        // The banner is the container's first child, built with the unit id from
        // ViolinPreferences.
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(ViolinPreferences.bannerAdUnitId, banner.adUnitId);
        // Destroy calls the banner's destroy and removes it from the container.
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void buildRingtoneItemsNumbersFromOne() {
        // Index i gets file name vrings plus i + 1 and the array's entry as its title, so "c" at
        // index 2 becomes vrings3.
        ArrayList<RingtoneItem> items = RList_Ringtones.buildRingtoneItems(list, new String[]{"a", "b", "c"});
        assertEquals("vrings1", items.get(0).getFileName());
        assertEquals("vrings3", items.get(2).getFileName());
        assertEquals("c", items.get(2).getTitle());
        // An empty array gives an empty list.
        assertTrue(RList_Ringtones.buildRingtoneItems(list, new String[0]).isEmpty());
    }
}
