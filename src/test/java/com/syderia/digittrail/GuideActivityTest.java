/*
 * Robolectric tests of the help guide. They open it from the game's help button, page through it
 * checking the image and dots, and hand its result back to the game to check that closing the
 * guide restarts play.
 */
package com.syderia.digittrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest
{
	static GuideActivity open(ShadowActivity.IntentForResult help)
	{
		return Robolectric.buildActivity(GuideActivity.class, help.intent).setup().get();
	}

	/**
	 * Runs due main-looper tasks first, then checks only the pager's current child views, so a
	 * page counts only once the pager has built it.
	 */
	static boolean shows(GuideActivity guide, int image)
	{
		PuzzleActivityTest.idle(0);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (PuzzleActivityTest.drawableId((ImageView) pager.getChildAt(i)) == image)
				return true;
		return false;
	}

	@Test
	public void guidePagesFollowPaginatorAndClosingRestartsTheGame()
	{
		PuzzleActivity game = PuzzleActivityTest.play(PuzzleActivityTest.home());
		PuzzleActivityTest.solve(game);
		// The solve's delayed step runs here, so help opens during a fresh round.
		PuzzleActivityTest.idle(2000);
		game.findViewById(R.id.ib_help).performClick();
		ShadowActivity.IntentForResult help = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(2, help.requestCode);
		// The timer text is unchanged five seconds later, so the clock stands still while help is
		// open.
		String time = game.timerText.getText().toString();
		PuzzleActivityTest.idle(5000);
		assertEquals(time, game.timerText.getText().toString());

		GuideActivity guide = open(help);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(8, pager.getAdapter().getCount());
		assertTrue(shows(guide, R.drawable.img_tt_help_eng_0));
		assertEquals(13, guide.paginator.getChildAt(0).getLayoutParams().width);
		// Page 6 comes again after 7 to check that a dot switches back off when paging backwards.
		int[] pages = { 1, 2, 3, 4, 5, 6, 7, 6 };
		for (int page : pages)
		{
			pager.setCurrentItem(page);
			assertTrue(shows(guide, guide.englishHelpImages[page]));
			for (int i = 0; i < 8; i++)
			{
				int dot = shadowOf(guide.paginator.getChildAt(i).getBackground()).getCreatedFromResId();
				assertEquals(i == page ? R.drawable.img_tt_nav_on : R.drawable.img_tt_nav_off, dot);
			}
		}

		guide.findViewById(R.id.g_ib_title_exit).performClick();
		assertTrue(guide.isFinishing());
		// The guide's result reaches the game, which resets the score to 0 and a second later
		// shows 01:00 of the default 61 000 ms limit.
		shadowOf(game).receiveResult(help.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
		assertEquals(0, game.score);
		PuzzleActivityTest.idle(1000);
		assertEquals("01:00", game.timerText.getText().toString());
	}

	@Test
	public void koreaLocaleShowsKoreanPages()
	{
		Locale.setDefault(Locale.KOREA);
		PuzzleActivity game = PuzzleActivityTest.home().get();
		game.findViewById(R.id.ib_help).performClick();
		assertTrue(shows(open(shadowOf(game).getNextStartedActivityForResult()), R.drawable.img_tt_help_kor_0));
	}
}
