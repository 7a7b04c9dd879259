/*
 * Part of a small replacement for the kankan wheel library (kankan.wheel.widget), written from the
 * app's calls: what a WheelView reads from its adapter.
 */
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
