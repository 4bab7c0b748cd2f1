/*
 * A centred horizontal row of page dots. Callers set the count and dot size, call buildDots once,
 * and then call setPaginator, which lights one dot and dims its neighbours.
 */
package com.syderia.digittrail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PaginatorView extends LinearLayout
{
	private ArrayList<View>	dots;
	final GuideActivity	activity;
	private int			count	= 0;
	/**
	 * Measured in pixels. GuideActivity replaces it with 13dp converted through dpToPx before
	 * building.
	 */
	private int			dotSize	= 30;
	private Context		context;

	public PaginatorView(GuideActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
		this.context = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		dots = new ArrayList<View>();
	}

	public void buildDots()
	{
		// One LayoutParams object is shared by every dot, so all dots get the same size and a 9dp
		// left margin.
		LayoutParams params = new LayoutParams(dotSize, dotSize);

		for (int i = 0; i < count; i++)
		{
			View dot = new View(context);
			dot.setBackgroundResource(R.drawable.img_tt_nav_off);
			params.leftMargin = ScoreStorage.dpToPx(activity.context, 9.0f);
			dot.setLayoutParams(params);
			dots.add(dot);
			addView(dot);
		}

	}

	public void setDotSize(int size)
	{
		dotSize = size;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setPaginator(int number)
	{
		// Only the chosen dot and its direct neighbours change, and the ends touch just the
		// neighbour that exists. For count 8 and number 3, dots 2 and 4 go off and dot 3 goes on.
		if (number == 0)
		{
			dots.get(number).setBackgroundResource(R.drawable.img_tt_nav_on);
			dots.get(number + 1).setBackgroundResource(R.drawable.img_tt_nav_off);
		}
		else if (number == (count - 1))
		{
			dots.get(number).setBackgroundResource(R.drawable.img_tt_nav_on);
			dots.get(number - 1).setBackgroundResource(R.drawable.img_tt_nav_off);
		}
		else
		{
			dots.get(number - 1).setBackgroundResource(R.drawable.img_tt_nav_off);
			dots.get(number).setBackgroundResource(R.drawable.img_tt_nav_on);
			dots.get(number + 1).setBackgroundResource(R.drawable.img_tt_nav_off);

		}
	}
}
