/*
 * Builds and loads AdMob ads from settings in a private preferences file that Parser fills from a
 * JSON config. The banner methods first check that the host activity is the matching screen, then
 * read an on/off flag and an ad unit id; the medium and player banners also keep a persisted call
 * counter and load only when it is a multiple of the configured frequency. The interstitial
 * counter lives only in memory, so initAdmobInterstitial must run before showAdmobInterstitial,
 * which shows a loaded ad on matching calls and then advances the counter.
 */
package com.milelix.videoplayer.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.milelix.videoplayer.MainActivity;
import com.milelix.videoplayer.PlayerActivity;
import com.milelix.videoplayer.R;

public class Ads {
	private Activity activity;
	private AdView adViewMediumBanner, adViewPlayerBanner;
	/**
	 * admobTimoutInterstitial stays -1 until initAdmobInterstitial reads the configured frequency;
	 * the current counter starts at 0 for each Ads instance and is never saved.
	 */
	private int admobTimoutInterstitial = -1, admobTimoutInterstitialCurrent;
	private InterstitialAd interstitial;
	private SharedPreferences sharedPreferences;
	private AdView adViewBottomBannerMainActivity;
	public Ads(Activity activity) {
		this.activity = activity;
		// This is the same preferences file name Parser writes to, and the keys read below only
		// hold configured values if both names match.
		sharedPreferences = activity.getSharedPreferences("com.hide.camera.recorder", Context.MODE_PRIVATE);
	}
	
	private AdViewInterstital adViewInterstitalClass;
	
	public class AdViewInterstital{
		public int adShowed;
	}
	public void initAdmobMediumBannerMainActivity(){
		if(activity instanceof MainActivity){
			
			boolean showAd = sharedPreferences.getBoolean("admonisactivemedium_banner", false);
			adViewInterstitalClass = new AdViewInterstital();
			int showAdTimout = sharedPreferences.getInt("admon_timeout_medium_banner", 2);
			
			// This persisted call counter defaults to 2 on first run. With the default frequency
			// of 2, calls see 2, 3, 4 and so on, so the banner loads on the 1st, 3rd and 5th call.
			long showAdTimoutCurrent = sharedPreferences.getLong("admon_timeout_medium_bannercurrent", 2);
			
			final ImageView imageViewClose = (ImageView) activity.findViewById(R.id.imageViewClose);
			final RelativeLayout adLayout = (RelativeLayout) activity.findViewById(R.id.adlayout);
			// The ad container stays hidden until onAdLoaded, so a skipped or failed load shows
			// nothing.
			adLayout.setVisibility(View.GONE);
			final TextView textViewTimer = (TextView) activity.findViewById(R.id.textViewTimer);
			
			imageViewClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adViewInterstitalClass.adShowed = MyStrings.ADMOB_AD_CLOSED;
					// Closing destroys the AdView and hides the container; the close button only
					// becomes visible after the countdown finishes.
					adViewMediumBanner.destroy();
					adLayout.setVisibility(View.GONE);
					
				}
			});
			
			// show the ad only on every showAdTimout-th call
			if(showAd && ( showAdTimoutCurrent % showAdTimout == 0)){
				// The countdown length comes from the ADMON_COUNT_DOWN_BANNER setting, defaulting
				// to 3000 ms, and it ticks once per second. It starts only after the ad has
				// loaded.
				final CountDownTimer adCountDownTimer = new CountDownTimer(sharedPreferences.getInt(
						MyStrings.ADMON_COUNT_DOWN_BANNER, 3000), 1000) {
					
					@Override
					public void onTick(long millisUntilFinished) {

						textViewTimer.setVisibility(View.VISIBLE);
						textViewTimer.setText(((int)(millisUntilFinished/1000 // convert millis to seconds
													))+"");
						
					}
					
					@Override
					public void onFinish() {
						imageViewClose.setVisibility(View.VISIBLE);
						
						textViewTimer.setVisibility(View.GONE);
					}
				};
				// Create the medium rectangle AdView and load a request.
				adViewMediumBanner = new AdView(activity);
				adViewMediumBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
				adViewMediumBanner.setAdUnitId(sharedPreferences.getString("admon_hash_medium_banner", 
						"YOUR_MEDIUM_BANNER_AD_UNIT_ID"));
				
				LinearLayout layout =(LinearLayout)activity.findViewById(R.id.linear_layout);
				layout.addView(adViewMediumBanner);
				
				
				
				adViewMediumBanner.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						adViewInterstitalClass.adShowed = MyStrings.ADMOB_AD_SHOWING;
						adLayout.setVisibility(View.VISIBLE);
						adCountDownTimer.start();
						super.onAdLoaded();
					}

					@Override
					public void onAdClosed() {
						adViewInterstitalClass.adShowed = MyStrings.ADMOB_AD_CLOSED;
						super.onAdClosed();
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}
				});
				
				AdRequest adRequest = new AdRequest.Builder().build();
				adViewMediumBanner.loadAd(adRequest);
			}
			
			
			
			
			// The counter advances on every call, whether or not the ad was enabled or loaded, so
			// the frequency counts screen openings rather than ads shown.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong("admon_timeout_medium_bannercurrent", showAdTimoutCurrent+1).commit();
		}
	}
	
