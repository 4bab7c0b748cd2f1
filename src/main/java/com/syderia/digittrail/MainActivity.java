/*
 * Splash screen. It copies bundled puzzle assets to internal storage once, then plays two type
 * animations. When the front animation ends, its listener starts PuzzleActivity and finishes this
 * screen.
 */
package com.syderia.digittrail;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity
{

	private ImageView typeImage			= null;
	private ImageView typeBackImage		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puzzmain);
		copyAssets();
		
		typeImage = (ImageView) findViewById(R.id.img_type);
		typeBackImage = (ImageView) findViewById(R.id.img_type_back);
		startTypeAnimation();
	}

	/**
	 * Copies only while the puzzv2 folder is absent. The folder is created first, so later
	 * launches return at once, and an existing older puzz path is deleted.
	 */
	private void copyAssets()
	{
		final String filesRoot = getApplicationContext().getFilesDir().getPath();
		final String oldPath = filesRoot + "/puzz";
		final String targetPath = filesRoot + "/puzzv2";
		File f = new File(oldPath);
		File ft = new File(targetPath);

		if (!ft.exists())
		{
			ft.mkdirs();

			if (f.exists())
				f.delete();
		}
		else
			return;

		try
		{
			String[] list = getApplicationContext().getAssets().list("puzzv2");
			for (String file : list)
			{
				InputStream in = getApplicationContext().getAssets().open("puzzv2/" + file);
				// Each asset is written under the same name in the target folder, in 1024-byte
				// chunks.
				OutputStream out = new FileOutputStream(targetPath + "/" + file);

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1)
					out.write(buf, 0, len);
				in.close();
				out.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void startTypeAnimation()
	{

		Animation in = AnimationUtils.loadAnimation(this, R.anim.type_ani);
		// Only the front animation has a listener, so its end alone decides when the puzzle screen
		// opens.
		in.setAnimationListener(new TypeAnimationListener(this));
		Animation back = AnimationUtils.loadAnimation(this, R.anim.type_ani_back);
		typeImage.startAnimation(in);
		typeBackImage.startAnimation(back);

	}

	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		System.gc();
		super.onDestroy();
	}

}
