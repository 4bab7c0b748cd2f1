/*
 * A dimmed result screen. It shows the current score and five ranking rows taken from the
 * launching intent, and wires the finish and restart buttons. It also shows a toast that maps the
 * score to a range. Every value arrives as a string extra, so the caller must supply current_score
 * and all ten rank extras. Back returns RESULT_CANCELED with an empty intent.
 */
package com.syderia.digittrail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class Ranking_Activity extends Activity
{

	int bgmTag		= 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before content is set, hence its place ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.50f;
		getWindow().setAttributes(params);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_activity_test);
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
		
		bgmTag		= getIntent().getExtras().getInt("bgm_tag", 0);
		
		TextView tvMyScore = (TextView) findViewById(R.id.tv_game_score);
		ImageButton finishButton = (ImageButton) findViewById(R.id.ib_finish);
		ImageButton restartButton = (ImageButton) findViewById(R.id.ib_restart);

		// The score stays a string here; it is shown as given and parsed only later for the toast.
		String currentScore = getIntent().getExtras().getString("current_score");
		tvMyScore.setText(String.valueOf(currentScore));
		
		RelativeLayout[] rlRankingList 		= new RelativeLayout[5];
		TextView[]  rankingName 	= new TextView[5];
		TextView[]	rankingScore	= new TextView[5];
		
		
		// Row views are found by name at runtime: rl_ranking_0 to rl_ranking_4 and the matching
		// name and score text ids. If an id is missing, getIdentifier yields 0, findViewById
		// returns null and the setVisibility call throws.
		for (int i = 0; i < 5; i++)
		{

			String relativeLayoutId			= "rl_ranking_" + String.valueOf(i);
			String nametag  				= "tv_ranking_name_" + i;
			String scoretag	 				= "tv_ranking_score_" + i;

			int layoutID					= getResources().getIdentifier(relativeLayoutId, "id", getPackageName());
			int nameID 					= getResources().getIdentifier(nametag, "id", getPackageName());
			int scoreID 					= getResources().getIdentifier(scoretag, "id", getPackageName());

	
			rlRankingList[i]					= (RelativeLayout) findViewById(layoutID);
			rlRankingList [i].setVisibility(View.VISIBLE);
			rankingName[i] 			= (TextView) findViewById(nameID);
			rankingScore[i] 		= (TextView) findViewById(scoreID);

		}
		
		
		
		// Every extra is trimmed before display, so an absent key gives null and trim throws.
		rankingName[0].setText(getIntent().getExtras().getString("rank_0_score").trim());
		rankingScore[0].setText(getIntent().getExtras().getString("rank_0_name").trim());
		
		rankingName[1].setText(getIntent().getExtras().getString("rank_1_score").trim());
		rankingScore[1].setText(getIntent().getExtras().getString("rank_1_name").trim());
		
		rankingName[2].setText(getIntent().getExtras().getString("rank_2_score").trim());
		rankingScore[2].setText(getIntent().getExtras().getString("rank_2_name").trim());
		
		rankingName[3].setText(getIntent().getExtras().getString("rank_3_score").trim());
		rankingScore[3].setText(getIntent().getExtras().getString("rank_3_name").trim());
		
		rankingName[4].setText(getIntent().getExtras().getString("rank_4_score").trim());
		rankingScore[4].setText(getIntent().getExtras().getString("rank_4_name").trim());
		
		finishButton.setOnClickListener(new RankingFinishListener(this));
		restartButton.setOnClickListener(new RankingRestartListener(this));
		
		showRankToast(currentScore);
	}

	/** 점수에 해당하는 IQ 범위를 보여주는 토스트 **/
	private void showRankToast(String strScore)
	{

		// parseInt throws NumberFormatException unless the score is a plain integer.
		int number = Integer.parseInt(strScore);
		// Integer division picks the band. 3500 gives 3 and the text "110 ~ 120", 999 gives 0, and
		// anything from 8000 up reaches the default. Division truncates toward zero, so -500 also
		// lands in band 0.
		int iqBand = number / 1000;
		String ranking = "";

		switch (iqBand)
		{
		case 0:
			ranking = "100" + getString(R.string.iq_msg_3);
			break;
		case 1:
			ranking = "100 ~ 105";
			break;
		case 2:
			ranking = "105 ~ 110";
			break;
		case 3:
			ranking = "110 ~ 120";
			break;
		case 4:
			ranking = "120 ~ 125";
			break;
		case 5:
			ranking = "125 ~ 135";
			break;
		case 6:
			ranking = "135 ~ 140";
			break;
		case 7:
			ranking = "140 ~ 150";
			break;
		default:
			ranking = "150" + getString(R.string.iq_msg_4);
			break;
		}

		LayoutInflater iqInflater = getLayoutInflater();

		View iqLayout = iqInflater.inflate(R.layout.iq_toast, null);

		TextView iqTV = (TextView) iqLayout.findViewById(R.id.iq_toast);

		// The range text sits between two localized string resources.
		String msg = getString(R.string.iq_msg_1) + ranking + getString(R.string.iq_msg_2);

		if (Locale.getDefault() == Locale.KOREAN)
		{
			iqTV.setText(msg);
		}
		else
		{
			iqTV.setText(msg);
		}

		// A toast with a custom view and long duration, placed at the bottom and raised 100
		// pixels.
		Toast toast = new Toast(this);
		toast.setView(iqLayout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		toast.show();
	}

	@Override
	public void onBackPressed()
	{
		Intent i = new Intent();

		setResult(RESULT_CANCELED, i);
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	
}
