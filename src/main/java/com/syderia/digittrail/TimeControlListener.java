/*
 * One listener serves three speed toggles. The clicked view's tag, parsed as 0, 1 or 2, picks the
 * toggle to select and sets timeLimitMs to 61000, 91000 or 121000. The tag is then saved as
 * time_controls in time_pref.
 */
package com.syderia.digittrail;

import android.content.Context;
import android.view.View;

class TimeControlListener implements View.OnClickListener
{
	final PuzzleActivity	activity;

	TimeControlListener(final PuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// All three are cleared first. A tag outside 0 to 2 leaves none selected and the limit
		// unchanged, yet it is still saved.
		activity.fasterToggle.setSelected(false);
		activity.properToggle.setSelected(false);
		activity.slowToggle.setSelected(false);
		activity.timeMode = Integer.parseInt(v.getTag().toString());

		switch (activity.timeMode)
		{
		case 0:
			activity.fasterToggle.setSelected(true);
			activity.timeLimitMs = 61000;
			break;
		case 1:
			activity.properToggle.setSelected(true);
			activity.timeLimitMs = 91000;
			break;
		case 2:
			activity.slowToggle.setSelected(true);
			activity.timeLimitMs = 121000;
			break;
		}

		activity.getSharedPreferences("time_pref", Context.MODE_PRIVATE).edit().putInt("time_controls", Integer.parseInt(v.getTag().toString())).commit();
	}
}
