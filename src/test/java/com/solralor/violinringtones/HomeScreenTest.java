/*
 * Exercises the home screen Open_activity and what it leads to. That is the ringtone-list button
 * behind the interstitial, the share, rate and more-apps intents, the privacy-policy page, the
 * rate dialog that back opens, and the native-ad template. Ads come from values placed on
 * AppOpenAd.next and NativeAd.next before the looper idles, and the interstitial is held in the
 * screen's adManager. nativeAd builds an ad with just the texts a test needs.
 */
package com.solralor.violinringtones;

import static com.solralor.violinringtones.Screens.app;
import static com.solralor.violinringtones.Screens.idle;
import static com.solralor.violinringtones.Screens.nextStarted;
import static com.solralor.violinringtones.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.ads.nativetemplates.TemplateStyle;
import com.google.android.ads.nativetemplates.TemplateViewSmall;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Every ad gets "Install" as its call to action; store and advertiser may be null so tests can
     * vary which of them is present.
     */
    private static NativeAd nativeAd(String headline, String body, String store, String advertiser) {
        NativeAd ad = new NativeAd();
        ad.headline = headline;
        ad.body = body;
        ad.callToAction = "Install";
        ad.store = store;
        ad.advertiser = advertiser;
        return ad;
    }

    @Test
    public void listButtonOpensListThroughTheInterstitial() {
        ActivityController<Open_activity> controller = Robolectric.buildActivity(Open_activity.class).setup();
        Open_activity home = controller.get();
        // With no interstitial held, the list opens at once on the tap.
        assertNull(home.adManager.interstitialAd);
        home.findViewById(R.id.ll_openlist).performClick();
        assertEquals(RList_Ringtones.class.getName(), nextStarted());

        AppOpenAd held = new AppOpenAd();
        AppOpenAd.next = held;
        // Pausing and resuming the home screen leads to a load, which picks up held.
        controller.pause().resume();
        idle(0);
        assertSame(held, home.adManager.interstitialAd);
        AppOpenAd reload = new AppOpenAd();
        AppOpenAd.next = reload;
        // With an ad already held, another resume keeps it, so reload is not taken yet.
        controller.pause().resume();
        idle(0);
        assertSame(held, home.adManager.interstitialAd);

        home.findViewById(R.id.ll_openlist).performClick();
        // Now the tap shows held instead of opening the list. Once the looper idles the list opens
        // and the next load delivers reload.
        assertNull(nextStarted());
        idle(0);
        assertEquals(RList_Ringtones.class.getName(), nextStarted());
        assertSame(reload, home.adManager.interstitialAd);
    }

    @Test
    public void shareRateAndMoreApps() {
        Open_activity home = start(Open_activity.class);
        home.findViewById(R.id.ll_shareapp).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity();
        // Share sends plain text: the app's title followed by its store-page link.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Best Violin Ringtones :\n\nhttps://play.google.com/store/apps/details?id=com.solralor.violinringtones",
                share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.ll_rateapp).performClick();
        assertEquals("market://details?id=com.solralor.violinringtones", shadowOf(app()).getNextStartedActivity().getDataString());
        // checkActivities(true) makes the start fail when nothing handles the intent, as with no
        // store app; the screen then shows a toast. It is switched off again for the rest of the
        // test.
        shadowOf(app()).checkActivities(true);
        home.findViewById(R.id.ll_rateapp).performClick();
        assertEquals("Can't load play store", ShadowToast.getTextOfLatestToast());
        shadowOf(app()).checkActivities(false);

        home.findViewById(R.id.ll_moreapp).performClick();
        // More apps starts nothing during the click; its page opens only after the looper has run
        // 100 ms.
        assertNull(shadowOf(app()).getNextStartedActivity());
        idle(100);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studios",
                shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicyLoadsItsPageAndBackCloses() {
        start(Open_activity.class).findViewById(R.id.ll_privacy).performClick();
        assertEquals(App_PrivacyPolicy.class.getName(), nextStarted());
        App_PrivacyPolicy policy = start(App_PrivacyPolicy.class);
        WebView page = policy.findViewById(R.id.wv_privacy);
        // The policy screen loads its page into the WebView with zoom controls off, and its back
        // button finishes it.
        assertEquals("https://apps.example/privacy-policy", shadowOf(page).getLastLoadedUrl());
        assertFalse(page.getSettings().getBuiltInZoomControls());
        policy.findViewById(R.id.btn_back).performClick();
        assertTrue(policy.isFinishing());
    }

    /**
     * Back does not leave the home screen: it shows the rate dialog and the activity stays, and
     * the newest dialog is returned for the next step.
     */
    private static Dialog rateDialogAfterBack(Open_activity home) {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        return dialog;
    }

    @Test
    public void backShowsRateDialog() {
        Open_activity home = start(Open_activity.class);
        Dialog dialog = rateDialogAfterBack(home);
        // Close only dismisses the dialog and leaves home open.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        dialog = rateDialogAfterBack(home);
        // Submit dismisses the dialog and opens the store page for the app.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.solralor.violinringtones", shadowOf(app()).getNextStartedActivity().getDataString());

        dialog = rateDialogAfterBack(home);
        // Of the three buttons, only Later lets back leave the app: it dismisses the dialog and
        // finishes home.
        dialog.findViewById(R.id.tv_later).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void nativeAdCardFollowsNetworkAndLoadedAd() {
        // Here the ad has no store but an advertiser, and it is delivered by the screen's native
        // load.
        NativeAd.next = nativeAd("Violin lessons", "Learn fast", null, "Example");
        Open_activity home = start(Open_activity.class);
        // With a network and a loaded ad, the card shows, the shimmer placeholder hides and the ad
        // content appears. The template also registers its headline view with its NativeAdView.
        assertEquals(View.VISIBLE, home.adViewCard.getVisibility());
        TemplateViewSmall template = home.findViewById(R.id.my_template);
        assertEquals(View.GONE, template.findViewById(R.id.shimmer_view_container).getVisibility());
        assertEquals(View.VISIBLE, template.findViewById(R.id.reladview).getVisibility());
        assertEquals("Violin lessons", template.headlineView.getText().toString());
        assertEquals("Install", template.callToActionView.getText().toString());
        assertSame(template.headlineView, template.getNativeAdView().headlineView);

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a new home screen hides the card, and its template stays in the
        // placeholder state.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home = start(Open_activity.class);
        assertEquals(View.GONE, home.adViewCard.getVisibility());
        template = home.findViewById(R.id.my_template);
        assertEquals(View.VISIBLE, template.findViewById(R.id.shimmer_view_container).getVisibility());
        assertEquals(View.GONE, template.findViewById(R.id.reladview).getVisibility());
    }

    @Test
    public void templateViewTypesBindingAndStyles() {
        TemplateViewSmall small = start(Open_activity.class).findViewById(R.id.my_template);
        // The layout's template is the small type, which has no body view; one built from an empty
        // attribute set is the medium type, which has one. onFinishInflate is called directly
        // because no inflation runs for it.
        assertEquals("small_template", small.getTemplateTypeName());
        assertNull(small.bodyView);

        TemplateViewSmall medium = new TemplateViewSmall(app(), Robolectric.buildAttributeSet().build());
        medium.onFinishInflate();
        assertEquals("medium_template", medium.getTemplateTypeName());
        NativeAd ad = nativeAd("Headline", "Body text", "Store", "");
        // setNativeAd copies the ad's texts into the views and hands each view, and the ad itself,
        // to the NativeAdView.
        medium.setNativeAd(ad);
        assertEquals("Headline", medium.headlineView.getText().toString());
        assertEquals("Body text", medium.bodyView.getText().toString());
        assertSame(medium.bodyView, medium.getNativeAdView().bodyView);
        assertSame(medium.callToActionView, medium.getNativeAdView().callToActionView);
        assertSame(ad, medium.getNativeAdView().nativeAd);

        // True for a store with an empty advertiser, false when both are set and false when
        // neither is.
        assertTrue(medium.adHasOnlyStore(ad));
        assertFalse(medium.adHasOnlyStore(nativeAd("h", "b", "Store", "Advertiser")));
        assertFalse(medium.adHasOnlyStore(nativeAd("h", "b", null, null)));

        // Only four fields are set, and each lands on its own view: the background on
        // backgroundView, the colour on the headline, the typeface on the body and the size on the
        // call to action.
        TemplateStyle style = new TemplateStyle();
        style.mainBackground = new ColorDrawable(Color.YELLOW);
        style.primaryTextColor = Color.RED;
        style.bodyTextTypeface = Typeface.MONOSPACE;
        style.callToActionTextSize = 30;
        medium.setStyles(style);
        assertSame(style.mainBackground, medium.backgroundView.getBackground());
        assertEquals(Color.RED, medium.headlineView.getCurrentTextColor());
        assertSame(Typeface.MONOSPACE, medium.bodyView.getTypeface());
        assertEquals(30f, medium.callToActionView.getTextSize(), 0.01f);
    }
}
