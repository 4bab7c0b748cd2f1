package com.syderia.digittrail;

import android.view.View;

/**
 * Finish button of the results screen; it leaves exactly as the back key does.
 */
class RankingFinishListener implements View.OnClickListener
{
	final Ranking_Activity	activity;

	RankingFinishListener(final Ranking_Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// RESULT_CANCELED makes the caller close the game, as back does.
		activity.onBackPressed();
	}
}
