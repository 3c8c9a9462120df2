/*
 * Plays one bundled violin tune from the app's raw resources and lets the user make it the default
 * ringtone, the alarm sound or a contact's ringtone, or share it with another app. onCreate reads
 * the tune's title, resource name and number from the launching intent, builds a MediaPlayer,
 * wires the play button and the four action layouts, starts playback and requests audio focus. The
 * ringtone, alarm and contact actions first copy the raw resource to a new timestamped mp3 with
 * createRingtoneFile, then register that copy in MediaStore and point the system setting or the
 * contact at the new entry. Playback state lives in mediaPlayer, isPaused and resumeOnFocus, which
 * the play button, a 100 ms progress runnable, the lifecycle callbacks and the audio focus
 * handlers all read and change. Setting a contact's ringtone takes two steps: the copy is made
 * before the contact picker opens, and onActivityResult uses it once a contact comes back.
 */
package com.solralor.violinringtones;

import static android.Manifest.permission.WRITE_CONTACTS;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.ads.nativetemplates.TemplateViewSmall;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.solralor.violinringtones.personalads.AdsManager;
import com.solralor.violinringtones.personalads.InterstitialCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * The listeners below are fields that use the views, player and resourceId, so they only work once
 * onCreate has assigned those.
 */
public class Playrings_violin extends AppCompatActivity {

    /**
     * Last position read from the player, in milliseconds; it is written straight into the seek
     * bar as progress.
     */
    public double currentPosition = 0;
    /**
     * Track length in milliseconds, read once in onCreate; it sets the seek bar maximum and is the
     * base of the remaining-time text.
     */
    public double duration = 0;
    /**
     * Created with the activity and used only to run progressRunnable every 100 ms.
     */
    public Handler handler = new Handler();
    public String title = "";
    public String resourceName = "";
    /**
     * Parsed from the string extra "fileno"; a value that is not an integer makes onCreate throw
     * NumberFormatException.
     */
    public int fileNumber = 1;
    public float volume = 0.0f;
    public int selectedIndex = 1;
    /**
     * Set by getIdentifier from resourceName and used for playback, copying and sharing.
     */
    public int resourceId = 0;  //resource id from "raw"
    /**
     * Decides which icon the play button shows; the play button, progressRunnable, onPause and the
     * focus handlers all change it.
     */
    public boolean isPaused = true;
    /**
     * Holds "Ringtone" or "Alarm", depending on which of the two actions the user chose last.
     */
    public String ringtoneType = "";
    public String[] ringtoneNames;
    public boolean enabled = false;
    /**
     * Set to true only when a transient focus loss paused playback; handleAudioFocusGain uses it
     * to restart playback once, and stopPlayer clears it.
     */
    public boolean resumeOnFocus;
    public int mode = 0;
    public int count = 0;
    /**
     * Filled from the picked contact in onActivityResult; saveToContact reads phoneNumber to find
     * the contact again.
     */
    public String ringtoneName;
    public String phoneNumber;
    public String label = "";
    public String tag = "";
    /**
     * Copy made by the contact action before the picker opens, then passed to saveToContact when
     * the picked contact returns.
     */
    public File targetFile;
    /**
     * Null after stopPlayer or stopAndFinish; the play button creates a new player in that case.
     */
    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;
    public ImageButton playButton;
    public TextView titleView;
    public TextView songLengthView;
    public LinearLayout ringtoneLayout;
    public LinearLayout alarmLayout;
    public LinearLayout contactLayout;
    public LinearLayout shareLayout;
    public Typeface typeface;
    public ViolinPreferences preferences;
    public CardView adView;
    public AdsManager adManager;
    /**
     * Kept so that onDestroy can destroy the loaded ad.
     */
    public NativeAd nativeAd;

