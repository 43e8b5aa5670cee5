/*
 * Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt here): loading shows a plain
 * box of the ad size with the word "Ad" on it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Reports onAdLoaded at once without any request, unlike Google Mobile Ads, which loads the ad
	 * later.
	 */
	public void loadAd(AdRequest adRequest) {
		float density = getResources().getDisplayMetrics().density;
		setWidth((int) (adSize.getWidth() * density));
		setHeight((int) (adSize.getHeight() * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 193, 7));
		setTextColor(Color.BLACK);
		setText("Ad");
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	public void destroy() {
		adListener = null;
	}
}
