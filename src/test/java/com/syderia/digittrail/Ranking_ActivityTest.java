/*
 * Robolectric tests of the results screen. Each builds it from the intent the game starts in
 * openRanking, then hands its result back to the game to check that restart resets play and finish
 * closes the game.
 */
package com.syderia.digittrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Ranking_ActivityTest
{
	static Intent results(PuzzleActivity game, int score)
	{
		// Sets the score directly and opens results without playing a round.
		game.score = score;
		game.openRanking();
		return shadowOf(game).getNextStartedActivity();
	}

	static Ranking_Activity open(Intent intent)
	{
		return Robolectric.buildActivity(Ranking_Activity.class, intent).setup().get();
	}

	static int id(Activity activity, String name)
	{
		// Looks an id up by name, for views named rl_ranking_1 and so on; getIdentifier returns 0
		// for an unknown name.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void resultsShowRankingAndRestartOrFinishTheGame()
	{
		PuzzleActivity game = PuzzleActivityTest.play(PuzzleActivityTest.home());
		PuzzleActivityTest.addBgmInfo(game);
		game.bgmToggle.performClick();
		// As on a device, the player refuses a start after stop without a prepare.
		shadowOf(game.bgmPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		Intent intent = results(game, 1200);
		Ranking_Activity results = open(intent);
		assertEquals("1200", PuzzleActivityTest.text(results, R.id.tv_game_score));
		assertEquals("1200", PuzzleActivityTest.text(results, R.id.tv_ranking_name_0));
		assertEquals("00", PuzzleActivityTest.text(results, R.id.tv_ranking_score_0));
		for (int i = 1; i < 5; i++)
		{
			String row = String.valueOf(i);
			// Rows 1 to 4 are shown even though they hold only score 0 at level 00.
			assertEquals(View.VISIBLE, results.findViewById(id(results, "rl_ranking_" + row)).getVisibility());
			assertEquals("0", PuzzleActivityTest.text(results, id(results, "tv_ranking_name_" + row)));
			assertEquals("00", PuzzleActivityTest.text(results, id(results, "tv_ranking_score_" + row)));
		}

		// The score is set to 700 only to see that restart clears it.
		game.score = 700;
		results.findViewById(R.id.ib_restart).performClick();
		assertTrue(results.isFinishing());
		shadowOf(game).receiveResult(intent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
		assertEquals(0, game.score);
		// Music was on, so the bgm_tag handed back starts it again.
		assertTrue(game.bgmPlayer.isPlaying());
		assertFalse(game.isFinishing());

		results = open(results(game, 0));
		results.findViewById(R.id.ib_finish).performClick();
		// Finish answers RESULT_CANCELED, which makes the game finish.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(results).getResultCode());
		shadowOf(game).receiveResult(intent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
		assertTrue(game.isFinishing());
	}

	@Test
	public void toastNamesTheIqRangeOfTheScore()
	{
		PuzzleActivity game = PuzzleActivityTest.home().get();
		// Each case pairs a score with the IQ range its toast names: 0, 3500 and 8000 fall in
		// three different ranges.
		String[][] cases = { { "0", "100 or less" }, { "3500", "110 ~ 120" }, { "8000", "150 or more" } };
		for (String[] c : cases)
		{
			open(results(game, Integer.parseInt(c[0])));
			TextView toast = (TextView) ShadowToast.getLatestToast().getView();
			assertEquals("Your IQ is about " + c[1] + ".", toast.getText().toString());
		}
	}
}
