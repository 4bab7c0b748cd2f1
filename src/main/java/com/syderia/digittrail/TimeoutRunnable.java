package com.syderia.digittrail;

class TimeoutRunnable implements Runnable
{
	final PuzzleActivity	activity;

	TimeoutRunnable(final PuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// onDestroy clears the round timer; a closed screen has no round left to go on with.
		if (activity.roundTimer == null)
			return;

		// At the last level a pause dialog is shown instead of another round.
		if (activity.level >= activity.maxLevel)
		{
			activity.showPauseDialog();
		}
		else
		{
			// Same rule as the reset delay: a solved round restarts the timer and an unsolved
			// round loses gridSize * 10 points.
			if (activity.solved == 1)
			{
				if (activity.roundTimer != null)
					activity.roundTimer.cancel();

				activity.elapsedSeconds = 0;
				activity.roundTimer.start();
			}
			else
			{
				activity.score -= (activity.gridSize * 10);
			}
			activity.startRound();
		}
	}
}
