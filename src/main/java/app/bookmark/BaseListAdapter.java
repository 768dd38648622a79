/*
 * A RecyclerView adapter base that keeps its items in a mutable list and pairs each edit with the
 * matching notify call. Methods named Silently change the list without notifying, so the caller
 * must notify RecyclerView itself. insert and removeAt also mark every item from the edit point to
 * the end as changed, so bindings that depend on position are refreshed.
 */
package app.bookmark;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    /**
     * Passed to insert, it means append at the end; passed to removeAt, it means remove the last
     * item.
     */
    public final static int NO_POSITION = -1;
    public List<T> items = new ArrayList<>();

    /**
     * Notifies RecyclerView about the changed items starting from given position
     *
     * @param startPosition index of the first changed item
     */
    private void notifyItemsChangedFrom(int startPosition) {
        for (int i = startPosition; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

    public <R extends T> void insert(R obj, int position) {
        // For example, with 3 items NO_POSITION becomes 3, so the item is appended after the last
        // one.
        if (position == NO_POSITION) {
            position = getItemCount();
        }
        items.add(position, obj);
        notifyItemInserted(position);
        notifyItemsChangedFrom(position);
    }

    public <R extends T> void appendSilently(List<R> modelData) {
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }

        int currentSize = modelData.size();

        items.addAll(modelData);
    }

    public <R extends T> void setData(List<R> modelData) {
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }

        // The caller's list itself becomes the backing list, so later changes the caller makes to
        // it show up in the adapter.
        items = (List<T>) modelData;
        notifyDataSetChanged();
    }

    public <R extends T> void setDataSilently(List<R> modelData) {
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }

        items = (List<T>) modelData;
    }

    public <R extends T> void replaceAll(@NonNull List<R> newItems) {
        if (items == null) {
            items = new ArrayList<>();
        }

        // The old size is read before clearing because notifyItemRangeRemoved needs the number of
        // rows that were shown.
        final int oldSize = items.size();
        items.clear();
        notifyItemRangeRemoved(0, oldSize);

        items.addAll(newItems);
        notifyItemRangeInserted(0, newItems.size());
    }

    public T getItem(int position) {
        // Any position at or past the end gives null instead of throwing.
        return position < items.size() ? items.get(position) : null;
    }

    public void removeAt(int position) {
        if (position == NO_POSITION && getItemCount() > 0) {
            position = getItemCount() - 1;
        }

        // Positions outside 0 to size - 1 are ignored without error, and that includes NO_POSITION
        // on an empty list.
        if (position > -1 && position < getItemCount()) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemsChangedFrom(position);
        }

    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public <R extends T> void insertSilently(R item, int position) {
        if (items == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }

        int currentSize = items.size();

        items.add(position, item);
    }

    public <R extends T> void remove(R item) {
        for (int i = 0; i < items.size(); i++) {
            // Only the first element equal to item is removed.
            if (items.get(i).equals(item)) {
                removeAt(i);
                break;
            }
        }
    }

    public List<T> getItems() {
        return items;
    }

    public <R extends T> void append(List<R> modelData) {
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }

        items.addAll(modelData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
