/*
 * A dimmed screen that asks whether to finish. It keeps the bgmTag it was started with and returns
 * it as RESULT_CANCELED on cancel or Back, while OK returns RESULT_OK alone.
 */
package com.syderia.digittrail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

public class Exit_Activity extends Activity
{

	int bgmTag		= 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window flags and the no-title feature are set before content exists; dimAmount 0.50f
		// dims the screen behind by half.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.50f;
		getWindow().setAttributes(params);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_activity);
		
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
		// getExtras() is dereferenced directly, so the caller must pass at least one extra.
		bgmTag		= getIntent().getExtras().getInt("bgm_tag", 0);
		
		setupButtons();
	}

	private void setupButtons()
	{
		((ImageButton) findViewById(R.id.ib_cancel)).setOnClickListener(new ExitCancelListener(this));
		((ImageButton) findViewById(R.id.ib_ok)).setOnClickListener(new ExitOkListener(this));
		((TextView) findViewById(R.id.tv_exit_msg)).setText("Do you want to finish ?");
	}

	
	@Override
	public void onBackPressed()
	{
		Intent i = new Intent();
		i.putExtra("bgm_tag", bgmTag);
		setResult(RESULT_CANCELED, i);
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	
	
}
