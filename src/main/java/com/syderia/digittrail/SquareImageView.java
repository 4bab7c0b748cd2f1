/*
 * An ImageView drawn square: after the normal measure, its height is forced to its measured width.
 */
package com.syderia.digittrail;

import android.content.Context;
import android.widget.ImageView;

public class SquareImageView extends ImageView
{
	public SquareImageView(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
