package com.jaltalor.platform.dynamicpage.model;

/**
 * Builds its ItemEntry on the first getEntry call and caches it. fillEntry therefore runs at most
 * once per instance.
 */
public abstract class LazyItem<T> extends BaseItem {
    protected final T source;
    private ItemEntry entry;

    public LazyItem(T source) {
        this.source = source;
    }

    public ItemEntry getEntry() {
        if (entry == null) {
            entry = new ItemEntry();
            // Extra is set before fillEntry, so subclasses may overwrite it.
            entry.setExtra(source);
            fillEntry(entry, source);
        }
        return entry;
    }

    /** The entry a tap on the item opens (as the card views name it). */
    public ItemEntry getClickable() {
        return getEntry();
    }

    public ItemEntry getClickEntry() {
        return getEntry();
    }

    /**
     * Called with the constructor's source, which may be null.
     */
    protected abstract void fillEntry(ItemEntry entry, T source);
}
