/*
 * Base for adapters that report a count, create views by view type and bind them by position. It
 * tells registered DataSetObservers when its data becomes invalid, via notifyDataInvalidated.
 */
package tv.fun.orange.commonres.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class ObservableAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataInvalidated() {
        observable.notifyInvalidated();
    }

    public abstract int getCount();

    public abstract View createView(ViewGroup parent, int viewType);

    public abstract void bindView(View view, int position);
}
