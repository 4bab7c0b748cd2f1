/*
 * Exit button of the guide: closes it through finishWithResult, returning RESULT_OK with bgmTag.
 */
package com.syderia.digittrail;

import android.view.View;

class GuideExitListener implements View.OnClickListener
{
	final GuideActivity	activity;

	GuideExitListener(final GuideActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finishWithResult();
	}
}
