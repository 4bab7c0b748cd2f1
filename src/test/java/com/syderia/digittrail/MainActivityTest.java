/*
 * Robolectric test of the intro screen. Creating it starts its two image animations and replaces
 * the files-dir folder "puzz" with "puzzv2"; about two seconds after it becomes visible it starts
 * the game screen and finishes.
 */
package com.syderia.digittrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void introPlaysThenOpensTheGameScreen()
	{
		File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
		File oldDir = new File(filesDir, "puzz");
		// The old folder is made first so the test can see create remove it.
		oldDir.mkdirs();

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = controller.get();
		assertNotNull(main.findViewById(R.id.img_type).getAnimation());
		assertNotNull(main.findViewById(R.id.img_type_back).getAnimation());
		assertTrue(new File(filesDir, "puzzv2").isDirectory());
		assertFalse(oldDir.exists());
		// Create alone starts nothing; the switch waits for the visible, timed phase.
		assertNull(shadowOf(main).peekNextStartedActivity());

		controller.start().resume().visible();
		// Two seconds of main-looper time let the delayed start run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PuzzleActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		PuzzleActivity game = Robolectric.buildActivity(PuzzleActivity.class, next).setup().get();
		// The game opens on the empty ranking, whose first row shows score 0.
		assertEquals("0", ((TextView) game.findViewById(R.id.tv_ranking_name_0)).getText().toString());
	}
}
