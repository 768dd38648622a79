/*
 * Maps each item's exact model class to a view type, then builds each row's view and presenter
 * from the factories registered for that type. Subclasses call register inside registerModels,
 * which assigns view types 0, 1, 2 in registration order and stores the view and presenter
 * factories at that same index. onCreateViewHolder uses the view type to pick both factories and
 * keeps every presenter it creates, and binding hands the item at the position to the holder's
 * presenter. A null item, or one whose class is not registered, gets view type -1 and an empty
 * placeholder row with no presenter.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import annotations.ExtensionPoint;

import com.kk.movie.base.BaseDataModel;
import com.kk.movie.base.BaseDataPresenter;
import com.kk.movie.base.BaseDataView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class MultiTypeAdapter<Model extends BaseDataModel>
        extends BaseListAdapter<MultiTypeAdapter.ModelViewHolder, Model> {

    public static final PresenterFactory DEFAULT_PRESENTER_FACTORY = new DefaultPresenterFactory();

    /**
     * Holds every presenter created by onCreateViewHolder, so unbindPresenters can reach them all.
     */
    public final Set<BaseDataPresenter> presenters = new HashSet<>();
    public Map<Class<? extends BaseDataModel>, Integer> viewTypes = new HashMap<>();
    public List<ViewFactory> viewFactories = new ArrayList<>();
    public List<PresenterFactory> presenterFactories = new ArrayList<>();

    public abstract void registerModels();

    public MultiTypeAdapter() {
        // Runs inside the superclass constructor, before the subclass's own field initializers, so
        // registerModels must not rely on subclass fields.
        registerModels();
    }

    /**
     * Unbinds all registered Presenters.
     */
    public void unbindPresenters() {
        for (BaseDataPresenter presenter : presenters) {
            presenter.unbind();
        }
    }

    /**
     * Sort the data by {@link #viewTypes}
     */
    public void sortByViewType() {
        // Reorders items by the registration order of their classes and makes no notify call.
        // Every item's class must be registered, because the comparator looks up view types with
        // no fallback.
        Collections.sort(items, new ModelTypeComparator<>());
    }

    @Override
    @ExtensionPoint
    public void onBindViewHolder(@NonNull ModelViewHolder holder, int position) {

        // Placeholder holders, and types registered without a presenter factory, have no
        // presenter, so nothing is bound.
        if (holder.presenter == null) {
            return;
        }

        holder.presenter.setViewHolder(holder);
        bindPresenter(holder.presenter, getItem(position));
    }

    @Override
    public final ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A negative view type comes from a null or unregistered item and gets a bare View.
        if (viewType >= 0) {
            BaseDataView view = viewFactories.get(viewType).createView(parent);
            BaseDataPresenter presenter = presenterFactories.get(viewType).createPresenter(view);
            if (presenter != null) {
                presenters.add(presenter);
            }
            return new ModelViewHolder(view.getView(), presenter);
        }
        return new ModelViewHolder(new View(parent.getContext()), null);
    }

    @Override
    public void onBindViewHolder(@NonNull ModelViewHolder holder, int position, @NonNull List<Object> payloads) {

        // An empty payload list means a full rebind. Otherwise only a presenter that implements
        // DataCallback receives the item and the payloads, and other presenters are left as they
        // were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder.presenter instanceof DataCallback) {
                ((DataCallback) holder.presenter).onResult(getItem(position), payloads);
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        final BaseDataModel model = getItem(position);
        if (model != null) {
            // The lookup uses the runtime class exactly, so a subclass of a registered model is
            // not matched and gets -1.
            final Class<?> modelClass = model.getClass();
            try {
                return getViewType((Class<? extends BaseDataModel>) modelClass);
            } catch (NullPointerException e) {
                throw new IllegalStateException(String.format(Locale.CHINA,
                        "model %s not registered in %s", modelClass.toString(), getClass().getName()));
            }
        } else {
            return -1;
        }
    }


    public <V extends BaseDataView, M extends BaseDataModel> void register(@NonNull Class<? extends M> modelClass,
                                                                           @NonNull ViewFactory<? extends V> viewFactory,
                                                                           @Nullable PresenterFactory<? extends V, ? extends M> presenterFactory) {

        if (viewTypes.containsKey(modelClass)) {
            throw new IllegalStateException(String.format(Locale.CHINA, "Model %s already registered in this adapter. Register each model only once. ",
                    modelClass.getName()));
        }

        // The new type equals the current list size, so the third model registered gets type 2,
        // which is a valid index into both factory lists.
        viewTypes.put(modelClass, viewFactories.size());
        viewFactories.add(viewFactory);
        if (presenterFactory == null) {
            // The default factory returns null, so rows of this type have no presenter.
            presenterFactory = DEFAULT_PRESENTER_FACTORY;
        }
        presenterFactories.add(presenterFactory);
    }

    public boolean isRegistered(Class<? extends BaseDataModel> modelClass) {
        return viewTypes.containsKey(modelClass);
    }

    @ExtensionPoint
    public <M extends Model> void bindPresenter(BaseDataPresenter<? extends BaseDataView, M> presenter, M model) {
        if (model != null) {
            // unbind is called before each bind, so a recycled presenter is unbound from its
            // previous item first; a null model skips both calls.
            presenter.unbind();
            presenter.bind(model);
        }
    }

    public int getViewType(Class<? extends BaseDataModel> modelClass) {
        return viewTypes.containsKey(modelClass) ? viewTypes.get(modelClass) : -1;
    }

    public final static class ModelViewHolder extends RecyclerView.ViewHolder {

        public final BaseDataPresenter presenter;

        public ModelViewHolder(View itemView, BaseDataPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
        }
    }

    public interface ViewFactory<V extends BaseDataView> {
        @NonNull
        V createView(ViewGroup parent);
    }

    public interface PresenterFactory<V extends BaseDataView, M extends BaseDataModel> {
        @Nullable
        BaseDataPresenter<V, M> createPresenter(V view);
    }

    public static class DefaultPresenterFactory implements PresenterFactory {

        @Override
        public BaseDataPresenter createPresenter(BaseDataView view) {
            return null;
        }
    }

    public class ModelTypeComparator<M extends Model>
            implements Comparator<M> {

        @Override
        public int compare(M o1, M o2) {
            return viewTypes.get(o1.getClass()).compareTo(viewTypes.get(o2.getClass()));
        }
    }
}
