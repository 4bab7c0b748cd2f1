/*
 * Supplies the guide's eight pages. Each page inflates a layout and shows the help image for its
 * position, in Korean when the default locale equals Locale.KOREA and in English otherwise, and is
 * added to the pager.
 */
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
		return 8;
	}

	@Override
	public Object instantiateItem(View container, int pos)
	{
		View view = inflater.inflate(R.layout.guide_view, null);
		GuideView guideView = (GuideView) view.findViewById(R.id.iv_guide_view);
		if (Locale.getDefault().equals(Locale.KOREA))
			guideView.setImageResource(activity.koreanHelpImages[pos]);
		else
			guideView.setImageResource(activity.englishHelpImages[pos]);
		((ViewPager) container).addView(view, 0);
		// The view itself is the page key, which is why isViewFromObject compares by identity and
		// destroyItem removes that same view.
		return view;

	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return (view == object);
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

}
