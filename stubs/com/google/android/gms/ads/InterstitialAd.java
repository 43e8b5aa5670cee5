/*
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt here): showing opens
 * a plain dialog marked "Ad", and closing it closes the ad.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
	private final Context context;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Marks the ad loaded and calls onAdLoaded at once, unlike Google Mobile Ads, which fetches
	 * the ad over the network first.
	 */
	public void loadAd(AdRequest adRequest) {
		loaded = true;
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		TextView ad = new TextView(context);
		ad.setText("Ad");
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(Color.rgb(255, 193, 7));
		ad.setTextColor(Color.BLACK);
		Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}
		});
		dialog.show();
		if (adListener != null) {
			adListener.onAdOpened();
		}
	}
}
