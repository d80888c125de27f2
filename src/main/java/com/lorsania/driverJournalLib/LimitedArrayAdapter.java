/*
 * An ArrayAdapter that reports at most three rows, so a list bound to it shows only the first
 * three entries; every constructor passes its arguments straight to ArrayAdapter.
 */
package com.lorsania.driverJournalLib;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class LimitedArrayAdapter<T> extends ArrayAdapter<T> {
    /**
     * Caps only the count that getCount reports; the backing data may hold more items.
     */
    final int LIMIT = 3;

    public LimitedArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public LimitedArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public LimitedArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public LimitedArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public LimitedArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public LimitedArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        // With five items this returns 3, with two items it returns 2, and when empty it returns
        // 0.
        return Math.min(LIMIT, super.getCount());
    }
}
