/*
 * Listens to the splash's front animation. When it ends, it starts PuzzleActivity and finishes the
 * splash so Back cannot return to it; start and repeat do nothing.
 */
package com.syderia.digittrail;

import android.content.Intent;
import android.view.animation.Animation;

class TypeAnimationListener implements Animation.AnimationListener
{
	final MainActivity	activity;

	TypeAnimationListener(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		Intent intent = new Intent(activity.getApplicationContext(), PuzzleActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

}
