/*
 * Cancel button of the exit screen: returns RESULT_CANCELED with the screen's bgmTag under
 * "bgm_tag", then closes with the slide-up transition.
 */
package com.syderia.digittrail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ExitCancelListener implements View.OnClickListener
{
	final Exit_Activity	activity;

	ExitCancelListener(final Exit_Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent i = new Intent();
		i.putExtra("bgm_tag", activity.bgmTag);
		activity.setResult(Activity.RESULT_CANCELED, i);
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
}
