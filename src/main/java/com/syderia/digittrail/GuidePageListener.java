package com.syderia.digittrail;

import android.support.v4.view.ViewPager;

class GuidePageListener implements ViewPager.OnPageChangeListener
{
	final GuideActivity	activity;

	GuidePageListener(final GuideActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int arg0)
	{
		// Only page selections move the paginator; scroll and state callbacks are ignored.
		activity.paginator.setPaginator(arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
		
	}
}
