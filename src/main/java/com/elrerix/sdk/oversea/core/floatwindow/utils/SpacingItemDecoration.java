package com.elrerix.sdk.oversea.core.floatwindow.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private int spacing;

	/**
	 * spacing is a pixel offset applied left, right and below every item, and above only where
	 * parent.getChildAdapterPosition(view) returns 0.
	 */
	public SpacingItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;

		// Add top margin only for the first item to avoid double space between items
		if (parent.getChildAdapterPosition(view) == 0) {
			outRect.top = spacing;
		}
	}
}
