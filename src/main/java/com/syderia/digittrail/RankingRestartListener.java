package com.syderia.digittrail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Restart button of the results screen; it ends the screen with RESULT_OK.
 */
class RankingRestartListener implements View.OnClickListener
{
	final Ranking_Activity	activity;

	RankingRestartListener(final Ranking_Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// RESULT_OK with bgm_tag makes the caller restart the game with its music state.
		Intent i = new Intent();
		i.putExtra("bgm_tag", activity.bgmTag);
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
		// Called after finish so it sets this screen's exit transition, which slides the screen
		// up.
		activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
}
