/*
 * Adds spacing around RecyclerView items laid out by a LinearLayoutManager, choosing which sides
 * get space from the list's orientation.
 */
package com.galvafen.travelcontract.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * description：分割线
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    /** 左右两边距*/
    private int leftRight;
    /** 上下两边距*/
    private int topBottom;

    public SpacesItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager or a subclass of it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Vertical lists give every item top, left and right space, and only the last item also
        // gets bottom space. With topBottom 10 and three items, each gap between items is 10 and
        // another 10 remains below the third. Horizontal lists mirror this: only the last item
        // gets right space.
        if (LinearLayoutManager.VERTICAL == layoutManager.getOrientation()) {
            //最后一项需要 bottom
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = topBottom;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
        } else {
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = leftRight;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }
    }
}
