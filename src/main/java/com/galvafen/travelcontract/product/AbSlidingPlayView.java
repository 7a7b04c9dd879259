package com.galvafen.travelcontract.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Image carousel: shows its pages one at a time and turns to the next every sleep time, looping
 * back to the first.
 */
public class AbSlidingPlayView extends ViewFlipper {
    private AbOnItemClickListener onItemClickListener;

    public AbSlidingPlayView(Context context) {
        super(context);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addViews(List<View> views) {
        for (View view : views) {
            // Read before addView, so each page gets the count of pages before it. The first page
            // on an empty view gets 0.
            final int position = getChildCount();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(position);
                    }
                }
            });
            // Pages already present keep their positions, and the new ones continue the count.
            addView(view);
        }
    }

    public void startPlay() {
        // Pages turn at the interval set by setSleepTime, so call that first or the ViewFlipper
        // default applies.
        startFlipping();
    }

    /**
     * Type 1 plays forward in a loop, the only way this carousel plays.
     */
    public void setPlayType(int playType) {
    }

    /**
     * sleepTime is in milliseconds, as setFlipInterval expects.
     */
    public void setSleepTime(int sleepTime) {
        setFlipInterval(sleepTime);
    }

    public void setOnItemClickListener(AbOnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
