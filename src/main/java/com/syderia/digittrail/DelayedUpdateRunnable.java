package com.syderia.digittrail;

class DelayedUpdateRunnable implements Runnable
{
	final ResetClickListener	owner;

	DelayedUpdateRunnable(final ResetClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// onDestroy clears the round timer; a closed screen has no round left to go on with.
		if (owner.activity.roundTimer == null)
			return;

		// A solved round restarts the timer; an unsolved one costs gridSize * 10 points, so 40 on
		// a 4x4 grid.
		if (owner.activity.solved == 1)
		{
			if (owner.activity.roundTimer != null)
				owner.activity.roundTimer.cancel();

			owner.activity.elapsedSeconds = 0;
			owner.activity.roundTimer.start();
		}
		else
		{
			owner.activity.score -= (owner.activity.gridSize * 10);
		}

		owner.activity.startRound();
	}
}
