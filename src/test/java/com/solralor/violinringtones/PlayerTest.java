/*
 * Robolectric tests that open the violin player screen with the extras a list row sends, then
 * drive it through clicks, listener callbacks and lifecycle steps. They check its fields, views,
 * toasts, started intents and content-resolver writes. openPlayer runs before each test and again
 * wherever a test needs a fresh screen, replacing controller and player. Posted work such as ad
 * callbacks and timer updates runs only when Screens.idle advances the main looper, so several
 * assertions follow idle calls. mediaRowReceiving and clip together let a test compare the bytes
 * written into an inserted media row with the raw clip.
 */
package com.solralor.violinringtones;

import static android.Manifest.permission.WRITE_CONTACTS;
import static com.solralor.violinringtones.Screens.app;
import static com.solralor.violinringtones.Screens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.ads.nativetemplates.TemplateViewSmall;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Drives the player's lifecycle; tests call pause, resume, stop and destroy on it to reach the
     * activity's lifecycle handling.
     */
    private ActivityController<Playrings_violin> controller;
    /**
     * The activity under test; tests read its package-visible fields such as mediaPlayer, isPaused
     * and the layouts directly.
     */
    private Playrings_violin player;

    @Before
    public void openPlayer() {
        // Every data source then reports a 95000 ms duration with no preparation delay, which
        // fixes the length and remaining-time texts the first test expects.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 0));
        // The extras give the title, the raw resource name and its number as a string, the same
        // three a list row puts on its intent.
        Intent intent = new Intent(app(), Playrings_violin.class)
                .putExtra("title", "Violin Serenade").putExtra("fnameis", "vrings2").putExtra("fileno", "2");
        // setup runs the activity through create, start and resume, so playback has begun before
        // any test body.
        controller = Robolectric.buildActivity(Playrings_violin.class, intent).setup();
        player = controller.get();
    }

    /**
     * Resource id the play button's current drawable was built from, which tells the play icon
     * from the pause icon.
     */
    private int icon() {
        return shadowOf(player.playButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsClipShowsTimesAndPausesThroughInterstitial() {
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.raw.vrings2, player.resourceId);
        assertEquals("Violin Serenade", player.titleView.getText().toString());
        // 95000 ms is 95 s, that is one minute and 35 seconds, shown as minutes and seconds joined
        // by " : ".
        assertEquals("1 : 35", player.songLengthView.getText().toString());
        // Advancing 30.5 s leaves 64.5 s, shown as one minute and 4 seconds: seconds are whole and
        // not padded to two digits.
        idle(30500);
        assertEquals("1 : 4", player.remainingTimeText);

        // One tap pauses and shows the play icon; a second tap resumes and shows the pause icon.
        player.playButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertTrue(player.isPaused);
        assertEquals(R.drawable.ic_play_circle, icon());
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_circle, icon());
    }

    @Test
    public void nativeAdCardShowsLoadedAd() {
        // The ad card is visible even before any ad has loaded.
        assertEquals(View.VISIBLE, player.adView.getVisibility());
        NativeAd ad = new NativeAd();
        ad.headline = "Violin lessons";
        // AdLoader.loadAd takes this ad and clears the slot, so only a load started after this
        // line sees it; the screen already open loaded with none.
        NativeAd.next = ad;
        // Reopening starts that new load on a fresh screen.
        openPlayer();
        TemplateViewSmall template = player.findViewById(R.id.my_template);
        // Once an ad arrives, the shimmer placeholder is hidden and the ad layout is shown with
        // its headline.
        assertEquals(View.GONE, template.findViewById(R.id.shimmer_view_container).getVisibility());
        assertEquals(View.VISIBLE, template.findViewById(R.id.reladview).getVisibility());
        assertEquals("Violin lessons", template.headlineView.getText().toString());
    }

    @Test
    public void seekBarSeeksOnUserDragOnly() {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        // A change not made by the user, such as the player's own progress updates, must not move
        // playback, so the position stays near the start.
        listener.onProgressChanged(player.seekBar, 60000, false);
        idle(0);
        assertTrue(player.mediaPlayer.getCurrentPosition() < 1000);
        // The same value coming from a user drag seeks the player to exactly 60000 ms.
        listener.onProgressChanged(player.seekBar, 60000, true);
        idle(0);
        assertEquals(60000, player.mediaPlayer.getCurrentPosition());
    }

    /** The host numbers inserted rows from 1. */
    private ByteArrayOutputStream mediaRowReceiving(int id) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Any output stream the app opens on this media row writes into these bytes; callers pass
        // the id their insert will receive, 1 for a test's first insert and 2 for its second.
        shadowOf(app().getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), bytes);
        return bytes;
    }

    private byte[] clip() throws Exception {
        // Reads the whole bundled clip so tests can compare it with what the app wrote;
        // try-with-resources closes the stream.
        try (InputStream in = app().getResources().openRawResource(R.raw.vrings2)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void withoutWriteSettingsOpensSystemScreen() {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Setting the write-settings app op to errored for this app's uid leaves it without
        // permission to change system settings.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        // Setting a default sound needs that permission, so the tap instead sends the user to the
        // system screen for this package with request code 200.
        player.alarmLayout.performClick();
        ShadowActivity.IntentForResult request = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(200, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertEquals("package:com.solralor.violinringtones", request.intent.getDataString());
    }

    @Test
    public void setsDefaultRingtoneAndAlarm() throws Exception {
        ByteArrayOutputStream ringtoneBytes = mediaRowReceiving(1);
        // AppOpenAd.load hands out this ad once and clears the slot.
        AppOpenAd.next = new AppOpenAd();
        // The pause and resume cycle gives the screen its chance to load that ad before the tap.
        controller.pause().resume();
        idle(0);
        // With an ad held, the tap shows it first; the missing toast shows the ringtone is not set
        // while the ad is up.
        player.ringtoneLayout.performClick();
        assertNull(ShadowToast.getLatestToast());
        // AppOpenAd.show posts the dismissal, and running it lets the screen insert the row, write
        // the clip and set the default.
        idle(0);
        ContentValues row = shadowOf(app().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(row.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        assertArrayEquals(clip(), ringtoneBytes.toByteArray());
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1),
                RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_RINGTONE));
        assertEquals("Default ringtone changed.", ShadowToast.getTextOfLatestToast());
        // The clip is also copied into sounds under the external files dir, named by the inserted
        // row's title.
        File copy = new File(app().getExternalFilesDir(null), "sounds/" + row.getAsString(MediaStore.MediaColumns.TITLE));
        assertArrayEquals(clip(), Files.readAllBytes(copy.toPath()));

        // This is the test's second insert, so it gets id 2.
        mediaRowReceiving(2);
        // The loaded ad was used up by the first tap, so this tap sets the alarm at once with no
        // idle needed.
        player.alarmLayout.performClick();
        row = shadowOf(app().getContentResolver()).getInsertStatements().get(1).getContentValues();
        assertTrue(row.getAsBoolean(MediaStore.Audio.AudioColumns.IS_ALARM));
        // The alarm row leaves the ringtone flag out entirely rather than storing false.
        assertNull(row.get(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2),
                RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_ALARM));
        assertEquals("Alarm ringtone changed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactPermissionAskedAndRefused() {
        // Without WRITE_CONTACTS, the tap asks for it with request code 2000 and shows a toast.
        player.contactLayout.performClick();
        assertEquals(2000, shadowOf(player).getLastRequestedPermission().requestCode);
        assertEquals("Please Allow Permission.", ShadowToast.getTextOfLatestToast());
        String[] asked = {WRITE_CONTACTS};
        int[] refused = {PackageManager.PERMISSION_DENIED};

        // When a rationale should be shown, a refusal brings up a dialog whose positive button
        // asks again, which the test sees as a new permission request object.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_CONTACTS, true);
        player.onRequestPermissionsResult(2000, asked, refused);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowActivity.PermissionsRequest first = shadowOf(player).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNotSame(first, shadowOf(player).getLastRequestedPermission());

        // When no rationale is to be shown, the system will not ask again, so the screen only
        // points the user to settings.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_CONTACTS, false);
        player.onRequestPermissionsResult(2000, asked, refused);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedContactGetsTheRingtone() {
        // With the permission already held, the tap goes straight to picking a contact.
        shadowOf(app()).grantPermissions(WRITE_CONTACTS);
        DeviceContacts contacts = DeviceContacts.install();
        // The first contact has a number and the second has none; the test expects only the first
        // to receive the ringtone.
        long anna = contacts.add("Anna", 0, "555");
        long bob = contacts.add("Bob", 0, null);
        // The contact flow inserts one media row, id 1, and that row's URI becomes the contact's
        // ringtone.
        mediaRowReceiving(1);
        player.contactLayout.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(7, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The pick result carries the chosen contact's URI back to the handler for request code 7.
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, anna)));
        assertEquals("content://media/external/audio/media/1", contacts.ringtoneOf(anna));
        // The toast text begins with a space.
        assertEquals(" Ringtone Set to Anna", ShadowToast.getTextOfLatestToast());

        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bob)));
        // For the contact without a number, no ringtone is stored and the failure toast is shown.
        assertNull(contacts.ringtoneOf(bob));
        assertEquals("Failed - Check your SDCard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesClipThroughFileProvider() throws Exception {
        player.shareLayout.performClick();
        // Before sharing, the clip is written to sounds/ViolinRings.mp3 under the external music
        // files dir.
        File shared = new File(app().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "sounds/ViolinRings.mp3");
        assertArrayEquals(clip(), Files.readAllBytes(shared.toPath()));
        // Sharing starts a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's file provider, and the read-grant flag lets
        // the chosen app open it.
        assertEquals("com.solralor.violinringtones.fileProvider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void audioFocusChanges() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The listener the screen registered when it requested audio focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A duck lowers the volume to 0.1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, shadowOf(player.mediaPlayer).getLeftVolume(), 0.001f);
        // A transient loss pauses playback and marks the screen paused; the gain that follows
        // resumes and restores full volume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.mediaPlayer.isPlaying());
        assertTrue(player.isPaused);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.mediaPlayer.isPlaying());
        assertFalse(player.isPaused);
        assertEquals(1f, shadowOf(player.mediaPlayer).getLeftVolume(), 0.001f);

        // The test expects a gain not to restart playback the user paused, even after a transient
        // loss in between.
        player.playButton.performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.mediaPlayer.isPlaying());

        // A full loss releases the player and clears the field; a later gain or duck leaves it
        // null without failing, and a play tap builds a new player.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(player.mediaPlayer);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertNull(player.mediaPlayer);
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void destroyReleasesPlayerAndAudioFocus() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Kept so its state can be read after the screen drops it.
        MediaPlayer held = player.mediaPlayer;
        controller.pause().stop().destroy();
        // Destroying releases the player to END and abandons focus with the same listener it
        // registered.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(held).getState());
        assertSame(player.focusListener, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void leavingPausesAndUpOrBackClose() {
        // Leaving the screen pauses playback as if the user had.
        controller.pause();
        assertFalse(player.mediaPlayer.isPlaying());
        assertTrue(player.isPaused);
        MediaPlayer held = player.mediaPlayer;
        // The up button releases the player, clears the field and finishes the screen.
        player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertNull(player.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(held).getState());
        assertTrue(player.isFinishing());

        // A fresh screen, so back is checked on a playing player.
        openPlayer();
        // Back does the same release and finish.
        player.onBackPressed();
        assertNull(player.mediaPlayer);
        assertTrue(player.isFinishing());
    }
}
