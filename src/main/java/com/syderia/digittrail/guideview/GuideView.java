package com.syderia.digittrail.guideview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of one guide page, inflated from guide_view.
 */
public class GuideView extends ImageView
{
	/**
	 * The layout inflater needs this (Context, AttributeSet) constructor to build it from XML.
	 */
	public GuideView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
