/*
 * Turns a JSON config string into ad settings in the preferences file that Ads reads. parseJson
 * takes the top-level ads array, and saveAdsConfigs reads its first five entries by position
 * (medium banner, bottom banner, player banner, interstitial, exit ad). It writes each present
 * entry's fields under fixed keys and commits them in one batch.
 */
package com.milelix.videoplayer.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
	private Context context;
	public Parser(Context context) {
		this.context = context;
	}
	public void parseJson(String json) throws Exception {
		JSONObject jsonMainObject = new JSONObject(json);
		
		// getJSONArray throws if the key is missing or is not an array; that exception, like one
		// from malformed JSON, propagates to the caller.
		JSONArray adsArray = jsonMainObject.getJSONArray(MyStrings.JSON_ADS_ARRAY);
		saveAdsConfigs(adsArray);
	}
	private void saveAdsConfigs(JSONArray jsonArray) {
		
		SharedPreferences pref = context.getSharedPreferences("com.hide.camera.recorder",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		JSONObject admodBannerMedium = null,admodBannerBottomBanner = null,
				admodBannerPlayer = null, admodBannerInterstitial = null,
				admodBannerInterstitialOnExit = null;
		
		try {
			// isNull is true for a JSON null and for an index past the end, so a shorter array
			// leaves the later slots unset and keeps their old preference values.
			if (!jsonArray.isNull(0)) {
				admodBannerMedium = jsonArray.getJSONObject(0);
			}
			if (!jsonArray.isNull(1)) {
				admodBannerBottomBanner = jsonArray.getJSONObject(1);
			}
			if (!jsonArray.isNull(2)) {
				admodBannerPlayer = jsonArray.getJSONObject(2);
			}
			if (!jsonArray.isNull(3)) {
				admodBannerInterstitial = jsonArray.getJSONObject(3);
			}
			if (!jsonArray.isNull(4)) {
				admodBannerInterstitialOnExit = jsonArray.getJSONObject(4);
			}
			
			if (admodBannerMedium != null) {
				editor.putString("admon_hash_medium_banner", admodBannerMedium.getString(MyStrings.JSON_HASH));
				// isactive is an int flag: 1 becomes true and any other number becomes false.
				editor.putBoolean("admonisactivemedium_banner", admodBannerMedium.getInt(MyStrings.JSON_IS_ACTIVE) == 1);
				editor.putInt("admon_timeout_medium_banner", admodBannerMedium.getInt(MyStrings.JSON_TIMEOUT));
				editor.putInt(MyStrings.ADMON_COUNT_DOWN_BANNER, admodBannerMedium.getInt(MyStrings.JSON_COUNT_DOWN));
			}
			
			if (admodBannerBottomBanner != null) {
				editor.putString("admon_hash_banner_main_activity", admodBannerBottomBanner.getString(MyStrings.JSON_HASH));
				editor.putBoolean("admonisactive_banner_main_activity", admodBannerBottomBanner.getInt(MyStrings.JSON_IS_ACTIVE) == 1);
			}
			
			if (admodBannerInterstitial != null) {
				editor.putString("admon_hash_interstitial", admodBannerInterstitial.getString(MyStrings.JSON_HASH));
				editor.putBoolean("admonisactiveinterstitial", admodBannerInterstitial.getInt(MyStrings.JSON_IS_ACTIVE) == 1);
				editor.putInt("admon_timeout_interstitial", admodBannerInterstitial.getInt(MyStrings.JSON_TIMEOUT));
				editor.putLong("admon_timeout_interstitialcurrent", admodBannerInterstitial.getInt(MyStrings.JSON_COUNT_DOWN));
			}
			
			if (admodBannerPlayer != null) {
				editor.putString("admon_hash_banner_player_activity", admodBannerPlayer.getString(MyStrings.JSON_HASH));
				editor.putBoolean("admonisactive_banner_player_activity", admodBannerPlayer.getInt(MyStrings.JSON_IS_ACTIVE) == 1);
				editor.putInt("admon_timeout_player_activity_banner", admodBannerPlayer.getInt(MyStrings.JSON_TIMEOUT));
				// The countdown field seeds the player banner's call counter that Ads reads. For
				// example, seed 3 with timeout 3 makes the next player screen show a banner.
				editor.putLong("admon_timeout_current_banner_player_activity", admodBannerPlayer.getInt(MyStrings.JSON_COUNT_DOWN));
			}
			
			if (admodBannerInterstitialOnExit != null) {
				editor.putBoolean("admon_timeout_main_activity_banner_on_exit_is_active", admodBannerInterstitialOnExit.getInt(MyStrings.JSON_IS_ACTIVE) == 1);
				editor.putInt("admon_timeout_main_activity_banner_on_exit", admodBannerInterstitialOnExit.getInt(MyStrings.JSON_TIMEOUT));
			}

			// The commit sits inside the try, so a missing or mistyped field in any entry throws
			// before it and none of this call's edits are saved.
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

}
