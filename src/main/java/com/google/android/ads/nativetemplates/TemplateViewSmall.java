/*
 * Hosts a native ad inside a template layout picked by the gnt_template_type attribute and fills
 * that layout's headline, body, call-to-action and media views from a NativeAd. The attribute
 * constructors inflate the layout, onFinishInflate then looks up the asset views by id, and
 * setNativeAd and setStyles read those fields. Both of those calls must come after inflation. The
 * constructor that takes only a Context inflates nothing, so the asset fields stay null unless
 * they are set another way.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Shows a native ad inside the template layout chosen by the gnt_template_type attribute.
 */
public class TemplateViewSmall extends FrameLayout {

  /**
   * Layout resource id read from the attribute; getTemplateTypeName maps it back to a name.
   */
  public int templateType;
  public NativeAdView nativeAdView;

  public TextView headlineView;
  public TextView bodyView;

  public Button callToActionView;
  public MediaView mediaView;

  public NativeAd nativeAd;
  public TemplateStyle styles;
  public LinearLayout backgroundView;

  public TemplateViewSmall(Context context) {
    super(context);
  }

  public TemplateViewSmall(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public TemplateViewSmall(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs);
  }

  /**
   * Returns true only when the ad names a store and no advertiser. TextUtils.isEmpty treats null
   * and "" alike.
   */
  public final boolean adHasOnlyStore(NativeAd ad) {
    String store = ad.getStore();
    String advertiser = ad.getAdvertiser();
    return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
  }

  /**
   * Reads the template layout from the theme and inflates it with this view as its parent, so the
   * template's views become children of this FrameLayout.
   */
  public final void initAttributes(Context context, AttributeSet attrs) {
    TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemplateView, 0, 0);

    try {
      // If the attribute is absent, the medium template layout is the default.
      templateType =
              styledAttributes.getResourceId(R.styleable.TemplateView_gnt_template_type, R.layout.gnt_medium_template_view);

    } finally {
      // In finally, so the TypedArray is recycled even if the lookup throws.
      styledAttributes.recycle();
    }
    ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(templateType, this);
  }

  public NativeAdView getNativeAdView() {
    return nativeAdView;
  }

  /**
   * Any layout id other than the medium or small template gives an empty name.
   */
  public String getTemplateTypeName() {
    if (templateType == R.layout.gnt_medium_template_view) {
      return "medium_template";
    } else if (templateType == R.layout.gnt_small_template_view) {
      return "small_template";
    }
    return "";
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    // findViewById returns null for an id the chosen layout lacks. setNativeAd checks only
    // bodyView for null, and styleText also tolerates null views.
    nativeAdView = findViewById(R.id.native_ad_view);
    headlineView = findViewById(R.id.primary);
    bodyView = findViewById(R.id.tertiary);
    callToActionView = findViewById(R.id.cta);
    mediaView = findViewById(R.id.media_view);
    backgroundView = findViewById(R.id.background);
  }

  /**
   * Requires nativeAdView, headlineView and callToActionView from onFinishInflate. Both branches
   * set headlineView to the ad's headline.
   */
  public void setNativeAd(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
    nativeAd.getStore();
    String advertiser = nativeAd.getAdvertiser();
    String headline = nativeAd.getHeadline();
    String body = nativeAd.getBody();
    String cta = nativeAd.getCallToAction();
    nativeAd.getStarRating();
    nativeAd.getIcon();

    // Register the asset views with the ad view.
    nativeAdView.setCallToActionView(callToActionView);
    nativeAdView.setHeadlineView(headlineView);
    nativeAdView.setMediaView(mediaView);

    if (adHasOnlyStore(nativeAd)) {
      headlineView.setText(headline);
    } else {
      headlineView.setText(headline);
      if (!TextUtils.isEmpty(advertiser)) {
      }
    }

    callToActionView.setText(cta);

    // The body view is optional, so it is filled and registered only when the layout has one.
    if (bodyView != null) {
      bodyView.setText(body);
      nativeAdView.setBodyView(bodyView);
    }

    nativeAdView.setNativeAd(nativeAd);
  }

  public void setStyles(TemplateStyle styles) {
    this.styles = styles;
    applyStyles();
  }

  /**
   * Requires styles to be set, as setStyles does, and the views from onFinishInflate;
   * backgroundView is touched only when a main background is given.
   */
  public final void applyStyles() {
    if (styles.mainBackground != null) {
      backgroundView.setBackground(styles.mainBackground);
    }
    styleText(headlineView, styles.primaryTextTypeface, styles.primaryTextColor, styles.primaryTextSize);
    styleText(bodyView, styles.bodyTextTypeface, styles.bodyTextColor, styles.bodyTextSize);
    styleText(callToActionView, styles.callToActionTypeface, styles.callToActionTextColor, styles.callToActionTextSize);
    if (styles.callToActionBackground != null) {
      callToActionView.setBackground(styles.callToActionBackground);
    }
  }

  /**
   * Skips a null view, a null typeface, a color of 0 and a size of 0 or less, so those keep the
   * layout's values. For example, size 0 keeps the XML text size, while 14f sets 14 sp. A fully
   * transparent color (0) can never be applied this way.
   */
  private static void styleText(TextView view, Typeface typeface, int color, float size) {
    if (view == null) {
      return;
    }
    if (typeface != null) {
      view.setTypeface(typeface);
    }
    if (color != 0) {
      view.setTextColor(color);
    }
    if (size > 0) {
      view.setTextSize(size);
    }
  }
}
