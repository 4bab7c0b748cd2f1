package com.syderia.digittrail;

import android.view.animation.Animation;

/**
 * Listens to the grid's layout animation; only its end matters, turning the pass button on.
 */
class LayoutAnimationListener implements Animation.AnimationListener
{
	final PuzzleActivity	activity;

	LayoutAnimationListener(final PuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// The pass button comes on once the new board has been dealt.
		activity.passView.setEnabled(true);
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
