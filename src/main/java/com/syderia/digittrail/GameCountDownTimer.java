/*
 * Times a PuzzleActivity round. Each tick goes to onTimerTick, and on finish it shows 00:00, stops
 * the clock animation and opens the ranking.
 */
package com.syderia.digittrail;

import android.os.CountDownTimer;

class GameCountDownTimer extends CountDownTimer
{
	final PuzzleActivity	activity;

	GameCountDownTimer(
			final PuzzleActivity activity,
			long startTime,
			long interval)
	{
		super(startTime, interval);
		this.activity = activity;
	}

	@Override
	public void onFinish()
	{
		activity.timerText.setText("00:00");
		activity.timerClock.clearAnimation();
		activity.openRanking();
	}

	@Override
	public void onTick(long msUntilFinished)
	{
		activity.onTimerTick(msUntilFinished);
	}
}