public void initAdmobBottomBannerMainAcivity(){
		
		if(activity instanceof MainActivity){
			boolean showBannerAd = sharedPreferences.getBoolean("admonisactive_banner_main_activity", false);
				
			// The bottom banner has no frequency check; when enabled it loads on every call.
			if(showBannerAd){
				adViewBottomBannerMainActivity = new AdView(activity);
				adViewBottomBannerMainActivity.setAdSize(AdSize.BANNER);
				adViewBottomBannerMainActivity.setAdUnitId(sharedPreferences.getString("admon_hash_banner_main_activity", "YOUR_BANNER_AD_UNIT_ID"));
				LinearLayout layout_bottom_banner = (LinearLayout)activity.findViewById(R.id.adview_bottom_banner);
				layout_bottom_banner.addView(adViewBottomBannerMainActivity);
				AdRequest adRequest = new AdRequest.Builder().build();
			    adViewBottomBannerMainActivity.loadAd(adRequest);
			}
		}
	}
	
	
	public void initAdmobInterstitial() {
		boolean showInterstitialAd = sharedPreferences.getBoolean(
				"admonisactiveinterstitial", false);
		if (showInterstitialAd) {
			interstitial = new InterstitialAd(activity);
			interstitial.setAdUnitId(sharedPreferences.getString("admon_hash_interstitial", 
					"YOUR_INTERSTITIAL_AD_UNIT_ID"));
			admobTimoutInterstitial = sharedPreferences.getInt("admon_timeout_interstitial", 1);
			
			// create ad request
			final AdRequest adRequest = new AdRequest.Builder().build();
			
			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdClosed() {
					// After a close, the next ad is requested right away regardless of the
					// counter, so a later matching call has one ready.
					interstitial.loadAd(adRequest);
					super.onAdClosed();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
			});
 
			// The first load happens only when the counter is on a multiple of the frequency; at 0
			// this holds for any nonzero frequency.
			if ((admobTimoutInterstitialCurrent % admobTimoutInterstitial) == 0) {
				interstitial.loadAd(adRequest);
			}
		}
	}
	public void initAdmobBannerPlayer() {
		if(activity instanceof PlayerActivity){
			boolean showBannerAd = sharedPreferences.getBoolean("admonisactive_banner_player_activity", false);
			
			int showAdTimout = sharedPreferences.getInt("admon_timeout_player_activity_banner", 2);
			
			// Parser seeds this counter with the config's countdown value. For example, seed 4
			// with frequency 2 shows a banner on the 1st and 3rd openings.
			long showAdTimoutCurrent = sharedPreferences.getLong("admon_timeout_current_banner_player_activity", 2);
			
			if(showBannerAd && ( showAdTimoutCurrent % showAdTimout == 0)){
				adViewPlayerBanner = new AdView(activity);
				adViewPlayerBanner.setAdSize(AdSize.BANNER);
				adViewPlayerBanner.setAdUnitId(sharedPreferences.getString("admon_hash_banner_player_activity", "YOUR_BANNER_AD_UNIT_ID"));
				LinearLayout layout_bottom_banner = (LinearLayout)activity.findViewById(R.id.adview_banner_on_controller);
				layout_bottom_banner.addView(adViewPlayerBanner);
				AdRequest adRequest = new AdRequest.Builder().build();
			    adViewPlayerBanner.loadAd(adRequest);
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong("admon_timeout_current_banner_player_activity", showAdTimoutCurrent+1).commit();
		}
		
	}

	public void showAdmobInterstitial() {

		// If initAdmobInterstitial left ads off, interstitial stays null and nothing shows. With
		// frequency 3, calls at counter values 0, 3 and 6 show a loaded ad.
		if (((admobTimoutInterstitialCurrent % admobTimoutInterstitial) == 0)	&& interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
		// The counter is incremented even when nothing was shown, so the frequency counts calls,
		// not impressions.
		++admobTimoutInterstitialCurrent;
	}
}
