/*
 * A borderless dialog with two image buttons. Cancel and Back both hand the stored bgmTag to the
 * owning activity, which must be a PuzzleActivity, and restart its game. OK opens a market details
 * page through startActivityForResult with request code 3. Every path then dismisses the dialog.
 */
package com.syderia.digittrail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class DownloadDialog extends Dialog implements View.OnClickListener
{

	/**
	 * Copied into the activity on cancel or Back, and stays 0 unless setBgmTag is called first.
	 */
	private int bgmTag = 0;
	private Activity owner;

	public DownloadDialog(Activity act)
	{
		super(act);
		owner = act;
	}

	public void setBgmTag(int bgmTag)
	{
		this.bgmTag = bgmTag;

	}

	@Override
	public void onBackPressed()
	{
		((PuzzleActivity) owner).bgmTag = bgmTag;
		((PuzzleActivity) owner).restartGame();
		this.dismiss();
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.ib_cancel:
			((PuzzleActivity) owner).bgmTag = bgmTag;
			((PuzzleActivity) owner).restartGame();
			this.dismiss();
			break;
		case R.id.ib_ok:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=APP_PACKAGE_ID"));
			owner.startActivityForResult(intent, 3);
			this.dismiss();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must come before any content is set, so both window calls precede
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_dialog);
		this.setCanceledOnTouchOutside(false);

		ImageButton cancel = (ImageButton) this.findViewById(R.id.ib_cancel);
		ImageButton ok = (ImageButton) this.findViewById(R.id.ib_ok);

		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

	}

}
