/*
 * Opens the guide with request code 2, passing bgmTag. It then cancels the round timer if one
 * exists and clears the grid's animation.
 */
package com.syderia.digittrail;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener
{
	final PuzzleActivity	activity;

	HelpClickListener(final PuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{

		Intent intent = new Intent(activity, GuideActivity.class);
		intent.putExtra("bgm_tag", activity.bgmTag);
		activity.startActivityForResult(intent, 2);

		if (activity.roundTimer != null)
			activity.roundTimer.cancel();

		activity.gridView.clearAnimation();
	}
}
