package com.google.android.ads.nativetemplates;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * How a native ad template looks. A null drawable or typeface, a zero colour or a size of zero
 * leaves the template's own.
 */
public class TemplateStyle {
    public Drawable mainBackground;
    public Typeface primaryTextTypeface;
    public int primaryTextColor;
    public float primaryTextSize;
    public Typeface bodyTextTypeface;
    public int bodyTextColor;
    public float bodyTextSize;
    public Typeface callToActionTypeface;
    public int callToActionTextColor;
    public float callToActionTextSize;
    public Drawable callToActionBackground;
}
