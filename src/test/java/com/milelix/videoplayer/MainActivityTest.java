package com.milelix.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milelix.videoplayer.services.MediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final TestHost host = new TestHost();
	private MainActivity main;
	private ListView list;

	private void launch() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.listViewVideoFolders);
		TestHost.waitFor(() -> list.getAdapter() != null);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private List<String> rows(int id) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(text(adapter.getView(i, null, list), id));
		}
		return rows;
	}

	/** Opens the Holiday folder with the videos a.mp4, b.avi and c.mkv. */
	private File openHoliday() throws Exception {
		File holiday = new File(TestHost.storage(), "Holiday");
		TestHost.videos(holiday, "a.mp4", "b.avi", "c.mkv", "notes.txt");
		launch();
		list.performItemClick(null, rows(android.R.id.text1).indexOf("Holiday"), 0);
		TestHost.waitFor(() -> rows(R.id.textViewVideoLength).contains("02:00"));
		return holiday;
	}

	private ActionMode select(int... positions) {
		for (int position : positions) {
			list.setItemChecked(position, true);
		}
		return ReflectionHelpers.getField(list, "mChoiceActionMode");
	}

	@Test
	public void foldersWithVideosAreListedWithTheirCountDownToTheDepthLimit() throws Exception {
		TestHost.videos(new File(TestHost.storage(), "Holiday"), "a.mp4", "b.avi", "c.mkv", "notes.txt");
		TestHost.videos(new File(TestHost.storage(), "x/y/Three"), "deep.mp4");
		TestHost.videos(new File(TestHost.storage(), "x/y/z/Four"), "deeper.mp4");
		TestHost.videos(new File(TestHost.storage(), "Empty"), "readme.txt");
		launch();
		List<String> names = rows(android.R.id.text1);
		assertEquals(Arrays.asList("Holiday", "Three"), names.stream().sorted().toList());
		assertEquals(main.getString(R.string.video_count, "3"), rows(android.R.id.text2).get(names.indexOf("Holiday")));
	}

	@Test
	public void folderListsItsVideosWithThumbnailDateAndLengthAndBackReturns() throws Exception {
		File holiday = new File(TestHost.storage(), "Holiday");
		File[] videos = TestHost.videos(holiday, "a.mp4", "b.avi");
		// Robolectric answers getFrameAtTime() with the frame stored at 1 us.
		ShadowMediaMetadataRetriever.addFrame(videos[0].getAbsolutePath(), 1, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
		launch();
		list.performItemClick(null, 0, 0);
		TestHost.waitFor(() -> rows(R.id.textViewVideoLength).equals(Arrays.asList("02:00", "02:00")));
		assertEquals(2, list.getAdapter().getCount());
		List<String> titles = rows(R.id.textViewTitle);
		assertTrue(titles.containsAll(Arrays.asList("a.mp4", "b.avi")));
		assertFalse(rows(R.id.textViewInfo).get(0).isEmpty());
		View first = list.getAdapter().getView(titles.indexOf("a.mp4"), null, list);
		View second = list.getAdapter().getView(titles.indexOf("b.avi"), null, list);
		TestHost.waitFor(() -> ((ImageView) first.findViewById(R.id.imageViewIcon)).getDrawable() instanceof BitmapDrawable);
		assertTrue(((ImageView) second.findViewById(R.id.imageViewIcon)).getDrawable() instanceof ColorDrawable);
		main.onBackPressed();
		assertEquals(Arrays.asList("Holiday"), rows(android.R.id.text1));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void videoLengthsShowHoursOnlyWhenNeeded() throws Exception {
		File folder = new File(TestHost.storage(), "Lengths");
		File[] videos = TestHost.videos(folder, "long.mp4", "short.mp4", "none.mp4");
		ShadowMediaMetadataRetriever.reset();
		ShadowMediaMetadataRetriever.addMetadata(videos[0].getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
		ShadowMediaMetadataRetriever.addMetadata(videos[1].getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65999");
		launch();
		list.performItemClick(null, 0, 0);
		TestHost.waitFor(() -> rows(R.id.textViewVideoLength).contains("01:02:05"));
		List<String> titles = rows(R.id.textViewTitle);
		List<String> lengths = rows(R.id.textViewVideoLength);
		assertEquals("01:05", lengths.get(titles.indexOf("short.mp4")));
		assertEquals("00:00", lengths.get(titles.indexOf("none.mp4")));
	}

	@Test
	public void tappedVideoAndSelectedVideosGoToThePlayer() throws Exception {
		openHoliday();
		File[] shown = (File[]) ReflectionHelpers.callInstanceMethod(list.getAdapter(), "getVideos");
		list.performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult tapped = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PlayerActivity.class.getName(), tapped.intent.getComponent().getClassName());
		assertEquals(2, tapped.intent.getIntExtra("currentindex", -1));
		assertEquals(Arrays.asList(shown), Arrays.asList(MediaPlayerService.files));

		ActionMode mode = select(0, 2);
		assertFalse(mode.getMenu().findItem(R.id.item_rename).isVisible());
		mode.getMenu().performIdentifierAction(R.id.item_play_selected, 0);
		ShadowActivity.IntentForResult selected = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(313, selected.requestCode);
		assertEquals(0, selected.intent.getIntExtra("currentindex", -1));
		assertEquals(Arrays.asList(shown[0], shown[2]), Arrays.asList(MediaPlayerService.files));
	}

	@Test
	public void renameKeepsTheExtension() throws Exception {
		File holiday = openHoliday();
		String old = rows(R.id.textViewTitle).get(1);
		ActionMode mode = select(1);
		assertTrue(mode.getMenu().findItem(R.id.item_rename).isVisible());
		mode.getMenu().performIdentifierAction(R.id.item_rename, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText name = (EditText) shadowOf(dialog).getView();
		assertEquals(old.substring(0, old.lastIndexOf('.')), name.getText().toString());
		name.setText("renamed");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		String renamed = "renamed" + old.substring(old.lastIndexOf('.'));
		assertTrue(new File(holiday, renamed).exists());
		assertFalse(new File(holiday, old).exists());
		assertEquals(renamed, rows(R.id.textViewTitle).get(1));
	}

	@Test
	public void deleteAsksThenDeletesTheSelectedFiles() throws Exception {
		File holiday = openHoliday();
		List<String> titles = rows(R.id.textViewTitle);
		ActionMode mode = select(0, 1);
		mode.getMenu().performIdentifierAction(R.id.item_delete, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.alert_text_multi_imtems, "2"), shadowOf(dialog).getMessage());
		assertEquals(4, holiday.list().length);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(titles.get(2)), rows(R.id.textViewTitle));
		assertEquals(Arrays.asList(titles.get(2), "notes.txt"), Arrays.asList(holiday.list()).stream().sorted().toList());
	}

	@Test
	public void searchListsMatchingVideosPlaysAndRefreshes() throws Exception {
		File movies = new File(TestHost.storage(), "Movies");
		TestHost.videos(movies, "Beach clip.mp4", "party.mp4", "clip.txt");
		TestHost.videos(new File(TestHost.storage(), "a/b/c"), "old CLIP.mkv");
		TestHost.videos(new File(TestHost.storage(), "a/b/c/d"), "deep clip.mkv");
		File broken = TestHost.videos(TestHost.storage(), "broken clip.mp4")[0];
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getAbsolutePath()), new IllegalArgumentException());
		launch();
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
		search.setQuery("clip", true);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, intent.getAction());
		assertEquals("clip", intent.getStringExtra(SearchManager.QUERY));

		ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
		SearchResultActivity results = controller.get();
		list = (ListView) results.findViewById(R.id.listViewVideoFolders);
		TestHost.waitFor(() -> list.getAdapter() != null && rows(R.id.textViewVideoLength).contains("02:00"));
		assertEquals(Arrays.asList("Beach clip.mp4", "broken clip.mp4", "old CLIP.mkv"), rows(R.id.textViewTitle).stream().sorted().toList());

		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult play = shadowOf(results).getNextStartedActivityForResult();
		assertEquals(1, play.intent.getIntExtra("currentindex", -1));
		assertEquals(rows(R.id.textViewTitle).get(1), MediaPlayerService.files[1].getName());

		TestHost.videos(movies, "new clip.avi");
		ListAdapter before = list.getAdapter();
		shadowOf(results).clickMenuItem(R.id.action_refresh);
		TestHost.waitFor(() -> list.getAdapter() != before);
		assertEquals(4, list.getAdapter().getCount());

		ListAdapter clips = list.getAdapter();
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "party"));
		TestHost.waitFor(() -> list.getAdapter() != clips);
		assertEquals(Arrays.asList("party.mp4"), rows(R.id.textViewTitle));

		TestHost.videos(TestHost.storage(), "party 2.mp4");
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		shadowOf(results).clickMenuItem(R.id.action_refresh);
		background.get(0).run();
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList(new File(movies, "party.mp4")), Arrays.asList(MediaPlayerService.files));
	}
}
