/*
 * Part of a small replacement for the kankan wheel library (kankan.wheel.widget), written from the
 * app's calls: told when a WheelView's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
