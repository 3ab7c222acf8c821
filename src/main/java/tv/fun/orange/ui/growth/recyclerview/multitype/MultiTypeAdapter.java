/*
 * Maps each item of a mixed list to a view type: a class's position in the registration list is
 * its view type number, and the binder at the same position creates and binds holders for it.
 * classes and binders are parallel lists that register keeps the same length.
 */
package tv.fun.orange.ui.growth.recyclerview.multitype;

import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over a mixed list: each item is shown by the MultiTypeAdapter2 registered
 * for its class.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the item count is 0 until setList is called.
     */
    private List<?> list = Collections.emptyList();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<MultiTypeAdapter2> binders = new ArrayList<>();

    /**
     * Registering a class again swaps its binder in place and keeps its view type number; a new
     * class takes the next number, so the third new class becomes type 2.
     */
    public void register(@NonNull Class<?> clazz, @NonNull MultiTypeAdapter2 binder) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
    }

    public void setList(@NonNull List<?> list) {
        // The list is stored as given, and no change is notified here.
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = list.get(position);
        // An exact class match wins; otherwise the first registered class the item is an instance
        // of is used, so with Object registered at 0 an Integer item gets type 0, and no match at
        // all throws.
        int index = classes.indexOf(item.getClass());
        if (index < 0) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isInstance(item)) {
                    return i;
                }
            }
            throw new IllegalStateException("No binder registered for " + item.getClass().getName());
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type picks the binder that created it.
        binders.get(holder.getItemViewType()).onBindViewHolder(holder, list.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind; otherwise the binder decides, and by default it also
        // binds in full.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            binders.get(holder.getItemViewType()).onBindViewHolderWithPayloads(holder, list.get(position), payloads);
        }
    }
}
