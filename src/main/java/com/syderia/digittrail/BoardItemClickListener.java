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
		// Positions are row-major, so column = pos % size and row = pos / size; board is indexed
		// [column][row].
		int x = pos % activity.gridSize;
		int y = pos / activity.gridSize;

		// Cells in state 2 or 3 cannot be selected.
		if (activity.cellStates[pos] == 3 || activity.cellStates[pos] == 2)
			return;

		for (int i = 0; i < activity.gridSize * activity.gridSize; i++)
		{
			if (activity.cellStates[i] != 2)
				activity.cellStates[i] = 0;
		}

		// genRetries works as a two-tap swap state: 0 stores the first cell, and 1 swaps the
		// second cell with it.
		switch (activity.genRetries)
		{
		case 0:
			activity.spareCount = activity.board[x][y];
			activity.hintCount = x;
			activity.moveCount = y;
			activity.cellCount = pos;
			activity.genRetries = 1;
			activity.cellStates[pos] = 1;
			break;
		case 1:
			int temp = activity.board[x][y];
			activity.board[x][y] = activity.spareCount;
			activity.board[activity.hintCount][activity.moveCount] = temp;
			activity.genRetries = 0;
			activity.cellStates[activity.cellCount] = 0;
		}

		activity.checkSolved();
		activity.tileAdapter.notifyDataSetChanged();
	}
}