    /**
     * Writing system settings needs the WRITE_SETTINGS grant; without it the user is sent to that
     * system screen for this package with request code 200, which onActivityResult ignores, so the
     * user taps again after granting. On success the toast waits for the interstitial's completion
     * callback.
     */
    public View.OnClickListener ringtoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ringtoneType = "Ringtone";
            if (Settings.System.canWrite(getApplicationContext())) {
                // Each tap makes a new timestamped copy of the raw resource before it is
                // registered.
                if (setDefaultRingtone(createRingtoneFile(resourceId), RingtoneManager.TYPE_RINGTONE)) {
                    adManager.showInterstitialAd(1, 0, Playrings_violin.this, new InterstitialCallback() {
                        @Override
                        public void onComplete() {
                            showDefaultChanged();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "Please Allow Permission.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
        }
    };
    /**
     * Same flow as the ringtone action, but with TYPE_ALARM, so the MediaStore entry is marked
     * IS_ALARM and the alarm default changes.
     */
    public View.OnClickListener alarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ringtoneType = "Alarm";
            if (Settings.System.canWrite(getApplicationContext())) {
                if (setDefaultRingtone(createRingtoneFile(resourceId), RingtoneManager.TYPE_ALARM)) {
                    adManager.showInterstitialAd(1, 0, Playrings_violin.this, new InterstitialCallback() {
                        @Override
                        public void onComplete() {
                            showAlarmChanged();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "Please Allow Permission.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
        }
    };
    /**
     * Needs both WRITE_SETTINGS and WRITE_CONTACTS. When contacts permission is missing,
     * checkContactPermission has already started the runtime request, and the user taps again
     * after granting.
     */
    public View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            if (Settings.System.canWrite(getApplicationContext())) {
                if (checkContactPermission()) {
                    // The copy is made now so it is ready when the picker returns with request
                    // code 7.
                    targetFile = createRingtoneFile(resourceId);
                    intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 7);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Allow Permission.", Toast.LENGTH_SHORT).show();
                }
            } else {
                intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
        }
    };
    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //shareRingtone
            shareRingtone(resourceId);
        }
    };

    /**
     * Toggles between playing and paused.
     */
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPaused) {
                // A permanent focus loss releases the player, so play makes a new one.
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(Playrings_violin.this, resourceId);
                }
                mediaPlayer.start();
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);
                // Posts the progress updater, which reposts itself every 100 ms for as long as
                // mediaPlayer is non-null.
                handler.postDelayed(progressRunnable, 100);
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                isPaused = false;
            } else {
                // Playback pauses at once, but the icon and isPaused change only after the
                // interstitial finishes; until then isPaused stays false and progressRunnable
                // keeps showing the pause icon.
                mediaPlayer.pause();
                adManager.showInterstitialAd(1, 0, Playrings_violin.this, new InterstitialCallback() {
                    @Override
                    public void onComplete() {
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                        isPaused = true;
                    }
                });

            }
        }
    };
    /**
     * Remaining time as "minutes : seconds" without zero padding; "0 : 0" means less than one
     * second is left.
     */
    public String remainingTimeText = "0 : 0";
    /**
     * Works out the remaining time as duration minus position. For example, duration 95,000 ms and
     * position 30,500 ms leave 64,500 ms, which is 1 whole minute and 64 − 60 = 4 seconds, giving
     * "1 : 4".
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);
                remainingTimeText = String.format("%d : %d",
                        TimeUnit.MILLISECONDS.toMinutes((long) (duration - currentPosition)),
                        TimeUnit.MILLISECONDS.toSeconds((long) (duration - currentPosition))
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) (duration - currentPosition)))
                );
                // The repost happens before the end check, so polling goes on while paused; it
                // stops only when mediaPlayer is null or onDestroy removes the callbacks.
                handler.postDelayed(this, 100);
                // Less than one second left counts as finished: the screen is marked paused and
                // the bar is set back to 0, and the block below then shows the play icon.
                if (remainingTimeText.equals("0 : 0")) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                    isPaused = true;
                    seekBar.setProgress(0);
                }
                // The icon is set from isPaused on every tick, so changes made by other callbacks
                // show within about 100 ms.
                if (isPaused) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                }
            }
        }
    };

    public AudioManager audioManager = null;
    /**
     * Kept so that onDestroy abandons the same listener that requested focus.
     */
    public AudioFocusListener focusListener;
    /**
     * Finds the contact by phoneNumber through PhoneLookup, registers targetFile in MediaStore and
     * writes that entry's uri as the contact's CUSTOM_RINGTONE. Returns false only when the
     * Android 10+ copy into MediaStore throws; a null cursor or an unmatched number still returns
     * true.
     */
    public final boolean saveToContact(File targetFile) {
        final ContentResolver resolver = getApplicationContext().getContentResolver();
        ContentValues content = new ContentValues();
        Uri lookupUri;
        Uri baseUri;

        // The number is appended as a path segment of the filter uri, so the lookup matches on it
        // as stored in the picked contact.
        baseUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
        String[] projection = new String[]{ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.LOOKUP_KEY};
        final Cursor c = getApplicationContext().getContentResolver().query(baseUri,
                projection,
                null,
                null,
                null);
        if (c != null && c.moveToFirst()) {

            c.moveToFirst();
            int idIdx = c.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID);

            int lookupIdx = c.getColumnIndexOrThrow(ContactsContract.PhoneLookup.LOOKUP_KEY);
            long id = c.getLong(idIdx);
            String lookupKey = c.getString(lookupIdx);
            // The lookup uri combines the row id and the lookup key, so the update below targets
            // that one contact.
            lookupUri = ContactsContract.Contacts.getLookupUri(id, lookupKey);

            content.put(MediaStore.MediaColumns.TITLE, targetFile.getName());
            // The MIME type is audio/mpeg on Android 11 and later, and audio/mp3 on earlier
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            } else {
                content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            }
            // On Android 10 and later the bytes are copied into a new MediaStore row through its
            // output stream, instead of a DATA column pointing at the file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
                OutputStream out = null;
                try {
                    out = getContentResolver().openOutputStream(uri);
                    try {
                        // The whole file is read into one array sized from its length, with a
                        // single read call.
                        int size = (int) targetFile.length();
                        byte[] data = new byte[size];
                        try {
                            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(targetFile));
                            buf.read(data, 0, data.length);
                            buf.close();
                            out.write(data);
                            out.close();
                            out.flush();
                        } catch (IOException e) {
                            c.close();
                            return false;
                        }
                    } finally {
                        if (out != null) out.close();
                    }
                } catch (Exception e) {
                    c.close();
                    return false;
                }
                if (uri != null) {
                    String ringUri = uri.toString();
                    content.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringUri);
                    Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, ringUri);
                    resolver.update(lookupUri, content, null, null);
                }
            } else {
                // Below Android 10, any row already holding this path is deleted first; then a row
                // whose DATA points at the file is inserted.
                resolver.delete(MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath()), MediaStore.MediaColumns.DATA + "=\"" + targetFile.getAbsolutePath() + "\"", null);
                content.put(MediaStore.MediaColumns.DATA, targetFile.getAbsolutePath());
                content.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                Uri newUri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath()), content);
                if (newUri != null) {
                    String ringUri = newUri.toString();
                    content.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringUri);
                    Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, ringUri);
                    resolver.update(lookupUri, content, null, null);
                    Toast.makeText(getApplicationContext(), " Ringtone Set to" + ringtoneName, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Closes the cursor on the normal path; the failure returns above close it themselves.
        if (c != null) c.close();
        return true;
    }

    /**
     * Registers targetFile as audio marked as music, plus ringtone or alarm according to type,
     * then makes that entry the system default for the type. Returns false only when the Android
     * 10+ copy throws; for any other type value neither IS_RINGTONE nor IS_ALARM is set.
     */
    public final boolean setDefaultRingtone(File targetFile, int type) {
        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.TITLE, targetFile.getName());
        content.put(MediaStore.MediaColumns.DISPLAY_NAME, targetFile.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        else
            content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        content.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
        if (RingtoneManager.TYPE_RINGTONE == type) {
            content.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_ALARM == type) {
            content.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
        }
        // On Android 10 and later the bytes go into a new EXTERNAL_CONTENT_URI row, and the uri of
        // that row becomes the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
            OutputStream out = null;
            try {
                out = getContentResolver().openOutputStream(uri);
                try {
                    int size = (int) targetFile.length();
                    byte[] data = new byte[size];
                    try {
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(targetFile));
                        buf.read(data, 0, data.length);
                        buf.close();
                        out.write(data);
                        out.close();
                        out.flush();
                    } catch (IOException e) {
                        return false;
                    }
                } finally {
                    if (out != null) out.close();
                }
            } catch (Exception e) {
                return false;
            }

            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            return true;
        }
        // Older versions reference the copied file by its path instead of copying the bytes.
        content.put(MediaStore.MediaColumns.DATA, targetFile.getAbsolutePath());

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath());
        // Any existing row with this path is deleted before the insert, and the newly inserted uri
        // becomes the default.
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + targetFile.getAbsolutePath() + "\"", null);
        Uri newUri = getContentResolver().insert(uri, content);
        RingtoneManager.setActualDefaultRingtoneUri(this, type, newUri);
        ContentResolver mediaMap = getContentResolver();
        Uri base = MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath());
        Objects.requireNonNull(base);
        mediaMap.insert(base, content);
        return true;
    }

    public void showAlarmChanged() {
        Toast.makeText(getApplicationContext(), "Alarm ringtone changed.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Called from the interstitial callback, so it shows only after the ad flow ends.
     */
    public void showDefaultChanged() {
        Toast.makeText(this, "Default ringtone changed.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Needs the extras "title", "fnameis" and "fileno"; a missing extras bundle throws through
     * requireNonNull. The player is created and its duration read before the seek bar maximum is
     * set, and the views are found before startPlayback touches seekBar and playButton.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setringtone);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final Intent intent = getIntent();
        title = Objects.requireNonNull(intent.getExtras()).getString("title");
        resourceName = Objects.requireNonNull(intent.getExtras()).getString("fnameis");
        fileNumber = Integer.parseInt(Objects.requireNonNull(intent.getExtras()).getString("fileno"));
        ringtoneNames = getResources().getStringArray(R.array.violinsrings);
        selectedIndex = fileNumber;
        preferences = ViolinPreferences.getInstance();
        adManager = AdsManager.getInstance(this);
        adView = findViewById(R.id.ad_view);

        // The ad card is hidden when offline, but the native ad is requested either way.
        if (!preferences.isNetworkAvailable()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
        }

        // Requests one native ad for the small template shown on this screen.
        AdLoader.Builder builder = new AdLoader.Builder(this, ViolinPreferences.nativeAdUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativead) {
                TemplateViewSmall template = findViewById(R.id.my_template);
                template.findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
                template.findViewById(R.id.reladview).setVisibility(View.VISIBLE);
                // Show the ad; it is released with the screen.
                template.setNativeAd(nativead);
                // Stored so that onDestroy can release it.
                nativeAd = nativead;
                // Release the ad if the activity is already gone.
                if (Playrings_violin.this.isDestroyed()) {
                    nativead.destroy();
                }
            }
        }).withAdListener(new AdListener() {
            // Load failures are ignored, and the template stays as the layout defines it.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
        // Maps the resource name from the intent to a raw resource id, which is 0 when no raw
        // resource has that name.
        resourceId = getResources().getIdentifier(resourceName, "raw", getPackageName());
        mediaPlayer = MediaPlayer.create(Playrings_violin.this, resourceId);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/vsahara.ttf");
        playButton = findViewById(R.id.ivb_play);
        titleView = findViewById(R.id.tv_title);
        songLengthView = findViewById(R.id.tvSongLength);
        ringtoneLayout = findViewById(R.id.myLayoutRingtone);
        alarmLayout = findViewById(R.id.myLayoutAlarm);
        contactLayout = findViewById(R.id.myLayoutContact);
        shareLayout = findViewById(R.id.mySharering);

        titleView.setTypeface(typeface);
        titleView.setText(title);

        // For example, 95,000 ms is shown as "1 : 35": 1 whole minute, and 95 − 60 = 35 seconds.
        duration = mediaPlayer.getDuration();

        songLengthView.setText(String.format("%d : %d",
                TimeUnit.MILLISECONDS.toMinutes((long) duration),
                TimeUnit.MILLISECONDS.toSeconds((long) duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
        ));

        seekBar = findViewById(R.id.grb_seek_bar);
        // The bar's range is 0 to the duration in milliseconds, so progress can be passed straight
        // to seekTo.
        seekBar.setMax((int) duration);
        seekBar.setPadding(0, 0, 0, 0);
        // Seeks on every touch event but returns false, so the bar still handles the drag itself.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekToTouchPosition(v);
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromTouch) {
                // Only user changes seek; the setProgress calls from progressRunnable arrive with
                // fromTouch false, so they do not feed back into the player.
                if (fromTouch && mediaPlayer != null) {
                    mediaPlayer.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //play button click
        playButton.setOnClickListener(playClickListener);
        // Playback starts as soon as the screen opens, before audio focus is requested below.
        startPlayback();
        //set ringtone click
        ringtoneLayout.setOnClickListener(ringtoneClickListener);
        //set alarm click
        alarmLayout.setOnClickListener(alarmClickListener);
        contactLayout.setOnClickListener(contactClickListener);
        //share ringtone
        shareLayout.setOnClickListener(shareClickListener);
        focusListener = new AudioFocusListener(this);
        // The request result is not checked; later focus changes reach the handlers through
        // focusListener.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * The player from MediaPlayer.create is already prepared, so an exception from prepare is
     * swallowed and start still runs.
     */
    public void startPlayback() {
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
        }

        mediaPlayer.start();
        currentPosition = mediaPlayer.getCurrentPosition();
        seekBar.setProgress((int) currentPosition);
        handler.postDelayed(progressRunnable, 100);
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
        isPaused = false;
    }

    /**
     * Returns true when WRITE_CONTACTS is held; otherwise it starts the runtime request with code
     * 2000 and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkContactPermission() {
        int writeContacts = ContextCompat.checkSelfPermission(this, WRITE_CONTACTS);
        List<String> permissionNeed = new ArrayList<>();
        if (writeContacts != PackageManager.PERMISSION_GRANTED) {
            permissionNeed.add(WRITE_CONTACTS);
        }
        if (permissionNeed.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, permissionNeed.toArray(new String[permissionNeed.size()]), 2000);
        return false;
    }

    /**
     * Releases the player and sets the field to null so later callbacks skip it, then closes the
     * screen.
     */
    public void stopAndFinish() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }

    /**
     * Only pauses; callers update the icon and isPaused themselves.
     */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

    }

    /**
     * The player is released before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        stopAndFinish();
        super.onBackPressed();
    }

    /**
     * Copies the raw resource to sounds/_nViolinRings_<millis>.mp3 under the app's external files
     * folder and returns that File. The size comes from available(), and the data is read with a
     * single read call.
     */
    public File createRingtoneFile(int resourceId) {
        byte[] buffer = null;
        InputStream fIn = getApplicationContext().getResources().openRawResource(resourceId);
        String folderPath = getExternalFilesDir(null).getAbsolutePath() + "/sounds/";
        try {
            int size = 0;
            size = fIn.available();
            buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
        } catch (IOException ioException) {
        }
        // The name comes from the current millisecond time, so each call makes a new file; a call
        // at millisecond value 12345 writes _nViolinRings_12345.mp3.
        String fileName = "_nViolinRings_" + Calendar.getInstance().getTimeInMillis();
        String completePath = fileName + ".mp3";
        File file = new File(folderPath);
        // Creates the sounds folder on first use.
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            FileOutputStream save = new FileOutputStream(folderPath + completePath);
            save.write(buffer);
            save.flush();
            save.close();
        } catch (IOException e1) {
            // A partial copy is removed, so the callers' copy fails instead of using it.
            new File(folderPath + completePath).delete();
        }
        // Asks the media scanner to index the new file.
        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + folderPath + completePath)));
        // Built from the same folder and name as the written path.
        return new File(folderPath, fileName + ".mp3");
    }

    /**
     * Also clears resumeOnFocus, so a later focus gain does not try to restart a released player.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            resumeOnFocus = false;
            mediaPlayer = null;
        }
    }

    /**
     * Copies the raw resource to the fixed name ViolinRings.mp3 in sounds under the app's external
     * Music folder, replacing any earlier shared copy, then offers it to other apps through a
     * chooser.
     */
    public void shareRingtone(int resourceId) {
        InputStream fIn = getApplicationContext().getResources().openRawResource(resourceId);
        String folderPath = getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/sounds/";
        byte[] buffer = null;
        try {
            int size = fIn.available();
            buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
        } catch (IOException ioException) {
        }
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            FileOutputStream save = new FileOutputStream(folderPath + "ViolinRings.mp3");
            save.write(buffer);
            save.flush();
            save.close();
        } catch (IOException e1) {
        }
        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + folderPath + "ViolinRings.mp3")));
        // FileProvider turns the file into a content uri; getUriForFile throws
        // IllegalArgumentException if the file lies outside the paths configured for this
        // authority.
        Uri path = FileProvider.getUriForFile(Playrings_violin.this, getPackageName() + ".fileProvider", new File(folderPath + "ViolinRings.mp3"));
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("audio/mp3");
        // Lets the receiving app read the uri without holding storage permission.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
        startActivity(Intent.createChooser(sharingIntent, "Share ring:"));
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    public final void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PermissionTheme)
                .setMessage(message)
                .setPositiveButton("OK",
                        onClickListener)
                .setNegativeButton("Cancel", onClickListener);
        builder.create().show();
    }

    /**
     * Seeks only while playing, to the progress the bar holds when the touch event arrives.
     */
    public final void seekToTouchPosition(View v) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            SeekBar seekBar = (SeekBar) v;
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Handles only the contact picker (request code 7) with RESULT_OK; results for code 200 from
     * the settings screen are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Boolean saved = false;
        if (requestCode == 7 && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            String hasNumber;
            String number = "";
            Cursor contactCursor = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);
            if (contactCursor.moveToFirst()) {
                String id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                hasNumber = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER is "1" when the contact has at least one number; otherwise
                // saved stays false and the failure toast shows.
                if (Integer.valueOf(hasNumber) == 1) {
                    Cursor phones = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                            null, null
                    );
                    // saveToContact runs once for each phone number, so a contact with two numbers
                    // gets two MediaStore entries and two updates; saved, ringtoneName and
                    // phoneNumber end with the values from the last number.
                    while (phones.moveToNext()) {
                        number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        ringtoneName = name;
                        phoneNumber = number;
                        saved = saveToContact(targetFile);
                    }
                    phones.close();
                }
            }
            contactCursor.close();

            if (saved) {
                Toast.makeText(getApplicationContext(), " Ringtone Set to " + ringtoneName,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The toolbar's up arrow stops the player and closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                stopAndFinish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Restores the volume after a duck, and restarts only what a transient loss paused. After a
     * permanent loss mediaPlayer is null and nothing restarts.
     */
    private void handleAudioFocusGain() {
        if (mediaPlayer == null) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.start();
                    resumeOnFocus = true;
                } catch (IllegalArgumentException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1.0f, 1.0f);
                // The flag is cleared before start, so a repeated gain event restarts playback
                // only once.
                if (resumeOnFocus) {
                    resumeOnFocus = false;
                    mediaPlayer.start();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle));
                    isPaused = false;
                }
            }
        }
    }

    /**
     * Preloads an interstitial when none is loaded, so the next action or pause can show one.
     */
    @Override
    public void onResume() {
        if (adManager.interstitialAd == null) {
            adManager.loadInterstitialAd(getApplicationContext(), ViolinPreferences.rewardedAdUnitId);
        }
        super.onResume();
    }

    /**
     * Lowers both channels to 0.1 only while playing; handleAudioFocusGain puts them back to 1.0.
     */
    private void handleAudioFocusDuck() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.setVolume(0.1f, 0.1f);
        }
    }

    /**
     * Acts only while playing, and sets resumeOnFocus so the next focus gain resumes playback.
     */
    private void handleAudioFocusLossTransient() {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        pausePlayback();
        resumeOnFocus = true;
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
        isPaused = true;
    }

    /**
     * Releases the player; the next play tap builds a new one, and stopPlayer has already cleared
     * resumeOnFocus.
     */
    private void handleAudioFocusLoss() {
        if (mediaPlayer == null) {
            return;
        }
        stopPlayer();
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
        isPaused = true;
    }

    /**
     * Reacts only to request code 2000. If the user denied WRITE_CONTACTS and Android still allows
     * asking again, a dialog offers to request it once more; otherwise a toast points to the
     * settings. When permission is granted nothing happens here, and the user taps the contact
     * action again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2000) {
            HashMap<String, Integer> perms = new HashMap<>();
            // Defaults to granted, so the check below only fails when the system reports a denial.
            perms.put(WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_CONTACTS)) {
                        showPermissionDialog("Allow Permission to access app functionality.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the "OK" button asks again. Cancel does nothing.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    checkContactPermission();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Pauses whenever the screen leaves the foreground; resumeOnFocus is not set here, so only the
     * play button restarts playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
            isPaused = true;
        }
    }

    /**
     * Removes the pending progress update, releases the player, abandons audio focus and then
     * destroys the native ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressRunnable);
        stopPlayer();
        audioManager.abandonAudioFocus(focusListener);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Passes each focus change to the matching handler of the enclosing activity; any other focus
     * value is ignored.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public Playrings_violin activity;

        public AudioFocusListener(Playrings_violin activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    handleAudioFocusGain();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    handleAudioFocusLossTransient();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    handleAudioFocusDuck();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    handleAudioFocusLoss();
                    break;
            }

        }
    }

}
