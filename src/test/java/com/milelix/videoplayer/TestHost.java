/*
 * Plays Android's part in the tests. It resets the media service's static fields, writes small
 * files that Robolectric's media shadows treat as 120-second videos, and runs services by draining
 * the app's queues of started and stopped service intents. Services are kept by class name, built
 * once and then only sent new start commands until they are destroyed.
 */
package com.milelix.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.milelix.videoplayer.services.MediaPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests and the launcher: files on storage that the device can
 * decode, waiting for background work, and running the services the app starts as Android would.
 */
public class TestHost {
	/**
	 * In milliseconds, so 120 seconds; both the player and the metadata retriever are told the
	 * same value.
	 */
	public static final int DURATION = 120000;
	/**
	 * Keyed by class name; an entry lives from a service's first start until it is destroyed, so
	 * service() reads null afterwards.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** The device player that Android made last. */
	public ShadowMediaPlayer devicePlayer;

	public TestHost() {
		MediaPlayerService.myMediaPlayer = null;
		MediaPlayerService.files = null;
		MediaPlayerService.url = null;
		MediaPlayerService.isPlayOnPopup = false;
		MediaPlayerService.mediaPlayerRepeat = MediaPlayerService.REPEAT_OFF;
		// The player's shuffle is on until the user turns it off; tests turn it on themselves.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.milelix.videoplayer", 0).edit()
				.putBoolean("isshuffle", false).commit();
		// Every MediaPlayer made afterwards records its shadow here, so the field holds the latest
		// one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> devicePlayer = shadow);
	}

	public static File storage() {
		return Environment.getExternalStorageDirectory();
	}

	public static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File child : from.listFiles()) {
				copy(child, new File(to, child.getName()));
			}
		} else {
			Files.copy(from.toPath(), to.toPath());
		}
	}

	/** Makes the files; those named like videos are known to the device's player. */
	public static File[] videos(File folder, String... names) throws IOException {
		folder.mkdirs();
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(folder, names[i]);
			// One byte is enough: the content is never decoded, because the shadows answer from
			// the info registered below.
			Files.write(files[i].toPath(), new byte[] { 0 });
			DataSource source = DataSource.toDataSource(files[i].getAbsolutePath());
			ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(DURATION, 0));
			ShadowMediaMetadataRetriever.addMetadata(source,
					MediaMetadataRetriever.METADATA_KEY_DURATION, "" + DURATION);
		}
		return files;
	}

	/** Runs the main looper until the condition holds, while AsyncTasks work in the background. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 tries of 20 ms, about four seconds plus looper work, before giving up.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Checked once more so that a condition which turned true in the last round still passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Starts, commands and destroys the services that the app started or stopped. */
	public void runServices() {
		ShadowApplication application = shadowOf((Application) RuntimeEnvironment.getApplication());
		// Starting or stopping one service can start or stop others, so rounds repeat until one
		// does nothing, up to 20. After the 20th round it returns without error.
		for (int round = 0; round < 20; round++) {
			boolean acted = false;
			Intent intent;
			while ((intent = application.getNextStartedService()) != null) {
				acted = true;
				start(intent);
			}
			while ((intent = application.getNextStoppedService()) != null) {
				acted = true;
				destroy(intent.getComponent().getClassName());
			}
			// Keys are copied first because destroy removes entries from the map inside the loop.
			for (String name : services.keySet().toArray(new String[0])) {
				// A service that called stopSelf is found through its shadow's flag.
				if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
					acted = true;
					destroy(name);
				}
			}
			// Idling runs work the services posted, which may queue more intents for the next
			// round.
			ShadowLooper.idleMainLooper();
			if (!acted) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		try {
			// Only the first intent creates the service. Later ones reach the existing instance as
			// another start command, as on Android.
			if (controller == null) {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, controller);
			}
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		controller.withIntent(intent).startCommand(0, 1);
	}

	private void destroy(String name) {
		ServiceController<? extends Service> controller = services.remove(name);
		if (controller != null) {
			controller.destroy();
		}
	}

	/** Starts the player screen with the intent, and the services it starts. */
	public PlayerActivity startPlayer(Intent intent) {
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		runServices();
		return player;
	}

	/** Plays Movies/a.mp4, b.mp4 and c.mp4 from the index, as a list does. */
	public PlayerActivity play(int index) throws IOException {
		// The list is set on the service's static field before the screen starts, and the index
		// goes in as the currentindex extra.
		MediaPlayerService.files = videos(new File(storage(), "Movies"), "a.mp4", "b.mp4", "c.mp4");
		return startPlayer(new Intent().putExtra("currentindex", index));
	}

	/** The name of the video that the service's notification shows. */
	public String playing() {
		// Needs the service running in the foreground; the title comes from its last notification.
		return shadowOf(service(MediaPlayerService.class)).getLastForegroundNotification().extras
				.getString(android.app.Notification.EXTRA_TITLE);
	}

	public <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> controller = services.get(type.getName());
		return controller == null ? null : type.cast(controller.get());
	}
}
