/*
 * Stand-in for the array adapter of the android-wheel library (kankan.wheel ArrayWheelAdapter,
 * here renamed adapters.WheelAdapter), which no registry serves: the texts a WheelView shows.
 */
package adapters;

import android.content.Context;

public class WheelAdapter<T> {

    private final Context context;
    private final T[] items;

    public WheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        // A null array gives zero here; ArrayWheelAdapter would throw on items.length.
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
