/*
 * The app's home menu, with one row each to open the ringtone list, share the app, rate it, browse
 * the developer's store page and read the privacy policy. onCreate finds the views, shows a native
 * ad card when a network is up, starts a native ad load and then attaches the shared click
 * listeners. Opening the list first goes through the interstitial flow of AdsManager, and onResume
 * asks that manager for a fresh interstitial whenever it holds none. Back presses show a rate
 * dialog instead of leaving, and onDestroy releases the native ad kept by the load callback.
 */
package com.solralor.violinringtones;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.ads.nativetemplates.TemplateViewSmall;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.solralor.violinringtones.personalads.AdsManager;
import com.solralor.violinringtones.personalads.InterstitialCallback;

public class Open_activity extends AppCompatActivity {

    /**
     * Fetched in onCreate and used by openListListener and onResume, so both depend on onCreate
     * having run first.
     */
    public AdsManager adManager;
    /**
     * Stays null until the load callback stores the ad, which is why onDestroy checks it before
     * destroying.
     */
    public NativeAd nativeAd;
    public ViolinPreferences preferences;

    public CardView adViewCard;

    public LinearLayout openListLayout, shareAppLayout, rateAppLayout, moreAppLayout, privacyPolicyLayout;

    public TextView titleText, openListText, shareAppText, rateAppText,moreAppText;

    public View.OnClickListener privacyPolicyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent privacy_intent = new Intent(Open_activity.this, App_PrivacyPolicy.class);
            // The policy screen is started with NEW_TASK, as is the ringtone list.
            privacy_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(privacy_intent);
        }
    };

    public View.OnClickListener openListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent openIntent = new Intent(Open_activity.this, RList_Ringtones.class);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The list opens only from onComplete, so navigation waits until the ad manager
            // reports back; if that callback is never invoked, the list does not open.
            adManager.showInterstitialAd(1,0,Open_activity.this, new InterstitialCallback() {
                @Override
                public void onComplete() {
                    startActivity(openIntent);
                }
            });

        }
    };

    public View.OnClickListener shareAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            shareApp();

        }
    };

    /**
     * Handler for the dialog's submit text: opens the store page, then closes the dialog.
     */
    private void rateNowAndDismiss(AlertDialog rateDialog, View view) {
        openPlayStore();
        rateDialog.dismiss();
    }

    /**
     * Handler for the later text: closes the dialog, then finishAffinity ends this activity and
     * those below it in the task that share its affinity, which exits the app's screens.
     */
    private void exitAppAndDismiss(AlertDialog rateDialog, View view) {
        rateDialog.dismiss();
        finishAffinity();
    }

    /**
     * Handler for the close icon: only dismisses, so the user stays on this screen.
     */
    public static void dismissDialog(AlertDialog rateDialog, View view) {
        rateDialog.dismiss();
    }

    public View.OnClickListener rateAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            openPlayStore();

        }
    };

    public View.OnClickListener moreAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The store launch runs 100 ms after the tap, on a Handler bound to the looper of the
            // calling thread, which is the main thread for a click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String developerId = "Example+Studios";
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=" + developerId);
                    Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri);
                    uriIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        // A plain VIEW intent is tried first; if no activity handles it, the same
                        // URI is retried with NO_HISTORY, NEW_DOCUMENT and MULTIPLE_TASK flags,
                        // and if that fails too a toast is shown.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        try {
                            startActivity(uriIntent);
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(getApplicationContext(), "Can't load play store", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }, 100);
        }
    };

    public void openPlayStore() {
        // The market scheme link is built from the package name read at runtime, so it follows
        // whatever package the app is installed under; when no installed app handles market links,
        // a toast is shown instead of a crash.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Can't load play store", Toast.LENGTH_LONG).show();
        }
    }

    public void shareApp() {

        // Sends the share text as a plain-text ACTION_SEND, with a heading followed by the web
        // store URL for this package.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String shareText = "Best Violin Ringtones :\n\n";
        shareText = shareText + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * super is not called, so pressing back never finishes this screen by itself; only the
     * dialog's later option exits.
     */
    @Override
    public void onBackPressed() {
        // The layout is inflated with no parent because the dialog takes it as its content view.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rateus, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog rateDialog = builder.create();

        TextView submitText = view.findViewById(R.id.tv_submit);
        TextView laterText = view.findViewById(R.id.tv_later);
        ImageView closeImage = view.findViewById(R.id.iv_close);
        submitText.setOnClickListener(view1 -> {
            rateNowAndDismiss(rateDialog, view1);
        });

        laterText.setOnClickListener(view1 -> {
            exitAppAndDismiss(rateDialog, view1);

        });
        closeImage.setOnClickListener(view1 -> {
            dismissDialog(rateDialog, view1);
        });

        // The dialog window's default background is made transparent, so only the inflated layout
        // draws the dialog's look.
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_activity);

        preferences = ViolinPreferences.getInstance();
        adManager = AdsManager.getInstance(this);
        openListLayout = findViewById(R.id.ll_openlist);
        shareAppLayout = findViewById(R.id.ll_shareapp);
        rateAppLayout = findViewById(R.id.ll_rateapp);
        moreAppLayout = findViewById(R.id.ll_moreapp);
        adViewCard = findViewById(R.id.ad_view);
        privacyPolicyLayout = findViewById(R.id.ll_privacy);

        // Visibility is decided once, from connectivity at creation time; the ad load below is
        // requested either way.
        adViewCard.setVisibility(preferences.isNetworkAvailable()?View.VISIBLE:View.GONE);
        AdLoader adLoader = new AdLoader.Builder(this, ViolinPreferences.nativeAdUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // Swaps the shimmer placeholder for the ad layout and binds the loaded ad
                        // into the template.
                        TemplateViewSmall templateView = findViewById(R.id.my_template);
                        templateView.findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
                        templateView.findViewById(R.id.reladview).setVisibility(View.VISIBLE);
                        templateView.setNativeAd(unifiedNativeAd);
                        nativeAd = unifiedNativeAd;
                        // The load can finish after this activity is gone. In that case the ad is
                        // destroyed.
                        if(Open_activity.this.isDestroyed()){
                            unifiedNativeAd.destroy();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        // The failure listener does nothing, so on a failed load the shimmer placeholder stays
        // visible.
        adLoader.loadAd(new AdRequest.Builder().build());
        titleText = findViewById(R.id.tv_title);
        openListText = findViewById(R.id.tv_openlist);
        shareAppText = findViewById(R.id.tv_shareapp);
        rateAppText = findViewById(R.id.tv_rateapp);
        moreAppText = findViewById(R.id.tv_moreapp);


        // Listeners are attached only after every view lookup and the ad setup are done.
        openListLayout.setOnClickListener(openListListener);
        shareAppLayout.setOnClickListener(shareAppListener);
        rateAppLayout.setOnClickListener(rateAppListener);
        moreAppLayout.setOnClickListener(moreAppListener);
        privacyPolicyLayout.setOnClickListener(privacyPolicyListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bound ad is released with the screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {
        // A new interstitial load starts only when the manager holds none, and it is given the
        // application context rather than this activity.
        if (adManager.interstitialAd == null) {
            adManager.loadInterstitialAd(getApplicationContext(), ViolinPreferences.interstitialAdUnitId);
        }
        super.onResume();

    }
}
