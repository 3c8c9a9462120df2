/*
 * Disclaimer screen. "Not now" closes it. Allow stores the "inst" flag as true in the
 * "NViolinPref" preferences and moves on to Activity_Permission. Activity_SplashScreen reads
 * "inst" on its next start to skip this screen.
 */
package com.solralor.violinringtones;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Activity_Disclaimer extends AppCompatActivity {
    public Context context;
    public TextView termsText, allowButton, notNowButton;
    public CheckBox termsCheckBox;
    public SharedPreferences prefs;
    public Intent nextIntent;

    /**
     * Starts the permission screen and finishes this one, so Back from there does not return here.
     */
    public void openPermissionScreen() {
        nextIntent = new Intent(context, Activity_Permission.class);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(nextIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_disclaimer);
        prefs = getSharedPreferences("NViolinPref", MODE_PRIVATE);
        notNowButton = findViewById(R.id.tv_notnow);
        allowButton = findViewById(R.id.tv_allow);
        termsText = findViewById(R.id.tv_appterms);
        termsCheckBox = findViewById(R.id.checkterm);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes to disk in the background, but the in-memory value changes at
                // once, so a later read of "inst" sees true.
                prefs.edit().putBoolean("inst", true).apply();
                openPermissionScreen();
            }
        });
        // LinkMovementMethod lets links in the terms text respond to taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
