/*
 * Pass button: disables itself, restores the board from boardCopy, and sets every non-2 cell among
 * the first 36 to state 3, which blocks taps on them. After a redraw it posts a
 * DelayedUpdateRunnable that starts the next round 1500 ms later.
 */
package com.syderia.digittrail;

import android.os.Handler;
import android.view.View;

class ResetClickListener implements View.OnClickListener
{
	final PuzzleActivity	activity;

	ResetClickListener(final PuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.passView.setEnabled(false);

		for (int x = 0; x < activity.gridSize; x++)
			for (int y = 0; y < activity.gridSize; y++)
				activity.board[x][y] = activity.boardCopy[x][y];

		for (int i = 0; i < 36; i++)
		{
			if (activity.cellStates[i] != 2)
				activity.cellStates[i] = 3;
		}

		activity.tileAdapter.notifyDataSetChanged();
		Handler handler = new Handler();
		handler.postDelayed(new DelayedUpdateRunnable(this), 1500);
	}
}
