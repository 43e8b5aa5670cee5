package com.milelix.videoplayer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the tests and the launcher: files on storage, and waiting for background work.
 */
public class TestFiles {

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

	public static File make(File folder, String... names) throws IOException {
		folder.mkdirs();
		for (String name : names) {
			Files.write(new File(folder, name).toPath(), new byte[] { 0 });
		}
		return folder;
	}

	/** Runs the main looper until the condition holds, while AsyncTasks work in the background. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
