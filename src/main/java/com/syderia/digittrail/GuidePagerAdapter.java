package com.syderia.digittrail;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.syderia.digittrail.guideview.GuideView;

import java.util.Locale;

public class GuidePagerAdapter extends PagerAdapter
{

	private LayoutInflater	inflater;
	final GuideActivity		activity;

	public GuidePagerAdapter(final GuideActivity activity)
	{
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity.context);
	}

	@Override
	public int getCount()
	{
		// Fixed page count; it must not exceed the length of the help image arrays.
		return 8;
	}

	@Override
	public Object instantiateItem(View arg0, int pos)
	{
		View view = inflater.inflate(R.layout.guide_view, null);
		GuideView guideView = (GuideView) view.findViewById(R.id.iv_guide_view);
		// Only the exact Korea locale gets Korean images; every other locale falls back to
		// English.
		if (Locale.getDefault().equals(Locale.KOREA))
			guideView.setImageResource(activity.koreanHelpImages[pos]);
		else
			guideView.setImageResource(activity.englishHelpImages[pos]);
		((ViewPager) arg0).addView(view, 0);
		return view;

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		// Each page key is its own root view, so identity comparison is enough.
		return (arg0 == arg1);
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

}
