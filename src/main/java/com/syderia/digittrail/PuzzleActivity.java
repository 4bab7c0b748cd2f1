/*
 * Runs one screen of a number-square puzzle: each round builds a board whose rows and columns all
 * add up to a target sum, scrambles some of its cells, and checkSolved tests the board against
 * that target. startRound picks the board size and target from the level, calls generateBoard
 * until it returns a usable board, and attaches a TileAdapter built with this activity to the
 * grid. Solving a round adds score and may raise the level. A GameCountDownTimer with one-second
 * steps sits beside onTimerTick, which counts elapsed seconds, and openRanking merges the final
 * score into a fixed-width ranking string stored through ScoreStorage. The lifecycle methods and
 * onActivityResult pause, resume or restart the timer and music, and returnedFromOverlay keeps a
 * restart and the following onResume from both starting a timer.
 */
package com.syderia.digittrail;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Game state lives in the fields of this activity; the listeners, adapter, dialog and timer
 * objects are each constructed with this activity.
 */
public class PuzzleActivity extends Activity{
	TileAdapter tileAdapter;
	ToggleButton bgmToggle;
	ToggleButton fasterToggle;
	ToggleButton properToggle;
	ToggleButton slowToggle;
	ImageView passView;
	private TextView scoreText;
	private TextView explainText;
	LinearLayout rankingLayout;
	RelativeLayout gridLayout;
	RelativeLayout timerLayout;
	ImageView timerClock;
	TextView timerText;
	GridView gridView;
	private ImageButton helpButton;
	private ImageButton startButton;
	
	MediaPlayer bgmPlayer;
	/**
	 * Digit tile drawables indexed by digit value 0–9; the four arrays hold the same digits in
	 * their normal, pressed, hint and correct looks.
	 */
	int[] normalIcons = {R.drawable.btn_tt_0_normal, R.drawable.btn_tt_1_normal,
		                 R.drawable.btn_tt_2_normal, R.drawable.btn_tt_3_normal,
		                 R.drawable.btn_tt_4_normal, R.drawable.btn_tt_5_normal,
		                 R.drawable.btn_tt_6_normal, R.drawable.btn_tt_7_normal,
		                 R.drawable.btn_tt_8_normal, R.drawable.btn_tt_9_normal,};
	
	int[] pressIcons = {R.drawable.btn_tt_0_press, R.drawable.btn_tt_1_press,
              R.drawable.btn_tt_2_press, R.drawable.btn_tt_3_press,
              R.drawable.btn_tt_4_press, R.drawable.btn_tt_5_press,
              R.drawable.btn_tt_6_press, R.drawable.btn_tt_7_press,
              R.drawable.btn_tt_8_press, R.drawable.btn_tt_9_press};
	
	int[] hintIcons = {R.drawable.btn_tt_0_hint, R.drawable.btn_tt_1_hint,
              R.drawable.btn_tt_2_hint, R.drawable.btn_tt_3_hint,
              R.drawable.btn_tt_4_hint, R.drawable.btn_tt_5_hint,
              R.drawable.btn_tt_6_hint, R.drawable.btn_tt_7_hint,
              R.drawable.btn_tt_8_hint, R.drawable.btn_tt_9_hint};
	
	int[] correctIcons = {R.drawable.btn_tt_0_correct, R.drawable.btn_tt_1_correct,
              R.drawable.btn_tt_2_correct, R.drawable.btn_tt_3_correct,
              R.drawable.btn_tt_4_correct, R.drawable.btn_tt_5_correct,
              R.drawable.btn_tt_6_correct, R.drawable.btn_tt_7_correct,
              R.drawable.btn_tt_8_correct, R.drawable.btn_tt_9_correct};
	
