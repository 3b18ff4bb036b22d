/*
 * Gives subclasses two WheelViewAdapter behaviours: getEmptyItem returns null, and observers are
 * registered in one list.
 */
package milalia.aur.android.Adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for wheel adapters: no empty item, and a list of data-set observers.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {
    private List<DataSetObserver> datasetObservers = new ArrayList<>();

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // ArrayList allows duplicates, so registering the same observer twice stores it twice.
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Removes only the first matching entry; an observer that was never registered is ignored.
        datasetObservers.remove(observer);
    }
}
