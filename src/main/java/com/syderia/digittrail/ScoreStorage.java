package com.syderia.digittrail;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ScoreStorage
{
	/** Five entries of score 0 + 10000 at level "00", the ranking before any game is saved. */
	private static final String	EMPTY_RANKING	= "10000001000000100000010000001000000";

	static int dpToPx(Context context, float dp)
	{
		// Rounds to whole pixels: at density 1.5, 10 dp gives 15 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Returns the size in sp that TextView.setTextSize needs to show px pixels. */
	static float convertTextSize(Context context, float px)
	{
		// At scaledDensity 2, 40 px gives 20 sp.
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Mode 0 reads the stored ranking, in the 35-character format that
	 * PuzzleActivity.openRanking documents; mode 1 stores ranking. The file lives in dirPath.
	 */
	static String accessRanking(int mode, String ranking, String dirPath)
	{
		File file = new File(dirPath, "ranking");
		try
		{
			// Mode 1 overwrites the whole file; any other mode reads it.
			if (mode == 1)
			{
				OutputStream out = new FileOutputStream(file);
				out.write(ranking.getBytes("UTF-8"));
				out.close();
				return ranking;
			}
			// No file means nothing has been saved yet, so the empty ranking is returned.
			if (!file.exists())
				return EMPTY_RANKING;

			InputStream in = new FileInputStream(file);
			// The buffer is sized to the whole file, and len trims the string to the bytes
			// actually read.
			byte[] buf = new byte[(int) file.length()];
			int len = in.read(buf);
			in.close();
			return new String(buf, 0, len, "UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A failed read or write falls back to the empty ranking.
			return EMPTY_RANKING;
		}
	}
}
