/*
 * Shows an eight-page help guide in a ViewPager with a row of page dots below it. onCreate reads
 * the incoming bgmTag, wires the exit button, and builds the pager before the paginator. The
 * pager's page listener then moves the lit dot as pages change. Leaving by the exit button or Back
 * returns RESULT_OK carrying the same bgmTag.
 */
package com.syderia.digittrail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class GuideActivity extends Activity
{
	protected Context	context;
	private ViewPager	pager;

	PaginatorView		paginator;
	private LinearLayout paginatorLayout;
	
	private GuidePagerAdapter	pagerAdapter;

	private int bgmTag = 0;
	
	/**
	 * Both arrays hold eight drawables, one per page. GuidePagerAdapter indexes them by position,
	 * so their length must match its count of 8 and the paginator count.
	 */
	int[] koreanHelpImages		= new int[] { R.drawable.img_tt_help_kor_0, R.drawable.img_tt_help_kor_1, R.drawable.img_tt_help_kor_2,
											  R.drawable.img_tt_help_kor_3, R.drawable.img_tt_help_kor_4, R.drawable.img_tt_help_kor_5,
											  R.drawable.img_tt_help_kor_6, R.drawable.img_tt_help_kor_7 };
	
	int[]		englishHelpImages		= new int[] { R.drawable.img_tt_help_eng_0, R.drawable.img_tt_help_eng_1,
													  R.drawable.img_tt_help_eng_2, R.drawable.img_tt_help_eng_3, R.drawable.img_tt_help_eng_4,
													  R.drawable.img_tt_help_eng_5, R.drawable.img_tt_help_eng_6, R.drawable.img_tt_help_eng_7 };

	/**
	 * Built as a field initializer, so it exists before onCreate wires it to the exit button.
	 */
	View.OnClickListener	exitListener	= new GuideExitListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);

		context = this;
		bgmTag = getIntent().getExtras().getInt("bgm_tag", 0);
		
		bindViews();
		setupPager();
		setupPaginator();
	}

	private void bindViews()
	{
		((ImageButton) findViewById(R.id.g_ib_title_exit)).setOnClickListener(exitListener);
		paginatorLayout	= (LinearLayout) findViewById(R.id.ll_paginator_base);
	}

	private void setupPager()
	{
		pagerAdapter	= new GuidePagerAdapter(this);

		pager			= (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(0);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		pagerAdapter.notifyDataSetChanged();
		pager.setOnPageChangeListener(new GuidePageListener(this));
	}

	private void setupPaginator()
	{
		// Clearing the holder first keeps a repeated call from stacking a second dot row.
		paginatorLayout.removeAllViews();
		paginator = new PaginatorView(this, context);
		paginator.setCount(8);
		paginator.setDotSize(ScoreStorage.dpToPx(context, 13.0f));
		paginator.buildDots();
		// Lights the first dot to match pager item 0.
		paginator.setPaginator(0);
		paginator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		paginatorLayout.addView(paginator);
	}

	/**
	 * Shared by the exit button listener and onBackPressed, so both exits return the same result.
	 */
	final void finishWithResult()
	{
		Intent i = new Intent();
		i.putExtra("bgm_tag", bgmTag);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		finishWithResult();
	}


}
