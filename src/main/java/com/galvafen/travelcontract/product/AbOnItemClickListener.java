package com.galvafen.travelcontract.product;

/**
 * Tap on a page of AbSlidingPlayView, given by its position.
 */
public interface AbOnItemClickListener {
    /**
     * position is the page's index, counted in the order the pages were added.
     */
    void onClick(int position);
}
