/*
 * Asks for storage access and moves on to Open_activity once it is granted. WRITE_EXTERNAL_STORAGE
 * is required only on API 29 (Q) and below, and READ_EXTERNAL_STORAGE always. A tap on Allow runs
 * checkPermissions, which either succeeds at once or starts a system request with code 2000. The
 * answer to that request arrives later in onRequestPermissionsResult. Both paths store "per" as
 * true before leaving, and Activity_SplashScreen reads that flag.
 */
package com.solralor.violinringtones;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_Permission extends AppCompatActivity {
    public Context context;
    public SharedPreferences prefs;
    public Intent nextIntent;

    /**
     * Returns true when nothing is missing. Otherwise it requests only the missing permissions and
     * returns false, and the outcome comes back asynchronously under request code 2000.
     */
    public boolean checkPermissions() {

        List<String> permissionsNeeded = new ArrayList<>();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionsNeeded.isEmpty()) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 2000);
            return false;
        }
    }

    public void openMainScreen() {
        // Navigates only when everything is already granted; otherwise the request callback
        // handles navigation.
        if (checkPermissions()) {
            prefs.edit().putBoolean("per", true).apply();
            nextIntent = new Intent(context, Open_activity.class);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nextIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_permission);
        prefs = getSharedPreferences("NViolinPref", MODE_PRIVATE);
        TextView allowButton = findViewById(R.id.tvAllow);
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainScreen();
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2000) {
            // Each required permission starts out as granted, so one that was granted earlier and
            // left out of this request still passes. For example, on API 29 with only READ
            // requested and denied, WRITE stays GRANTED, READ becomes DENIED, and the denied
            // branch runs.
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            }
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            if (grantResults.length > 0) {
                // Overwrites the defaults with the actual answers for each requested permission.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        prefs.edit().putBoolean("per", true).apply();
                        nextIntent = new Intent(context, Open_activity.class);
                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(nextIntent);
                        finish();
                    } else {
                        // When a rationale may still be shown, the user can simply tap Allow
                        // again. When it may not, as after a permanent denial, a new request would
                        // not show the dialog, so the toast points to system settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            return;
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        prefs.edit().putBoolean("per", true).apply();
                        nextIntent = new Intent(context, Open_activity.class);
                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(nextIntent);
                        finish();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            return;
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
