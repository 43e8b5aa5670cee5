package com.milelix.videoplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milelix.videoplayer.utilities.MediaFileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaFileFilterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void acceptsVideoFilesOfAnyCaseAndNoFolders() throws Exception {
		MediaFileFilter filter = new MediaFileFilter(null);
		assertTrue(filter.accept(folder.newFile("a.Mp4")));
		assertTrue(filter.accept(folder.newFile("b.3gp")));
		assertFalse(filter.accept(folder.newFile("c.txt")));
		assertFalse(filter.accept(folder.newFolder("d.mkv")));
	}

	@Test
	public void queryMatchesPartOfTheNameInAnyCaseOnEveryCall() throws Exception {
		MediaFileFilter filter = new MediaFileFilter("Clip");
		assertTrue(filter.accept(folder.newFile("my CLIP.avi")));
		assertTrue(filter.accept(folder.newFile("clip2.mov")));
		assertFalse(filter.accept(folder.newFile("party.mov")));
		assertFalse(filter.accept(folder.newFile("clip.txt")));
	}
}
