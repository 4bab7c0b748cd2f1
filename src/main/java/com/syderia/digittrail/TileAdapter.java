/*
 * Turns the activity's board and per-cell states into the grid's tiles. getCount and getView read
 * gridSize, cellStates, the four icon arrays and board from the activity on each call, so a change
 * there shows once notifyDataSetChanged redraws the grid.
 */
package com.syderia.digittrail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The grid's adapter: one SquareImageView a cell, showing board[pos % size][pos / size] with the
 * icon of the cell's state (0 normal, 1 press, 2 hint, 3 correct).
 */
class TileAdapter extends BaseAdapter
{
	final PuzzleActivity	activity;
	private Context			context;

	TileAdapter(final PuzzleActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return activity.gridSize * activity.gridSize;
	}

	@Override
	public Object getItem(int pos)
	{
		return null;
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		// A recycled tile is reused; only a null convertView builds a new SquareImageView.
		SquareImageView tile = (SquareImageView) convertView;
		if (tile == null)
			tile = new SquareImageView(context);

		int[] icons;
		switch (activity.cellStates[pos])
		{
		case 1:
			icons = activity.pressIcons;
			break;
		case 2:
			icons = activity.hintIcons;
			break;
		case 3:
			icons = activity.correctIcons;
			break;
		default:
			icons = activity.normalIcons;
			break;
		}
		// The cell's digit indexes the chosen icon array; pos 5 in a 3-grid reads board[2][1].
		tile.setImageResource(icons[activity.board[pos % activity.gridSize][pos / activity.gridSize]]);
		return tile;
	}
}
