package com.milelix.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelix.videoplayer.utilities.Parser;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private static final String ALL_ON = "{\"ads\":["
			+ "{\"hash\":\"medium\",\"isactive\":1,\"timeout\":2,\"countdown\":3000},"
			+ "{\"hash\":\"bottom\",\"isactive\":1},"
			+ "{\"hash\":\"player\",\"isactive\":1,\"timeout\":2,\"countdown\":2},"
			+ "{\"hash\":\"interstitial\",\"isactive\":1,\"timeout\":2,\"countdown\":0},"
			+ "{\"isactive\":1,\"timeout\":3}]}";
	private final TestHost host = new TestHost();
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = context.getSharedPreferences("com.hide.camera.recorder", 0);

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int ads(View activity, int id) {
		return ((ViewGroup) activity.findViewById(id)).getChildCount();
	}

	@Test
	public void mainScreenShowsTheRectangleOnItsTurnWithCountdownAndTheBanner() throws Exception {
		new Parser(context).parseJson(ALL_ON);
		MainActivity main = launch();
		View screen = main.getWindow().getDecorView();
		assertEquals(View.VISIBLE, main.findViewById(R.id.adlayout).getVisibility());
		assertEquals("Ad", ((TextView) ((ViewGroup) main.findViewById(R.id.linear_layout)).getChildAt(0)).getText());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textViewTimer).getVisibility());
		assertFalse(((TextView) main.findViewById(R.id.textViewTimer)).getText().toString().isEmpty());
		assertEquals(View.GONE, main.findViewById(R.id.imageViewClose).getVisibility());
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewClose).getVisibility());
		main.findViewById(R.id.imageViewClose).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.adlayout).getVisibility());
		assertEquals(1, ads(screen, R.id.adview_bottom_banner));

		MainActivity second = launch();
		assertEquals(0, ads(second.getWindow().getDecorView(), R.id.linear_layout));
		assertEquals(1, ads(second.getWindow().getDecorView(), R.id.adview_bottom_banner));
		MainActivity third = launch();
		assertEquals(1, ads(third.getWindow().getDecorView(), R.id.linear_layout));
	}

	@Test
	public void playerShowsItsBannerOnEveryOtherVisit() throws Exception {
		new Parser(context).parseJson(ALL_ON);
		assertEquals(1, ads(host.play(0).getWindow().getDecorView(), R.id.adview_banner_on_controller));
		assertEquals(0, ads(host.play(0).getWindow().getDecorView(), R.id.adview_banner_on_controller));
		assertEquals(1, ads(host.play(0).getWindow().getDecorView(), R.id.adview_banner_on_controller));
	}

	@Test
	public void interstitialShowsOnItsTurnWhenThePlayerReturns() throws Exception {
		new Parser(context).parseJson(ALL_ON);
		MainActivity main = launch();
		main.onActivityResult(313, 1, null);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		shown.dismiss();
		ShadowLooper.idleMainLooper();
		main.onActivityResult(313, 1, null);
		assertEquals(shown, ShadowDialog.getLatestDialog());
		main.onActivityResult(313, 1, null);
		assertTrue(ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withTheFlagsOffNoAdIsMade() throws Exception {
		MainActivity main = launch();
		assertEquals(View.GONE, main.findViewById(R.id.adlayout).getVisibility());
		assertEquals(0, ads(main.getWindow().getDecorView(), R.id.linear_layout));
		assertEquals(0, ads(main.getWindow().getDecorView(), R.id.adview_bottom_banner));
		main.onActivityResult(313, 1, null);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, ads(host.play(0).getWindow().getDecorView(), R.id.adview_banner_on_controller));
	}

	@Test
	public void parserSavesPlacementsByPosition() throws Exception {
		new Parser(context).parseJson(ALL_ON);
		assertEquals("medium", settings.getString("admon_hash_medium_banner", null));
		assertEquals(3000, settings.getInt("admon_count_down_banner", 0));
		assertEquals("bottom", settings.getString("admon_hash_banner_main_activity", null));
		assertEquals("player", settings.getString("admon_hash_banner_player_activity", null));
		assertEquals(2, settings.getLong("admon_timeout_current_banner_player_activity", 0));
		assertEquals("interstitial", settings.getString("admon_hash_interstitial", null));
		assertEquals(3, settings.getInt("admon_timeout_main_activity_banner_on_exit", 0));
	}

	@Test
	public void parserSkipsMissingPlacementsAndSavesNothingOnAMissingField() throws Exception {
		new Parser(context).parseJson("{\"ads\":[{\"hash\":\"medium\",\"isactive\":1,\"timeout\":2,\"countdown\":5},"
				+ "{\"hash\":\"bottom\",\"isactive\":0}]}");
		assertTrue(settings.getBoolean("admonisactivemedium_banner", false));
		assertFalse(settings.getBoolean("admonisactive_banner_main_activity", true));
		assertFalse(settings.contains("admon_hash_interstitial"));
		settings.edit().clear().commit();

		new Parser(context).parseJson("{\"ads\":[{\"hash\":\"medium\",\"isactive\":1,\"timeout\":2},{\"hash\":\"bottom\",\"isactive\":1}]}");
		assertTrue(settings.getAll().isEmpty());
		try {
			new Parser(context).parseJson("{\"channels\":[]}");
			fail();
		} catch (JSONException expected) {
		}
	}
}
