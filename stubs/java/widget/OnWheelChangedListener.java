/*
 * Stand-in for the android-wheel library's OnWheelChangedListener (renamed package widget), which no
 * registry serves.
 */
package widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
