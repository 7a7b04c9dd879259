/*
 * Part of a small replacement for the kankan wheel library (kankan.wheel.widget), written from the
 * app's calls: a wheel adapter over an array; each item's text is its toString().
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        // A null item gives "" here, where kankan's adapter throws, and a CharSequence item comes
        // back as its toString(), not as it is.
        return item == null ? "" : item.toString();
    }
}
