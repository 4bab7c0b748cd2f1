/*
 * Toggles music. bgmTag 1 means off, so a click plays, selects the toggle and sets 0; any other
 * value pauses, deselects and sets 1.
 */
package com.syderia.digittrail;

import android.view.View;

class SoundToggleListener implements View.OnClickListener
{
	final PuzzleActivity	activity;

	SoundToggleListener(final PuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		switch (activity.bgmTag)
		{
		case 1:
			activity.playBgm();
			activity.bgmToggle.setSelected(true);
			activity.bgmTag = 0;
			break;
		default:
			activity.bgmPlayer.pause();
			activity.bgmToggle.setSelected(false);
			activity.bgmTag = 1;
			break;
		}
	}
}
