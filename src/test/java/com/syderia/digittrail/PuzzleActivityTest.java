/*
 * Robolectric tests of the game screen, with static helpers that the other tests reuse: home
 * builds the screen, play presses start, idle advances the main looper's clock, and solve and
 * assertDealt tap and check a board through the activity's fields. Clock checks follow the default
 * 61 000 ms limit, so 3 s in the display reads 00:58 and 10 s in it reads 00:51.
 */
package com.syderia.digittrail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest
{
	static ActivityController<PuzzleActivity> home()
	{
		return Robolectric.buildActivity(PuzzleActivity.class).setup();
	}

	static PuzzleActivity play(ActivityController<PuzzleActivity> controller)
	{
		// Pressing start deals the first board; a test that needs another mode sets it on the
		// controller's activity before this.
		controller.get().findViewById(R.id.btn_start).performClick();
		return controller.get();
	}

	static void idle(long ms)
	{
		// Timer ticks and delayed rounds run only as far as this advance; 0 runs just what is
		// already due.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int drawableId(ImageView view)
	{
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static int backgroundId(Activity activity, int id)
	{
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static int cell(PuzzleActivity a, int[][] board, int pos)
	{
		// Boards are indexed [column][row]: pos 7 in a 3-grid is board[1][2], as in TileAdapter.
		return board[pos % a.gridSize][pos / a.gridSize];
	}

	static void tap(PuzzleActivity a, int pos)
	{
		a.gridView.performItemClick(null, pos, pos);
	}

	/** Taps the movable cells back into the dealt board's solution, two taps a swap. */
	static void solve(PuzzleActivity a)
	{
		int cells = a.gridSize * a.gridSize;
		// Swapping p's expected digit into p fixes p for good, and swaps touch only p and a later
		// q, so cells before p stay right; since the movable cells hold the solution's leftover
		// digits, a matching later q is expected. The loop stops once solved is set.
		for (int p = 0; p < cells && a.solved == 0; p++)
		{
			// Hint cells (state 2) and cells already right are skipped.
			if (a.cellStates[p] != 0 || cell(a, a.board, p) == cell(a, a.boardCopy, p))
				continue;
			for (int q = p + 1; q < cells; q++)
				if (a.cellStates[q] == 0 && cell(a, a.board, q) == cell(a, a.boardCopy, p))
				{
					tap(a, p);
					tap(a, q);
					break;
				}
		}
		// Fails if the taps left the board unsolved, for instance when no matching q was found.
		assertEquals(1, a.solved);
	}

	/** The dealt board is its solution with only the movable cells shuffled, and is not solved. */
	static void assertDealt(PuzzleActivity a)
	{
		int n = a.gridSize;
		int target = Integer.parseInt(text(a, R.id.wordexplain));
		boolean moved = false;
		for (int i = 0; i < n; i++)
		{
			int row = 0, column = 0;
			for (int j = 0; j < n; j++)
			{
				assertTrue(a.boardCopy[i][j] >= 0 && a.boardCopy[i][j] <= 9);
				row += a.boardCopy[i][j];
				column += a.boardCopy[j][i];
			}
			assertEquals(target, row);
			assertEquals(target, column);
		}
		int[] dealt = new int[10], solution = new int[10];
		for (int p = 0; p < n * n; p++)
		{
			if (a.cellStates[p] == 2)
				assertEquals(cell(a, a.boardCopy, p), cell(a, a.board, p));
			dealt[cell(a, a.board, p)]++;
			solution[cell(a, a.boardCopy, p)]++;
			moved |= cell(a, a.board, p) != cell(a, a.boardCopy, p);
		}
		// Counting each digit 0–9 on both boards proves the dealt board is a rearrangement of the
		// solution.
		assertArrayEquals(solution, dealt);
		// At least one cell must differ, so a dealt board is not already solved.
		assertTrue(moved);
	}

	@Test
	public void homeScreenShowsEmptyRankingLevelAndModes()
	{
		PuzzleActivity a = home().get();
		assertEquals("0", text(a, R.id.tv_ranking_name_0));
		assertEquals("00", text(a, R.id.tv_ranking_score_0));
		assertEquals("0", text(a, R.id.tv_ranking_name_2));
		// The empty ranking puts score "0" in the name views and level "00" in the score views;
		// the badge shows level 0.
		assertEquals(R.drawable.img_tt_lv00, backgroundId(a, R.id.iv_title_level_img));
		assertTrue(a.fasterToggle.isSelected());
		assertFalse(a.properToggle.isSelected());
		assertEquals(61000, a.timeLimitMs);
		assertFalse(a.bgmToggle.isSelected());
		// With music off bgmTag is 1; it is 0 while music plays.
		assertEquals(1, a.bgmTag);
		// The default screen is 470 px high, so the target text is shrunk to 20 px.
		assertEquals(20f, ((TextView) a.findViewById(R.id.wordexplain)).getTextSize(), 0.5f);
		assertEquals(View.GONE, a.gridLayout.getVisibility());
	}

	@Test
	public void timeModeIsSelectedSavedAndRestored()
	{
		PuzzleActivity a = home().get();
		a.slowToggle.performClick();
		assertTrue(a.slowToggle.isSelected());
		assertFalse(a.fasterToggle.isSelected());
		// Slow mode gives 121 000 ms and stores 2 under time_controls in time_pref, which a fresh
		// screen reads back.
		assertEquals(121000, a.timeLimitMs);
		assertEquals(2, a.getSharedPreferences("time_pref", 0).getInt("time_controls", 0));

		PuzzleActivity next = play(home());
		assertTrue(next.slowToggle.isSelected());
		assertFalse(next.fasterToggle.isSelected());
		idle(1000);
		// One second in, 120 000 ms remain, shown as 02:00.
		assertEquals("02:00", next.timerText.getText().toString());
	}

	@Test
	public void playDealsBoardDrawnThroughTileAdapter()
	{
		PuzzleActivity a = play(home());
		assertEquals(View.GONE, a.rankingLayout.getVisibility());
		assertEquals(View.VISIBLE, a.gridLayout.getVisibility());
		assertEquals(View.VISIBLE, a.timerLayout.getVisibility());
		assertEquals(View.VISIBLE, a.passView.getVisibility());
		assertEquals(3, a.gridSize);
		assertDealt(a);

		// India's offset of 5:30 must not shift the minutes of the time left.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try
		{
			idle(3000);
			// 61 000 − 3 000 = 58 000 ms left.
			assertEquals("00:58", a.timerText.getText().toString());
		}
		finally
		{
			TimeZone.setDefault(null);
		}
		assertEquals(9, a.gridView.getChildCount());
		for (int p = 0; p < 9; p++)
		{
			int[] icons = a.cellStates[p] == 2 ? a.hintIcons : a.normalIcons;
			SquareImageView tile = (SquareImageView) a.gridView.getChildAt(p);
			assertEquals(icons[cell(a, a.board, p)], drawableId(tile));
		}
		// Cell 1 is column 1 of row 0, board[1][0].
		a.board[1][0] = 2;
		a.board[0][1] = 7;
		// Only a notify redraws; idle(0) lets the grid lay out the new views.
		a.tileAdapter.notifyDataSetChanged();
		idle(0);
		assertEquals(a.normalIcons[2], drawableId((ImageView) a.gridView.getChildAt(1)));

		// Pass stays off until the grid's layout animation ends, fired here by hand through its
		// listener.
		assertFalse(a.passView.isEnabled());
		a.gridView.getLayoutAnimationListener().onAnimationEnd(null);
		assertTrue(a.passView.isEnabled());
	}

	@Test
	public void tapsSelectSwapAndSolvedRoundsRaiseTheLevel()
	{
		ActivityController<PuzzleActivity> controller = home();
		controller.get().properToggle.performClick();
		PuzzleActivity a = play(controller);
		int movable = 0, fixed = 0;
		while (a.cellStates[movable] != 0)
			movable++;
		while (a.cellStates[fixed] != 2)
			fixed++;
		// A hint cell ignores taps: its state stays 2 and no selection starts, so swapState stays
		// 0.
		tap(a, fixed);
		assertEquals(2, a.cellStates[fixed]);
		assertEquals(0, a.swapState);
		tap(a, movable);
		// A movable cell becomes state 1 and draws its press icon.
		assertEquals(1, a.cellStates[movable]);
		idle(0);
		assertEquals(a.pressIcons[cell(a, a.board, movable)], drawableId((ImageView) a.gridView.getChildAt(movable)));
		int other = movable + 1;
		while (a.cellStates[other] != 0)
			other++;
		int first = cell(a, a.board, movable), second = cell(a, a.board, other);
		// A second movable tap swaps the two digits and clears the first cell's press state.
		tap(a, other);
		assertEquals(second, cell(a, a.board, movable));
		assertEquals(first, cell(a, a.board, other));
		assertNotEquals(1, a.cellStates[movable]);

		solve(a);
		// In proper mode this solve gives 80 points, every cell turns correct (state 3), and the
		// level stays 0.
		assertEquals(80, a.score);
		for (int p = 0; p < 9; p++)
			assertEquals(3, a.cellStates[p]);
		assertEquals(0, a.level);
		// One second later solved is cleared and a new board is dealt; the second solve raises the
		// level to 1 and its badge.
		idle(1000);
		assertEquals(0, a.solved);
		assertDealt(a);

		solve(a);
		assertEquals(1, a.level);
		assertEquals(R.drawable.img_tt_lv01, backgroundId(a, R.id.iv_title_level_img));
	}

	@Test
	public void fastSolveInModeZeroRaisesTheLevelWithDoubleScore()
	{
		PuzzleActivity fast = play(home());
		// Solving 5 s in, in the default mode, raises the level at once and doubles the round's 20
		// + 55; solving 20 s in gives 20 + 40 with no level change.
		idle(5000);
		solve(fast);
		assertEquals(1, fast.level);
		assertEquals(2 * (20 + 55), fast.score);

		PuzzleActivity slow = play(home());
		idle(20000);
		solve(slow);
		assertEquals(0, slow.level);
		assertEquals(20 + 40, slow.score);
	}

	@Test
	public void roundScoreIsCutAboveEachModesThreshold()
	{
		// Each case is {stored time mode, score before, score after}: in mode 1 a solve adds 80 at
		// 1500 but 40 at 1600, in mode 2 it adds 80 at 2000 but 26 at 2100. Mode 2 is slow mode,
		// as timeModeIsSelectedSavedAndRestored shows.
		int[][] cases = { { 1, 1600, 1640 }, { 1, 1500, 1580 }, { 2, 2100, 2126 }, { 2, 2000, 2080 } };
		for (int[] c : cases)
		{
			// commit writes the mode at once, before the next screen is built.
			RuntimeEnvironment.getApplication().getSharedPreferences("time_pref", 0).edit().putInt("time_controls", c[0]).commit();
			PuzzleActivity a = play(home());
			a.score = c[1];
			solve(a);
			assertEquals(c[2], a.score);
		}
	}

	@Test
	public void solveCheckNeedsEveryRowAndColumn()
	{
		PuzzleActivity a = play(home());
		for (int x = 0; x < 3; x++)
			a.board[x] = a.boardCopy[x].clone();
		// Swapping two different digits within one row keeps the rows' sums but breaks two columns.
		int y = 0;
		// Finds a row whose first two columns differ; swapping equal digits would change nothing.
		while (a.board[0][y] == a.board[1][y])
			y++;
		int temp = a.board[0][y];
		a.board[0][y] = a.board[1][y];
		a.board[1][y] = temp;
		a.checkSolved();
		assertEquals(0, a.solved);
		a.board[1][y] = a.board[0][y];
		a.board[0][y] = temp;
		a.checkSolved();
		assertEquals(1, a.solved);
	}

	@Test
	public void passShowsSolutionAndCostsPoints()
	{
		ActivityController<PuzzleActivity> controller = home();
		PuzzleActivity a = play(controller);
		a.score = 100;
		a.gridView.getLayoutAnimationListener().onAnimationEnd(null);
		a.passView.performClick();
		assertFalse(a.passView.isEnabled());
		for (int p = 0; p < 9; p++)
		{
			assertEquals(cell(a, a.boardCopy, p), cell(a, a.board, p));
			assertTrue(a.cellStates[p] == 3 || a.cellStates[p] == 2);
		}
		idle(1400);
		assertEquals(100, a.score);
		idle(100);
		// The 30-point charge lands between 1 400 and 1 500 ms after the pass, and a new board is
		// dealt by then.
		assertEquals(70, a.score);
		assertDealt(a);

		// Leaving right after a pass at level 1: the next round must not run on the closed screen.
		a.level = 1;
		a.gridView.getLayoutAnimationListener().onAnimationEnd(null);
		a.passView.performClick();
		controller.pause().stop().destroy();
		idle(1500);
	}

	@Test
	public void timeUpSavesRankingAndOpensResults()
	{
		PuzzleActivity a = play(home());
		a.score = 250;
		// 41 s in, 20 s remain: the clock shows the 20-second image with an animation; 10 s later
		// it shows the 10-second image.
		idle(41000);
		assertEquals(R.drawable.img_tt_timer_20, backgroundId(a, R.id.timer_clock));
		assertNotNull(a.timerClock.getAnimation());
		idle(10000);
		assertEquals(R.drawable.img_tt_timer_10, backgroundId(a, R.id.timer_clock));
		idle(11000);
		// By 62 s the display reads 00:00 and the results screen has been started.
		assertEquals("00:00", a.timerText.getText().toString());

		Intent results = shadowOf(a).getNextStartedActivity();
		assertEquals(Ranking_Activity.class.getName(), results.getComponent().getClassName());
		// Extras carry the score and the merged ranking: rank_0_score holds the score and
		// rank_0_name the level, the reverse of the view names.
		assertEquals("250", results.getStringExtra("current_score"));
		assertEquals("250", results.getStringExtra("rank_0_score"));
		assertEquals("00", results.getStringExtra("rank_0_name"));
		assertEquals("0", results.getStringExtra("rank_1_score"));

		PuzzleActivity next = home().get();
		// The ranking was saved to file, so a fresh screen shows 250 at the top.
		assertEquals("250", text(next, R.id.tv_ranking_name_0));
		assertEquals("00", text(next, R.id.tv_ranking_score_0));
		assertEquals("0", text(next, R.id.tv_ranking_name_1));
	}

	@Test
	public void rankingMergeKeepsOlderEntriesAboveTies()
	{
		String dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
		// Each 7-character entry is score + 10000 then a two-digit level, so this stores 500/05,
		// 300/03, 100/01 and two empty rows.
		ScoreStorage.accessRanking(1, "10500051030003101000110000001000000", dir);
		PuzzleActivity a = play(home());
		assertEquals("300", text(a, R.id.tv_ranking_name_1));
		a.score = 300;
		a.level = 2;
		// 300 at level 2 ties the stored 300 and goes below it, moving 100/01 to fourth and
		// pushing one empty row out.
		a.openRanking();
		assertEquals("10500051030003103000210100011000000", ScoreStorage.accessRanking(0, null, dir));

		a.score = 0;
		// A score of 0 only ties the last rows, so the ranking is unchanged.
		a.openRanking();
		assertEquals("10500051030003103000210100011000000", ScoreStorage.accessRanking(0, null, dir));
	}

	@Test
	public void backKeyAsksAndCancelResumesOkCloses()
	{
		ActivityController<PuzzleActivity> controller = home();
		PuzzleActivity a = play(controller);
		idle(10000);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Exit_Activity.class.getName(), ask.intent.getComponent().getClassName());
		assertEquals(1, ask.requestCode);
		controller.pause();
		idle(5000);
		// While paused for 5 s the clock stays at 00:51, 10 s into the game.
		assertEquals("00:51", a.timerText.getText().toString());

		Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class, ask.intent).setup().get();
		exit.findViewById(R.id.ib_cancel).performClick();
		assertTrue(exit.isFinishing());
		// Cancel's result resumes play: 2 s after resume the clock reads 00:50 and the screen
		// stays open.
		shadowOf(a).receiveResult(ask.intent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
		controller.resume();
		idle(2000);
		assertEquals("00:50", a.timerText.getText().toString());
		assertFalse(a.isFinishing());

		// Leaving within a second of a solve: the next round's step must not run on the closed screen.
		solve(a);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = shadowOf(a).getNextStartedActivityForResult();
		exit = Robolectric.buildActivity(Exit_Activity.class, ask.intent).setup().get();
		exit.findViewById(R.id.ib_ok).performClick();
		shadowOf(a).receiveResult(ask.intent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
		assertTrue(a.isFinishing());
		controller.pause().stop().destroy();
		idle(1000);
	}

	static void addBgmInfo(Activity a)
	{
		// Registers a 60 000 ms length for the music resource so the shadow player can prepare it.
		Uri uri = Uri.parse("android.resource://" + a.getPackageName() + "/" + R.raw.bgm_60);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void soundToggleStartsAndPausesLoopingMusic()
	{
		PuzzleActivity a = home().get();
		addBgmInfo(a);
		// Turning music on starts it looping and sets bgmTag 0; turning it off pauses it and sets
		// 1.
		a.bgmToggle.performClick();
		assertTrue(a.bgmPlayer.isPlaying());
		assertTrue(a.bgmPlayer.isLooping());
		assertTrue(a.bgmToggle.isSelected());
		assertEquals(0, a.bgmTag);
		a.bgmToggle.performClick();
		assertFalse(a.bgmPlayer.isPlaying());
		assertFalse(a.bgmToggle.isSelected());
		assertEquals(1, a.bgmTag);
	}

	@Test
	public void pauseStopsTimerAndMusicResumeGoesOnFromTimeLeft()
	{
		ActivityController<PuzzleActivity> controller = home();
		PuzzleActivity a = play(controller);
		addBgmInfo(a);
		a.bgmToggle.performClick();
		idle(10000);
		assertEquals("00:51", a.timerText.getText().toString());
		controller.pause();
		assertFalse(a.bgmPlayer.isPlaying());
		// Pausing the screen also stops the music and unselects its toggle.
		assertFalse(a.bgmToggle.isSelected());
		idle(5000);
		assertEquals("00:51", a.timerText.getText().toString());
		controller.resume();
		idle(2000);
		assertEquals("00:50", a.timerText.getText().toString());
		// Eleven seconds are counted, so the 5 paused seconds are left out.
		assertEquals(11, a.elapsedSeconds);
	}

	@Test
	public void lastLevelOffersFullVersionThenRestarts()
	{
		PuzzleActivity a = play(home());
		// Solves round after round up to maxLevel, idling a second each time for the next deal.
		while (a.level < a.maxLevel)
		{
			solve(a);
			int score = a.score;
			idle(1000);
			// Reaching level 8 adds 100 points and switches to a 4×4 grid of 16 cells.
			if (a.level == 8)
			{
				assertEquals(score + 100, a.score);
				assertEquals(16, a.gridView.getAdapter().getCount());
				assertDealt(a);
			}
		}
		DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.ib_ok).performClick();
		ShadowActivity.IntentForResult store = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
		assertEquals("market", store.intent.getData().getScheme());
		// OK opens the store with a market URI under request code 3 and closes the dialog.
		assertEquals(3, store.requestCode);
		assertFalse(dialog.isShowing());

		// Coming back from the store resets level, score, grid size and music tag for a fresh
		// game.
		shadowOf(a).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, a.level);
		assertEquals(0, a.score);
		assertEquals(3, a.gridSize);
		assertEquals(1, a.bgmTag);

		a.score = 500;
		dialog = new DownloadDialog(a);
		dialog.setBgmTag(1);
		dialog.show();
		// Cancel on the dialog also clears the score and closes it.
		dialog.findViewById(R.id.ib_cancel).performClick();
		assertEquals(0, a.score);
		assertFalse(dialog.isShowing());
	}
}
