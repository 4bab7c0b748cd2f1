/*
 * OK button of the exit screen: closes it with RESULT_OK and no extras, using the same slide
 * transition as cancel.
 */
package com.syderia.digittrail;

import android.app.Activity;
import android.view.View;

class ExitOkListener implements View.OnClickListener
{
	final Exit_Activity	activity;

	ExitOkListener(final Exit_Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
}
