/*
 * Swaps two board values through taps. The first tap stores a cell and marks it state 1, and the
 * second tap exchanges values with it. After each tap the activity rechecks the solution and
 * redraws the tiles. All state lives in the activity's board, cellStates and swap fields.
 */
package com.syderia.digittrail;

import android.view.View;
import android.widget.AdapterView;

class BoardItemClickListener implements AdapterView.OnItemClickListener
{
	final PuzzleActivity	activity;

	BoardItemClickListener(final PuzzleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		// Positions are row-major. With gridSize 4, pos 6 gives x 2 and y 1.
		int x = pos % activity.gridSize;
		int y = pos / activity.gridSize;

		if (activity.cellStates[pos] == 3 || activity.cellStates[pos] == 2)
			return;

		for (int i = 0; i < activity.gridSize * activity.gridSize; i++)
		{
			if (activity.cellStates[i] != 2)
				activity.cellStates[i] = 0;
		}

		// swapState 0 stores the first cell, and 1 swaps the second cell with it.
		switch (activity.swapState)
		{
		case 0:
			activity.firstValue = activity.board[x][y];
			activity.firstX = x;
			activity.firstY = y;
			activity.firstPos = pos;
			activity.swapState = 1;
			activity.cellStates[pos] = 1;
			break;
		case 1:
			int temp = activity.board[x][y];
			activity.board[x][y] = activity.firstValue;
			activity.board[activity.firstX][activity.firstY] = temp;
			activity.swapState = 0;
			activity.cellStates[activity.firstPos] = 0;
		}

		activity.checkSolved();
		activity.tileAdapter.notifyDataSetChanged();
	}
}
