/*
 * Keeps the guide's dot row in step with the pager by lighting the dot of each newly selected
 * page. Scroll offsets and scroll state changes are ignored.
 */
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
	public void onPageSelected(int position)
	{
		activity.paginator.setPaginator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}
}
