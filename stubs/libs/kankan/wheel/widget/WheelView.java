/*
 * A small replacement for the kankan wheel library's WheelView (kankan.wheel.widget), written from
 * the app's calls. A plain View, no fling or animation: it draws visibleItems rows of the
 * adapter's texts with the current item in the middle row, highlighted. A vertical drag moves the
 * current item by one per item height: dragging up goes to later items, down to earlier ones.
 * Item height = (view height - vertical padding) / visibleItems once laid out, otherwise twice the
 * text size (16sp). Every change of the current item is told to the changing listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

    private static final int CURRENT_COLOR = Color.BLACK;
    private static final int OTHER_COLOR = Color.GRAY;
    private static final int BAND_COLOR = 0x22000000;

    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners =
            new ArrayList<OnWheelChangedListener>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private float anchorY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        bandPaint.setColor(BAND_COLOR);
    }

    /** Keeps the current item, clamped (without telling the listeners) to the new range. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        int count = itemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Clamped to the adapter's range; does nothing without items. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // kankan's WheelView ignores an out-of-range index when it is not cyclic and wraps it when
        // cyclic. This stub clamps the index to the ends and has no cyclic mode.
        index = Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int defaultItemHeight() {
        return Math.max(1, (int) Math.ceil(textPaint.getTextSize() * 2));
    }

    private int itemHeight() {
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        return inner > 0 ? Math.max(1, inner / visibleItems) : defaultItemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < itemsCount(); i++) {
            CharSequence text = adapter.getItemText(i);
            if (text != null) {
                textWidth = Math.max(textWidth, textPaint.measureText(text, 0, text.length()));
            }
        }
        int width = Math.max(getSuggestedMinimumWidth(),
                (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight());
        int height = Math.max(getSuggestedMinimumHeight(),
                visibleItems * defaultItemHeight() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = itemHeight();
        int middleRow = visibleItems / 2;
        float top = getPaddingTop();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float bandTop = top + middleRow * itemHeight;
        // kankan draws a centre drawable and top and bottom shading gradients. This stub only
        // tints the middle row with a flat translucent band.
        canvas.drawRect(0, bandTop, getWidth(), bandTop + itemHeight, bandPaint);
        for (int row = 0; row < visibleItems; row++) {
            int index = currentItem - middleRow + row;
            if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            boolean current = index == currentItem;
            textPaint.setColor(current ? CURRENT_COLOR : OTHER_COLOR);
            textPaint.setFakeBoldText(current);
            float baseline = top + row * itemHeight + itemHeight / 2f
                    - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, 0, text.length(), centerX, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                anchorY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int itemHeight = itemHeight();
                int steps = (int) ((event.getY() - anchorY) / itemHeight);
                if (steps != 0) {
                    anchorY += steps * itemHeight;
                    setCurrentItem(currentItem - steps);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