	/**
	 * Flat indexes of the cells scrambled at the level in each array's name. Index i stands for
	 * board[i % gridSize][i / gridSize], so each index must stay below gridSize² for that level:
	 * up to 8 for levels 0–7, up to 15 for levels 8–16 and up to 24 from level 17.
	 */
	private int[] cellsLevel0 = new int[] {1, 3, 5, 7};
	private int[] cellsLevel1 = new int[] {0, 2, 6, 8};
	private int[] cellsLevel2 = new int[] {1, 3, 4, 5, 7};
	private int[] cellsLevel3 = new int[] {0, 2, 4, 6, 8};
	private int[] cellsLevel4 = new int[] {0, 1, 2, 6, 7, 8};
	private int[] cellsLevel5 = new int[] {0, 2, 3, 5, 6, 8};
	private int[] cellsLevel6 = new int[] {0, 1, 2, 3, 5, 6, 7, 8};
	private int[] cellsLevel7 = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8};
	private int[] cellsLevel8 = new int[] {2, 4, 5, 6, 9, 10, 11, 13};
	private int[] cellsLevel9 = new int[] {1, 5, 6, 7, 8, 9, 10, 14};
	private int[] cellsLevel10 = new int[] {0, 3, 5, 6, 9, 10, 12, 15};
	private int[] cellsLevel11 = new int[] {1, 2, 4, 7, 8, 11, 13, 14};
	private int[] cellsLevel12 = new int[] {1, 2, 4, 5, 7, 8, 10, 11, 13, 14};
	private int[] cellsLevel13 = new int[] {1, 2, 4, 6, 7, 8, 9, 11, 13, 14};
	private int[] cellsLevel14 = new int[] {1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14};
	private int[] cellsLevel15 = new int[] {0, 1, 2, 3, 4, 7, 8, 11, 12, 13, 14, 15};
	private int[] cellsLevel16 = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	private int[] cellsLevel17 = new int[] {6, 7, 8, 11, 12, 13, 16, 17, 18};
	private int[] cellsLevel18 = new int[] {2, 6, 7, 8, 10, 11, 13, 14, 16, 17, 18, 22};
	private int[] cellsLevel19 = new int[] {1, 2, 3, 5, 6, 8, 9, 10, 14, 15, 16, 18, 19, 21, 22, 23};
	private int[] cellsLevel20 = new int[] {1, 2, 3, 5, 7, 9, 10, 11, 13, 14, 15, 17, 19, 21, 22, 23};
	private int[] cellsLevel21 = new int[] {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 14, 15, 16, 18, 19, 20, 21, 22, 23, 24};
	/**
	 * shuffleCells uses this list for every level above 21.
	 */
	private int[] cellsLevelDefault = new int[] {0, 1, 2, 3, 4, 5, 7, 9, 10, 11, 13, 14, 15, 17, 19, 20, 21, 22, 23, 24};
	
	int score = 0;														// 점수
	private int solvedRounds = 0;										// 완료한 문제의 수
	/**
	 * Sized 6×6, but only the top-left gridSize×gridSize corner is filled; generateBoard builds at
	 * most a 5×5 board.
	 */
	int[][] board = new int[6][6];										// 실제 보드
	/**
	 * Holds the board as generated, before shuffleCells swaps cells, so generateBoard can tell
	 * whether any cell moved.
	 */
	int[][] boardCopy = new int[6][6];									// 백업 보드
	/**
	 * One flat entry per cell, in the same index order as the cellsLevel arrays. generateBoard and
	 * shuffleCells write 0 and 2, and checkSolved writes 3 to all 36 entries.
	 */
	int[] cellStates = new int[36];										// 셀 상태 설정 (숨김, 기본, 힌트, 정답 등)
	/**
	 * checkSolved never lets level go above this value.
	 */
	int maxLevel = 9;													// 최대 단계
	private int startSize = 3;											// 보드 시작 크기
	int firstY;
	int firstX;
	int firstValue;
	/**
	 * Countdown length handed to each new timer. loadTimeMode sets the full length and onPause
	 * shortens it to the time left.
	 */
	int timeLimitMs = 0;												// 제한 시간
	/**
	 * loadTimeMode replaces this with the stored mode, normally 0, 1 or 2. Until then, 61000 falls
	 * into the default branches of addRoundScore and onPause.
	 */
	int timeMode = 61000;												// 시간 모드 (보통. 빠르게, 느리게)
	int gridSize = 0;													// 보드 사이즈
	int firstPos;
	/**
	 * checkSolved advances the level each time solvedRounds reaches a multiple of this, unless a
	 * fast solve advances it earlier.
	 */
	private int roundsPerLevel = 2;										// 레벨당 라운드 수
	/**
	 * Every row and every column of a generated board adds up to this value; startRound draws it
	 * anew for each round.
	 */
	private int targetSum = 0;											// 각 행/열의 목표 합
	CountDownTimer roundTimer = null;									// 카운트 다운 타이머
	/**
	 * onTimerTick counts this up. The score formula, the clock warnings and the pause arithmetic
	 * in onPause all read it.
	 */
	int elapsedSeconds = 0;												// 지난 초
	int level = 0;														// 현재 레벨
	/**
	 * 0 while playBgm has music running, and 1 after bindViews or onPause turn it off; startRound
	 * starts music only when it is 0.
	 */
	public int bgmTag = 0;												// Bgm tag
	boolean gameRunning = false;										// 게임 진행
	/**
	 * Set when onActivityResult has already restarted the game, so the onResume that follows does
	 * not start a second timer. onResume clears it every time.
	 */
	private boolean returnedFromOverlay = false;
	/**
	 * checkSolved sets this to 1 when it accepts the board, and startRound resets it to 0.
	 */
	int solved;
	int swapState;
	
	/**
	 * Each listener receives this activity at construction; bindViews attaches them to their
	 * views.
	 */
	View.OnClickListener startListener = new PlayClickListener(this);
	View.OnClickListener bgmListener = new SoundToggleListener(this);
	View.OnClickListener timeModeListener = new TimeControlListener(this);
	
	
	// min..max 범위(0..9로 제한)의 난수를 반환한다
	private int randomInRange(int min, int max) {
		Random random = new Random();
		int from = min;
		int to = max;
		// Bounds are clamped to digits. For example, (−3, 12) gives 0..9 and (2, 11) gives 2..9.
		if (min < 0) {
			from = 0;
		}
		if (max > 9) {
			to = 9;
		}
		int range = to - from + 1;
		// A full 0..9 span has range 10 and keeps it. An empty span (from > to) also gets range
		// 10, so the result can then leave 0..9; for example, from 5 gives 5..14. generateBoard's
		// range check rejects such boards.
		if (range < 1 || range > 9) {
			range = 10;
		}
		return random.nextInt(range) + from;
	}

	/**
	 * Takes a size offset, not a size: gridSize becomes level + 3, so callers pass gridSize − 3 to
	 * keep the current size. A fresh TileAdapter is built on every call, and startRound later
	 * attaches it to gridView.
	 */
	private void setGridSize(int level) {
		tileAdapter = null;
		gridSize = level + 3;
		gridView.setNumColumns(gridSize);
		tileAdapter = new TileAdapter(PuzzleActivity.this, getApplicationContext());
	}
	
	/**
	 * Must run after setContentView. It also calls loadTimeMode, so timeMode and timeLimitMs are
	 * set before any round starts, and it marks music off with bgmTag = 1.
	 */
	private void bindViews() {
		bgmToggle = (ToggleButton) findViewById(R.id.bgm_on_off);
		gridView = (GridView) findViewById(R.id.gridview1);
		// gridSize is still 0 here; onCreate sets the real column count afterwards.
		gridView.setNumColumns(gridSize);
		scoreText = (TextView) findViewById(R.id.g_tv_score);
		rankingLayout = (LinearLayout) findViewById(R.id.ranking_layout);
		gridLayout = (RelativeLayout) findViewById(R.id.grid_layout);
		explainText = (TextView) findViewById(R.id.wordexplain);
		timerLayout = (RelativeLayout) findViewById(R.id.timer_layout);
		timerClock = (ImageView) findViewById(R.id.timer_clock);
		timerText = (TextView) findViewById(R.id.timer_time);
		fasterToggle = (ToggleButton) findViewById(R.id.tb_faster);
		properToggle = (ToggleButton) findViewById(R.id.tb_proper);
		slowToggle = (ToggleButton) findViewById(R.id.tb_slowly);
		fasterToggle.setOnClickListener(timeModeListener);
		properToggle.setOnClickListener(timeModeListener);
		slowToggle.setOnClickListener(timeModeListener);
		loadTimeMode();
		helpButton = (ImageButton) findViewById(R.id.ib_help);
		passView = (ImageView) findViewById(R.id.pass);
		// The pass image starts hidden and disabled; onCreate attaches its click listener.
		passView.setEnabled(false);
		passView.setVisibility(View.INVISIBLE);
		startButton = (ImageButton) findViewById(R.id.btn_start);
		startButton.setOnClickListener(startListener);
		bgmToggle.setOnClickListener(bgmListener);
		bgmToggle.setSelected(false);
		bgmTag = 1;
	}
	
	private void showLevelImage() {
		// Level 3 gives img_tt_lv03 and level 12 gives img_tt_lv12. The drawable is looked up by
		// that name at run time.
		String levelImageName = "img_tt_lv0" + level;
		if(level > 9)
			levelImageName = "img_tt_lv" + level;
		
        int resID = getResources().getIdentifier(levelImageName , "drawable", getPackageName());
        ImageView img = (ImageView) findViewById(R.id.iv_title_level_img);
        img.setBackgroundResource(resID);		
	}
	
	final void createRoundTimer() {
		// Reads the current timeLimitMs with a 1000 ms step, so callers must set timeLimitMs
		// first. An earlier timer object is not cancelled here.
		roundTimer = new GameCountDownTimer(this,
				timeLimitMs, 1000);
	}
	
	private void addRoundScore() {
		// Example: a 4×4 board (gridSize 4) at level 9, solved after 15 seconds, gives 30 + 200 +
		// 45 = 275 points. The last term turns negative once elapsedSeconds passes 60.
		int newScore = (gridSize - 3) * 30 + (level + 1) * 20 + (60 - elapsedSeconds);
		// Mode 0 always adds the full amount. Mode 1 halves it once the score is above 1500, and
		// any other mode divides it by three above 2000, using integer division.
		switch (timeMode) {
		case 0:
			score += newScore;
			break;
		case 1:
			if (score > 1500) {
				score += newScore / 2;
			} else {
				score += newScore;
			}
			break;
		default:
			if (score > 2000) {
				score += newScore / 3;
			} else {
				score += newScore;
			}
			break;
		}
	}
		
	// 문제가 해결되었는지 검증한다.
	final void checkSolved() {
		int i;
		boolean solution = true;
		// Index row stands for both a row and the column with the same number, so one pass checks
		// every line; the first line that misses targetSum ends the check.
		for (int row = 0; row < gridSize; row++) {
			int rowTotal = 0;
			int colTotal = 0;
			for (int col = 0; col < gridSize; col++) {
				rowTotal = rowTotal + board[row][col];
				colTotal = colTotal + board[col][row];
			}
			if (rowTotal == targetSum && colTotal == targetSum) {
				continue;
			} else {
				solution = false;
				break;
			}
		}
		// On success, the score is added before solvedRounds grows, and all 36 cell states become
		// 3, not just the visible ones.
		if (solution == true) {
			solved = 1;
			addRoundScore();
			solvedRounds += 1;
			for (i = 0; i < 36; i++) {
				cellStates[i] = 3;
			}
			Handler handler = new Handler();
			// TimeoutRunnable runs one second later on this thread's looper. The level change
			// below happens at once, before it runs.
			handler.postDelayed(new TimeoutRunnable(this), 1000);
			// Stops here unless this solve completes a group of roundsPerLevel rounds or was a
			// mode-0 solve under 11 seconds. With roundsPerLevel 2: a first solve at 20 s returns,
			// a first solve at 8 s in mode 0 gets the bonus and advances, and a second solve
			// always advances.
			if (solvedRounds % roundsPerLevel != 0
					&& (elapsedSeconds >= 11 || timeMode != 0)) {
				return;
			}
			if (elapsedSeconds < 11 && timeMode == 0) {
				// The fast-solve bonus repeats the addRoundScore formula in full, and mode 0 added
				// that same amount already, so the round's points double.
				score += (gridSize - 3) * 30 + (level + 1) * 20 + (60 - elapsedSeconds);
			} 
			level++;
			// Capped at maxLevel, so each further advance at the cap only redraws the same level
			// image.
			if (level > maxLevel) {
				level = maxLevel;
			}
			
			showLevelImage();
		}
	}
	
	// 게임을 멈추고 대화상자를 보여준다
	final void showPauseDialog() {
		// bgmToggle is deselected here but bgmTag keeps its value, and that value is what the
		// dialog receives.
		bgmToggle.setSelected(false);
		bgmPlayer.pause();		
		roundTimer.cancel();
		DownloadDialog dialog = new DownloadDialog(PuzzleActivity.this);
		dialog.setBgmTag(bgmTag);
		dialog.show();
	}
	
	// 숨길 칸을 정하고, 그 칸들의 숫자를 섞는다
	private void shuffleCells() {
		int i;
		Random random = new Random();

		// Every cell first gets state 2. Only the cells named in the level's array are then set to
		// 0, and only those take part in the swaps.
		for (i = 0; i < gridSize * gridSize; i++) {
			cellStates[i] = 2;
		}

		// Each case runs as many swaps as its array has cells. Every swap picks two random
		// positions, which may be the same one, so a swap can leave the board unchanged.
		switch (level) {
		case 0:
			for (i = 0; i < 4; i++) {
				cellStates[cellsLevel0[i]] = 0;
				int rand1 = random.nextInt(4);
				// Flat index i maps to board[i % gridSize][i / gridSize]; with gridSize 3, index 5
				// gives board[2][1].
				int x1 = cellsLevel0[rand1] % gridSize;
				int y1 = cellsLevel0[rand1] / gridSize;
				int rand2 = random.nextInt(4);
				int x2 = cellsLevel0[rand2] % gridSize;
				int y2 = cellsLevel0[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 1:
			for (i = 0; i < 4; i++) {
				cellStates[cellsLevel1[i]] = 0;
				int rand1 = random.nextInt(4);
				int x1 = cellsLevel1[rand1] % gridSize;
				int y1 = cellsLevel1[rand1] / gridSize;
				int rand2 = random.nextInt(4);
				int x2 = cellsLevel1[rand2] % gridSize;
				int y2 = cellsLevel1[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 2:
			for (i = 0; i < 5; i++) {
				cellStates[cellsLevel2[i]] = 0;
				int rand1 = random.nextInt(5);
				int x1 = cellsLevel2[rand1] % gridSize;
				int y1 = cellsLevel2[rand1] / gridSize;
				int rand2 = random.nextInt(5);
				int x2 = cellsLevel2[rand2] % gridSize;
				int y2 = cellsLevel2[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 3:
			for (i = 0; i < 5; i++) {
				cellStates[cellsLevel3[i]] = 0;
				int rand1 = random.nextInt(5);
				int x1 = cellsLevel3[rand1] % gridSize;
				int y1 = cellsLevel3[rand1] / gridSize;
				int rand2 = random.nextInt(5);
				int x2 = cellsLevel3[rand2] % gridSize;
				int y2 = cellsLevel3[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 4:
			for (i = 0; i < 6; i++) {
				cellStates[cellsLevel4[i]] = 0;
				int rand1 = random.nextInt(6);
				int x1 = cellsLevel4[rand1] % gridSize;
				int y1 = cellsLevel4[rand1] / gridSize;
				int rand2 = random.nextInt(6);
				int x2 = cellsLevel4[rand2] % gridSize;
				int y2 = cellsLevel4[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 5:
			for (i = 0; i < 6; i++) {
				cellStates[cellsLevel5[i]] = 0;
				int rand1 = random.nextInt(6);
				int x1 = cellsLevel5[rand1] % gridSize;
				int y1 = cellsLevel5[rand1] / gridSize;
				int rand2 = random.nextInt(6);
				int x2 = cellsLevel5[rand2] % gridSize;
				int y2 = cellsLevel5[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 6:
			for (i = 0; i < 8; i++) {
				cellStates[cellsLevel6[i]] = 0;
				int rand1 = random.nextInt(8);
				int x1 = cellsLevel6[rand1] % gridSize;
				int y1 = cellsLevel6[rand1] / gridSize;
				int rand2 = random.nextInt(8);
				int x2 = cellsLevel6[rand2] % gridSize;
				int y2 = cellsLevel6[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 7:
			for (i = 0; i < 9; i++) {
				cellStates[cellsLevel7[i]] = 0;
				int rand1 = random.nextInt(9);
				int x1 = cellsLevel7[rand1] % gridSize;
				int y1 = cellsLevel7[rand1] / gridSize;
				int rand2 = random.nextInt(9);
				int x2 = cellsLevel7[rand2] % gridSize;
				int y2 = cellsLevel7[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		// From level 8 the indexes refer to the 4×4 board that startRound sets up at that level.
		case 8:
			for (i = 0; i < 8; i++) {
				cellStates[cellsLevel8[i]] = 0;
				int rand1 = random.nextInt(8);
				int x1 = cellsLevel8[rand1] % gridSize;
				int y1 = cellsLevel8[rand1] / gridSize;
				int rand2 = random.nextInt(8);
				int x2 = cellsLevel8[rand2] % gridSize;
				int y2 = cellsLevel8[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 9:
			for (i = 0; i < 8; i++) {
				cellStates[cellsLevel9[i]] = 0;
				int rand1 = random.nextInt(8);
				int x1 = cellsLevel9[rand1] % gridSize;
				int y1 = cellsLevel9[rand1] / gridSize;
				int rand2 = random.nextInt(8);
				int x2 = cellsLevel9[rand2] % gridSize;
				int y2 = cellsLevel9[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 10:
			for (i = 0; i < 8; i++) {
				cellStates[cellsLevel10[i]] = 0;
				int rand1 = random.nextInt(8);
				int x1 = cellsLevel10[rand1] % gridSize;
				int y1 = cellsLevel10[rand1] / gridSize;
				int rand2 = random.nextInt(8);
				int x2 = cellsLevel10[rand2] % gridSize;
				int y2 = cellsLevel10[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 11:
			for (i = 0; i < 8; i++) {
				cellStates[cellsLevel11[i]] = 0;
				int rand1 = random.nextInt(8);
				int x1 = cellsLevel11[rand1] % gridSize;
				int y1 = cellsLevel11[rand1] / gridSize;
				int rand2 = random.nextInt(8);
				int x2 = cellsLevel11[rand2] % gridSize;
				int y2 = cellsLevel11[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 12:
			for (i = 0; i < 10; i++) {
				cellStates[cellsLevel12[i]] = 0;
				int rand1 = random.nextInt(10);
				int x1 = cellsLevel12[rand1] % gridSize;
				int y1 = cellsLevel12[rand1] / gridSize;
				int rand2 = random.nextInt(10);
				int x2 = cellsLevel12[rand2] % gridSize;
				int y2 = cellsLevel12[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 13:
			for (i = 0; i < 10; i++) {
				cellStates[cellsLevel13[i]] = 0;
				int rand1 = random.nextInt(10);
				int x1 = cellsLevel13[rand1] % gridSize;
				int y1 = cellsLevel13[rand1] / gridSize;
				int rand2 = random.nextInt(10);
				int x2 = cellsLevel13[rand2] % gridSize;
				int y2 = cellsLevel13[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 14:
			for (i = 0; i < 12; i++) {
				cellStates[cellsLevel14[i]] = 0;
				int rand1 = random.nextInt(12);
				int x1 = cellsLevel14[rand1] % gridSize;
				int y1 = cellsLevel14[rand1] / gridSize;
				int rand2 = random.nextInt(12);
				int x2 = cellsLevel14[rand2] % gridSize;
				int y2 = cellsLevel14[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 15:
			for (i = 0; i < 12; i++) {
				cellStates[cellsLevel15[i]] = 0;
				int rand1 = random.nextInt(12);
				int x1 = cellsLevel15[rand1] % gridSize;
				int y1 = cellsLevel15[rand1] / gridSize;
				int rand2 = random.nextInt(12);
				int x2 = cellsLevel15[rand2] % gridSize;
				int y2 = cellsLevel15[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 16:
			for (i = 0; i < 16; i++) {
				cellStates[cellsLevel16[i]] = 0;
				int rand1 = random.nextInt(16);
				int x1 = cellsLevel16[rand1] % gridSize;
				int y1 = cellsLevel16[rand1] / gridSize;
				int rand2 = random.nextInt(16);
				int x2 = cellsLevel16[rand2] % gridSize;
				int y2 = cellsLevel16[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		// From level 17 the indexes refer to the 5×5 board.
		case 17:
			for (i = 0; i < 9; i++) {
				cellStates[cellsLevel17[i]] = 0;
				int rand1 = random.nextInt(9);
				int x1 = cellsLevel17[rand1] % gridSize;
				int y1 = cellsLevel17[rand1] / gridSize;
				int rand2 = random.nextInt(9);
				int x2 = cellsLevel17[rand2] % gridSize;
				int y2 = cellsLevel17[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 18:
			for (i = 0; i < 12; i++) {
				cellStates[cellsLevel18[i]] = 0;
				int rand1 = random.nextInt(12);
				int x1 = cellsLevel18[rand1] % gridSize;
				int y1 = cellsLevel18[rand1] / gridSize;
				int rand2 = random.nextInt(12);
				int x2 = cellsLevel18[rand2] % gridSize;
				int y2 = cellsLevel18[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 19:
			for (i = 0; i < 16; i++) {
				cellStates[cellsLevel19[i]] = 0;
				int rand1 = random.nextInt(16);
				int x1 = cellsLevel19[rand1] % gridSize;
				int y1 = cellsLevel19[rand1] / gridSize;
				int rand2 = random.nextInt(16);
				int x2 = cellsLevel19[rand2] % gridSize;
				int y2 = cellsLevel19[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 20:
			for (i = 0; i < 16; i++) {
				cellStates[cellsLevel20[i]] = 0;
				int rand1 = random.nextInt(16);
				int x1 = cellsLevel20[rand1] % gridSize;
				int y1 = cellsLevel20[rand1] / gridSize;
				int rand2 = random.nextInt(16);
				int x2 = cellsLevel20[rand2] % gridSize;
				int y2 = cellsLevel20[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		case 21:
			for (i = 0; i < 20; i++) {
				cellStates[cellsLevel21[i]] = 0;
				int rand1 = random.nextInt(20);
				int x1 = cellsLevel21[rand1] % gridSize;
				int y1 = cellsLevel21[rand1] / gridSize;
				int rand2 = random.nextInt(20);
				int x2 = cellsLevel15[rand2] % gridSize;
				int y2 = cellsLevel15[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		default:
			for (i = 0; i < 20; i++) {
				cellStates[cellsLevelDefault[i]] = 0;
				int rand1 = random.nextInt(20);
				int x1 = cellsLevelDefault[rand1] % gridSize;
				int y1 = cellsLevelDefault[rand1] / gridSize;
				int rand2 = random.nextInt(20);
				int x2 = cellsLevelDefault[rand2] % gridSize;
				int y2 = cellsLevelDefault[rand2] / gridSize;
				int temp = board[x1][y1];
				board[x1][y1] = board[x2][y2];
				board[x2][y2] = temp;
			}
			return;
		}
	}
	
	// 보드를 생성하고, 섞기 전 상태를 백업한다
	private int generateBoard() {
		int row;
		int col;
		int moved;

		// Only the first gridSize² states and the gridSize×gridSize corner of board are cleared.
		for (row = 0; row < gridSize * gridSize; row++) {
			cellStates[row] = 0;
		}
		for (col = 0; col < gridSize; col++) {
			for (row = 0; row < gridSize; row++) {
				board[row][col] = 0;
			}
		}
		// Builds a symmetric board, with board[i][j] == board[j][i], whose rows each add up to
		// targetSum, so the columns add up to it as well. Each random cell is drawn so that the
		// cells still open in its row can make up the rest with digits up to 9. The last cell of
		// each row takes whatever remains.
		switch (gridSize) {
		case 3:
			// Example, 3×3 with targetSum 15: [0][0] from 0..9, say 6; [0][1] from 0..9, say 4;
			// [0][2] = 5. [1][1] from 2..9, say 7; [1][2] = 15 − 4 − 7 = 4; [2][2] = 15 − 5 − 4 =
			// 6. The rows are then 6 4 5, 4 7 4 and 5 4 6.
			board[0][0] = randomInRange(targetSum - 18, 9);
			board[0][1] = randomInRange(
					targetSum - board[0][0] - 9, targetSum - board[0][0]);
			board[0][2] = targetSum - board[0][0] - board[0][1];
			board[1][0] = board[0][1];
			board[2][0] = board[0][2];
			board[1][1] = randomInRange(
					targetSum - board[0][1] - 9, targetSum - board[0][1]);
			board[1][2] = targetSum - board[1][0] - board[1][1];
			board[2][1] = board[1][2];
			board[2][2] = targetSum - board[2][0] - board[2][1];
			break;
		case 4:
			// Each lower bound subtracts 9 for every cell still to be filled in that row: 27 for
			// three cells, 18 for two and 9 for one.
			board[0][0] = randomInRange(targetSum - 27, 9);
			board[0][1] = randomInRange(
					targetSum - board[0][0] - 18, targetSum - board[0][0]);
			board[0][2] = randomInRange(
					targetSum - board[0][0] - board[0][1] - 9,
					targetSum - board[0][0] - board[0][1]);
			board[0][3] = targetSum - board[0][0] - board[0][1] - board[0][2];
			board[1][0] = board[0][1];
			board[2][0] = board[0][2];
			board[3][0] = board[0][3];
			board[1][1] = randomInRange(
					targetSum - board[1][0] - 18, targetSum - board[1][0]);
			board[1][2] = randomInRange(
					targetSum - board[1][0] - board[1][1] - 9,
					targetSum - board[1][0] - board[1][1]);
			board[1][3] = targetSum - board[1][0] - board[1][1] - board[1][2];
			board[2][1] = board[1][2];
			board[3][1] = board[1][3];
			board[2][2] = randomInRange(
					targetSum - board[2][0] - board[2][1] - 9, targetSum
							- board[2][0] - board[2][1]);
			board[2][3] = targetSum - board[2][0] - board[2][1] - board[2][2];
			board[3][2] = board[2][3];
			board[3][3] = targetSum - board[3][0] - board[3][1] - board[3][2];
			break;
		case 5:
			// Same scheme as the 4×4 case, with one more open cell per row, so the first bound
			// subtracts 36.
			board[0][0] = randomInRange(targetSum - 36, 9);
			board[0][1] = randomInRange(
					targetSum - board[0][0] - 27, targetSum - board[0][0]);
			board[0][2] = randomInRange(
					targetSum - board[0][0] - board[0][1] - 18,
					targetSum - board[0][0] - board[0][1]);
			board[0][3] = randomInRange(
					targetSum - board[0][0] - board[0][1] - board[0][2] - 9,
					targetSum - board[0][0] - board[0][1] - board[0][2]);
			board[0][4] = targetSum - board[0][0] - board[0][1] - board[0][2]
					- board[0][3];
			board[1][0] = board[0][1];
			board[2][0] = board[0][2];
			board[3][0] = board[0][3];
			board[4][0] = board[0][4];
			board[1][1] = randomInRange(
					targetSum - board[1][0] - 27, targetSum - board[1][0]);
			board[1][2] = randomInRange(
					targetSum - board[1][0] - board[1][1] - 18,
					targetSum - board[1][0] - board[1][1]);
			board[1][3] = randomInRange(
					targetSum - board[1][0] - board[1][1] - board[1][2] - 9,
					targetSum - board[1][0] - board[1][1] - board[1][2]);
			board[1][4] = targetSum - board[1][0] - board[1][1] - board[1][2]
					- board[1][3];
			board[2][1] = board[1][2];
			board[3][1] = board[1][3];
			board[4][1] = board[1][4];
			board[2][2] = randomInRange(
					targetSum - board[2][0] - board[2][1] - 18,
					targetSum - board[2][0] - board[2][1]);
			board[2][3] = randomInRange(
					targetSum - board[2][0] - board[2][1] - board[2][2] - 9,
					targetSum - board[2][0] - board[2][1] - board[2][2]);
			board[2][4] = targetSum - board[2][0] - board[2][1] - board[2][2]
					- board[2][3];
			board[3][2] = board[2][3];
			board[4][2] = board[2][4];
			board[3][3] = randomInRange(targetSum - board[3][0] - board[3][1]
					- board[3][2] - 9, targetSum - board[3][0] - board[3][1]
					- board[3][2]);
			board[3][4] = targetSum - board[3][0] - board[3][1] - board[3][2]
					- board[3][3];
			board[4][3] = board[3][4];
			board[4][4] = targetSum - board[4][0] - board[4][1] - board[4][2]
					- board[4][3];
			break;
		default:
			break;
		}
		// The copy is taken during the check, before shuffleCells runs. A forced cell outside 0..9
		// rejects the whole board and leaves the copy partly written, which the next attempt
		// overwrites.
		for (row = 0; row < gridSize; row++) {
			for (col = 0; col < gridSize; col++) {
				boardCopy[row][col] = board[row][col];
				if (board[row][col] > 9 || board[row][col] < 0) {
					return 0;
				}
			}
		}
		shuffleCells();
		// On 3×3 and 4×4 boards the swaps can cancel out or keep picking the same cell, so a board
		// identical to its unshuffled copy is rejected. 5×5 boards skip this test.
		if (gridSize < 5 ) {
			moved = 0;
			for (row = 0; row < gridSize; row++) {
				for (col = 0; col < gridSize; col++) {
					moved = (board[row][col] != boardCopy[row][col]) ? 1 : moved;
				}
			}
			if (moved == 0) {
				return 0;				
			}
		}		
		return 1;
	}
	
	/**
	 * Only levels 0, 8 and 17 change gridSize, so any level in between relies on the size set at
	 * an earlier level. Call this only after bindViews and onCreate have set up the views and
	 * bgmPlayer.
	 */
	final void startRound() {
		int i;
		Random random = new Random();
		timerClock.clearAnimation();
		// Resets the clock image from any warning state left by onTimerTick or onResume.
		timerClock.setBackgroundResource(R.drawable.img_tt_timer_90);
		solved = 0;
		switch (level) {
		case 0:
			gridSize = startSize;
			// Levels 0–7 draw a target from 13 to 19 for the 3×3 board, because nextInt(7) gives
			// 0–6.
			targetSum = random.nextInt(7) + 13;
			setGridSize(gridSize - 3);			
			break;
		case 1: 
			targetSum = random.nextInt(7) + 13;
			break;
		case 2: 
			targetSum = random.nextInt(7) + 13;
			break;
		case 3: 
			targetSum = random.nextInt(7) + 13;
			break;
		case 4: 
			targetSum = random.nextInt(7) + 13;
			break;
		case 5: 
			targetSum = random.nextInt(7) + 13;
			break;
		case 6: 
			targetSum = random.nextInt(7) + 13;
			break;
		case 7: 
			targetSum = random.nextInt(7) + 13;
			break;
		case 8:
			gridSize = 4;
			// The 100-point bonus is added every time a round starts at level 8, not only the
			// first time.
			score += 100;
			// Levels 8–16 draw a target from 17 to 27 for the 4×4 board.
			targetSum = random.nextInt(11) + 17;
			setGridSize(gridSize - 3);
			break;
		case 9: 
			targetSum = random.nextInt(11) + 17;
			break;
		case 10: 
			targetSum = random.nextInt(11) + 17;
			break;
		case 11: 
			targetSum = random.nextInt(11) + 17;
			break;
		case 12: 
			targetSum = random.nextInt(11) + 17;
			break;
		case 13: 
			targetSum = random.nextInt(11) + 17;
			break;
		case 14: 
			targetSum = random.nextInt(11) + 17;
			break;
		case 15: 
			targetSum = random.nextInt(11) + 17;
			break;
		case 16: 
			targetSum = random.nextInt(11) + 17;
			break;
		case 17:
			gridSize = 5;
			setGridSize(gridSize - 3);
			score += 200;
			// From level 17 the target runs from 23 to 38 for the 5×5 board, and the 200-point
			// bonus is added each time a round starts at level 17.
			targetSum = random.nextInt(16) + 23;
			break;
		default:
			targetSum = random.nextInt(16) + 23;
			break;
	}	
	
	String scoreStr = String.valueOf(score).trim();
	scoreText.setText(scoreStr);
	String targetStr = String.valueOf(targetSum).trim();
	explainText.setText(targetStr);
	swapState = 0;
	
	// Retries until a board passes; there is no cap.
	i = generateBoard();
	while (i == 0) {
		i = generateBoard();
	}
	
	
	LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.grid_random_fade);
	gridView.setLayoutAnimation(controller);
	gridView.setLayoutAnimationListener(new LayoutAnimationListener(this));
	// Levels that skip setGridSize reuse the previous adapter, so notifyDataSetChanged makes it
	// redraw the new board.
	gridView.setAdapter(tileAdapter);
	tileAdapter.notifyDataSetChanged();
	// Music restarts only when bgmTag says it is on.
	if (bgmTag == 0) {
		playBgm();
	}
	}

	// BGM 플레이
	final void playBgm() {
		// Does nothing while music is already playing. Otherwise it releases the old player and
		// replaces it with a new looping one, so bgmPlayer must not be null here; onCreate creates
		// an empty player for that reason.
		if (!bgmPlayer.isPlaying()) {
			bgmPlayer.reset();			
			bgmPlayer.release();
			bgmPlayer = MediaPlayer.create(this, R.raw.bgm_60);
			bgmPlayer.setLooping(true);
			bgmPlayer.start();
			bgmToggle.setSelected(true);
			bgmTag = 0;
		}
	}
		
	// 랭킹 액티비티 호출 (게임 오버)
	final void openRanking() {
		// Ends the game: stops music and timer, merges the score into the top five, opens
		// Ranking_Activity with request code 0 and writes the new ranking back.
		int idx;
		
		// BGM OFF
		if (bgmPlayer != null) {
			bgmPlayer.stop();
		}
		
		int[] rankScore = new int[6];
		String[][] rank = new String[5][2];
		String currentRank = "";
		
		if (roundTimer != null) {
			roundTimer.cancel();
		}
		
		String filePath = getApplicationContext().getFilesDir().getAbsolutePath();
		String rankString = ScoreStorage.accessRanking(0, null, filePath);
		
		// The stored ranking is five 7-character records, each a 5-digit score plus 10000 followed
		// by a 2-character label, and record s starts at offset 7 × s. For example, the record
		// 1035003 gives score 350 and label 03.
		rank[0][0] = rankString.substring(5, 7).trim();
		rank[0][1] = rankString.substring(0, 5);
		rankScore[0] = Integer.parseInt(rank[0][1]) - 10000;
		rank[1][0] = rankString.substring(12, 14).trim();
		rank[1][1] = rankString.substring(7, 12);
		rankScore[1] = Integer.parseInt(rank[1][1]) - 10000;		
		rank[2][0] = rankString.substring(19, 21).trim();
		rank[2][1] = rankString.substring(14, 19);
		rankScore[2] = Integer.parseInt(rank[2][1]) - 10000;
		rank[3][0] = rankString.substring(26, 28).trim();
		rank[3][1] = rankString.substring(21, 26);
		rankScore[3] = Integer.parseInt(rank[3][1]) - 10000;
		rank[4][0] = rankString.substring(33, 35).trim();
		rank[4][1] = rankString.substring(28, 33);
		rankScore[4] = Integer.parseInt(rank[4][1]) - 10000;
		
		idx = 0;
		// idx counts the stored scores at or above the current one, so a tie places the new score
		// below the old one. With the list sorted highest first, idx is the insertion point, and 5
		// means the score does not qualify.
		for(int s=0;s < 5;s++) {
			if (score <= rankScore[s]) {
				idx++;
			}
		}
		if (idx < 5) {
			// Entries from idx downward shift one place and the fifth drops off. The label written
			// is the level reached, padded to two digits.
			for(int s=4; s > idx; s--) {
				rank[s][0] = rank[s-1][0];
				rankScore[s] = rankScore[s-1];
			}
			if (level < 10)
				rank[idx][0] = "0" + String.valueOf(level);
			else
				rank[idx][0] = String.valueOf(level);
			rankScore[idx] = score;
		}
		
		
		Intent intent = new Intent();
		intent.setClass(PuzzleActivity.this, Ranking_Activity.class);
		intent.putExtra("bgm_tag", bgmTag);
		intent.putExtra("current_score", String.valueOf(score));
		intent.putExtra("rank_0_name", rank[0][0]);
		intent.putExtra("rank_0_score", String.valueOf(rankScore[0]));
		intent.putExtra("rank_1_name", rank[1][0]);
		intent.putExtra("rank_1_score", String.valueOf(rankScore[1]));
		intent.putExtra("rank_2_name", rank[2][0]);
		intent.putExtra("rank_2_score", String.valueOf(rankScore[2]));
		intent.putExtra("rank_3_name", rank[3][0]);
		intent.putExtra("rank_3_score", String.valueOf(rankScore[3]));
		intent.putExtra("rank_4_name", rank[4][0]);
		intent.putExtra("rank_4_score", String.valueOf(rankScore[4]));
		// 랭킹 액티비티 틀기.
		startActivityForResult(intent, 0);
		
		// 랭킹 저장
		for (idx = 0; idx < 5; idx++) {
			// Each score gets 10000 added back, so the fixed-width parse holds only for scores
			// from 0 to 89999 with two-character labels.
			currentRank = currentRank + String.valueOf(rankScore[idx] + 10000) + rank[idx][0];
		}
		// startActivityForResult returns at once, so this write happens right away rather than
		// after Ranking_Activity finishes.
		ScoreStorage.accessRanking(1, currentRank, filePath);
		return;
	}
	
	// 뷰에 초기 랭킹값을 설정합니다
	private void showRankingPreview() {
		// Parses the first three records in the same 7-character format as openRanking. Labels go
		// into the tv_ranking_score_* views and scores into the tv_ranking_name_* views.
		String ranking = ScoreStorage.accessRanking(0, null, getApplicationContext().getFilesDir().getAbsolutePath());
		String[][] rank = new String[3][2];
		int rankScore[] = new int[3];
		rank[0][0] = ranking.substring(5, 7).trim();
		rank[0][1] = ranking.substring(0, 5);
		rankScore[0] = Integer.parseInt(rank[0][1]) - 10000;
		rank[1][0] = ranking.substring(12, 14).trim();
		rank[1][1] = ranking.substring(7, 12);
		rankScore[1] = Integer.parseInt(rank[1][1]) - 10000;
		rank[2][0] = ranking.substring(19, 21).trim();
		rank[2][1] = ranking.substring(14, 19);
		rankScore[2] = Integer.parseInt(rank[2][1]) - 10000;
		
		TextView rankNameZero = (TextView) findViewById(R.id.tv_ranking_name_0);
		TextView rankNameOne = (TextView) findViewById(R.id.tv_ranking_name_1);
		TextView rankNameTwo = (TextView) findViewById(R.id.tv_ranking_name_2);
		TextView rankScoreZero = (TextView) findViewById(R.id.tv_ranking_score_0);
		TextView rankScoreOne = (TextView) findViewById(R.id.tv_ranking_score_1);
		TextView rankScoreTwo = (TextView) findViewById(R.id.tv_ranking_score_2);

		rankScoreZero.setText(rank[0][0]);
		rankNameZero.setText(String.valueOf(rankScore[0]));
		
		rankScoreOne.setText(rank[1][0]);
		rankNameOne.setText(String.valueOf(rankScore[1]));


		rankScoreTwo.setText(rank[2][0]);
		rankNameTwo.setText(String.valueOf(rankScore[2]));
		return;
	}
	// 화면 높이에 따라 텍스트 크기를 조정합니다.
	private void adjustTextSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// On screens 800 pixels tall or less, the target text shrinks to a size that
		// ScoreStorage.convertTextSize derives from 20; taller screens keep the size from the
		// layout.
		if (metrics.heightPixels <= 800) {
			explainText.setTextSize(ScoreStorage.convertTextSize(this, 20.0f));
		}
	}
	
	// 설정페이지로부터 시간 모드를 취해온다.
	private void loadTimeMode() {	
		// Mode 0, or no saved value, gives 61000 ms; mode 1 gives 91000 and mode 2 gives 121000.
		// Any other stored number also gets 61000 but keeps its own value in timeMode.
		SharedPreferences sPref = getSharedPreferences("time_pref", MODE_PRIVATE);
		int savedMode = sPref.getInt("time_controls", 0);
		fasterToggle.setSelected(false);
		properToggle.setSelected(false);
		slowToggle.setSelected(false);
		timeMode = savedMode;
		switch (savedMode) {
		case 1:
			timeLimitMs = 91000;
			properToggle.setSelected(true);
			break;
		case 2:
			timeLimitMs = 121000;
			slowToggle.setSelected(true);
			break;
		default:
			timeLimitMs = 61000;
			fasterToggle.setSelected(true);	
			break;
		}

	}
		
	// 게임 재시작 (설정은 유지됩니다)
	public void restartGame() {
		// Does nothing unless a game is running. loadTimeMode must come before the new timer so
		// the full timeLimitMs replaces what onPause shortened. startRound runs at level 0, which
		// resets gridSize to startSize.
		if (gameRunning == true) {
			if (bgmTag == 0) {
				// Stopping first makes isPlaying false, so playBgm replaces the player and starts
				// the music from the beginning.
				bgmPlayer.stop();
				playBgm();
				bgmToggle.setSelected(true);
			}
			
			loadTimeMode();
			level = 0;
			score = 0;
			solvedRounds = 0;
			elapsedSeconds = 0;
			setGridSize(gridSize - 3);
			showLevelImage();
			startRound();
			roundTimer = null;
			createRoundTimer();
			roundTimer.start();
		}
	}
	
	/**
	 * msUntilFinished is the remaining time in ms. It is formatted as mm:ss by SimpleDateFormat
	 * in UTC, so no time zone offset shifts it. elapsedSeconds goes up once per tick and drives
	 * the score and the clock warnings.
	 */
	public void onTimerTick(long msUntilFinished) {

		// A tick that reports the full timeLimitMs or more is ignored and does not count as a
		// second.
		if (msUntilFinished < timeLimitMs) {
			SimpleDateFormat format = new SimpleDateFormat("mm:ss",
					Locale.getDefault());
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			timerText.setText(format.format(msUntilFinished));
			elapsedSeconds++;
			// Warnings follow elapsed seconds, not remaining time: with 61000 ms they fall at
			// about 20 and 10 seconds left, and in the longer modes at the same elapsed times.
			// Each fires once because it tests equality, so onResume re-applies the image for the
			// whole range.
			if (elapsedSeconds == 41) {
				timerClock.setBackgroundResource(R.drawable.img_tt_timer_20);
				Animation shakeSet = AnimationUtils.loadAnimation(
						PuzzleActivity.this, R.anim.clock_shake_20);
				timerClock.startAnimation(shakeSet);
			} else if (elapsedSeconds == 51) {
				timerClock.clearAnimation();
				timerClock.setBackgroundResource(R.drawable.img_tt_timer_10);
				Animation shakeSet = AnimationUtils.loadAnimation(
						PuzzleActivity.this, R.anim.clock_shake_10);
				timerClock.startAnimation(shakeSet);
			}
		}
	}
		
	// 다른 액티비티에서 돌아온 결과를 처리한다
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {			
			// Request 0 comes from openRanking and request 1 from the Exit_Activity in onKeyDown.
			// Android delivers this result before onResume, and returnedFromOverlay = true tells
			// that onResume that restartGame has already started a timer.
			switch (requestCode) {
			case 0:
				bgmTag = intent.getIntExtra("bgm_tag", 0);		
				returnedFromOverlay = true;
				restartGame();
				return;
			case 1:
				if (roundTimer != null) {
					roundTimer.cancel();
				}
				// An OK answer on request 1 stops the timer and closes this screen.
				finish();
				return;
			case 2:
				bgmTag = intent.getIntExtra("bgm_tag", 0);				
				returnedFromOverlay = true;
				restartGame();
				return;
			default:
				break;
			}
		} else {
			switch (requestCode) {
			case 0:
				// Leaving the ranking screen without OK closes this screen as well.
				finish();
				return;
			case 1:
				// Cancelling the exit question keeps the game. With returnedFromOverlay false,
				// onResume starts a timer from the time left that onPause saved.
				bgmTag = intent.getIntExtra("bgm_tag", 0);
				returnedFromOverlay = false;
				return;
			case 3:
				// Request 3 restarts the game with music marked off.
				bgmTag = 1;
				returnedFromOverlay = true;
				restartGame();
				return;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
					
		// Keeps the display awake while this screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.newgame);
		// bindViews must come first, because the steps after it use the views it looks up.
		bindViews();
		adjustTextSize();
		showRankingPreview();
		showLevelImage();
		
		// From here on an empty player exists, so onPause, playBgm and onDestroy can use it before
		// any music has played.
		bgmPlayer = new MediaPlayer();
		// The grid starts with startSize columns; startRound sets gridSize to match at level 0.
		gridView.setNumColumns(startSize);
		tileAdapter = new TileAdapter(PuzzleActivity.this, getApplicationContext());
		helpButton.setOnClickListener(new HelpClickListener(this));
		passView.setOnClickListener(new ResetClickListener(this));
		gridView.setOnItemClickListener(new BoardItemClickListener(this));
		return;
	}

	@Override
	protected void onDestroy()
	{
		// Releases the player and cancels the timer so that no further tick reaches this activity
		// once it is destroyed.
		bgmPlayer.stop();
		bgmPlayer.release();
		bgmPlayer = null;
		if (this.roundTimer != null)
		{
			this.roundTimer.cancel();
			this.roundTimer = null;
		}
		this.tileAdapter = null;
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back outside a game closes the screen. During a game it pauses the timer and asks through
		// Exit_Activity, whose answer arrives as request 1.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (this.gameRunning != true)
			{
				finish();
				return super.onKeyDown(keyCode, event);
			}
			Intent intent = new Intent(this, Exit_Activity.class);
			intent.putExtra("bgm_tag", this.bgmTag);
			startActivityForResult(intent, 1);
			if (this.roundTimer != null)
				this.roundTimer.cancel();
			this.gridView.clearAnimation();
		}
		return super.onKeyDown(keyCode, event);
		
		
	}
	
	@Override
	protected void onPause()
	{
		// Music is paused and marked off, so after a resume it stays off until something calls
		// playBgm.
		super.onPause();
		bgmPlayer.pause();
		bgmToggle.setSelected(false);
		bgmTag = 1;
		if (gameRunning == true)
		{
			if (roundTimer != null)
			{
				roundTimer.cancel();
			}
			// Saves the time left as the next timer's length. Example: in mode 0, elapsedSeconds
			// 25 becomes 24, so timeLimitMs = 61000 − 24000 = 37000.
			this.elapsedSeconds -= 1;
			switch (timeMode)
			{
			// Java matches case labels by value, so this default, though written first, catches
			// only modes other than 1 and 2.
			default:
				timeLimitMs = (61000 - this.elapsedSeconds * 1000);
				break;
			case 1:
				timeLimitMs = (91000 - this.elapsedSeconds * 1000);
				break;
			case 2:
				timeLimitMs = (121000 - this.elapsedSeconds * 1000);
				break;
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		// Starts a timer with the saved time left unless onActivityResult has already restarted
		// the game. It then restores the clock warning for the current elapsed range, since
		// onTimerTick sets the warning only on the exact 41st and 51st second.
		if (gameRunning == true && returnedFromOverlay == false)
		{
			roundTimer = null;
			createRoundTimer();
			roundTimer.start();
			if ((this.elapsedSeconds >= 41) && (this.elapsedSeconds <= 50))
			{
				timerClock.setBackgroundResource(R.drawable.img_tt_timer_20);
				Animation shakeSet = AnimationUtils.loadAnimation(this, R.anim.clock_shake_20);
				timerClock.startAnimation(shakeSet);
			}
			else if (this.elapsedSeconds >= 51)
			{
				timerClock.clearAnimation();
				timerClock.setBackgroundResource(R.drawable.img_tt_timer_10);
				Animation shakeSet = AnimationUtils.loadAnimation(this, R.anim.clock_shake_10);
				timerClock.startAnimation(shakeSet);
			}
		}
		// Cleared on every resume, so the flag covers only one return.
		returnedFromOverlay = false;
		super.onResume();
	}
}
