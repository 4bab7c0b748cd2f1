/*
 * Play button: marks the game running, creates a round timer, hides the ranking and shows the
 * grid, timer and pass views. It then zeroes elapsed seconds, starts the timer and starts a round.
 */
package com.syderia.digittrail;

import android.view.View;

class PlayClickListener implements View.OnClickListener
{
	final PuzzleActivity	activity;

	PlayClickListener(final PuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.gameRunning = true;
		activity.createRoundTimer();
		activity.rankingLayout.setVisibility(View.GONE);
		activity.gridLayout.setVisibility(View.VISIBLE);
		activity.timerLayout.setVisibility(View.VISIBLE);
		activity.passView.setVisibility(View.VISIBLE);

		activity.elapsedSeconds = 0;
		activity.roundTimer.start();

		activity.startRound();
	}
}
