package tv.fun.orange.ui.growth.recyclerview.multitype;

import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Creates and binds the views of one item type of a MultiTypeAdapter (registered for the item's
 * class).
 */
public abstract class MultiTypeAdapter2<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

    /**
     * Without payloads, or unless overridden, the item is bound in full.
     */
    protected void onBindViewHolderWithPayloads(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, item);
    }
}
