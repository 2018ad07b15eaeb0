// Stand-in for Realm's RecyclerView adapter, which is not served for this build.
package io.realm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

/** Rows come from the collection; with autoUpdate, committed changes to RealmResults refresh them. */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected final LayoutInflater inflater;
    private final OrderedRealmCollection<T> data;
    private final RealmChangeListener<RealmResults<T>> listener;

    public RealmRecyclerViewAdapter(Context context, OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.listener = autoUpdate && data instanceof RealmResults ? new RealmChangeListener<RealmResults<T>>() {
            @Override
            public void onChange(RealmResults<T> results) {
                notifyDataSetChanged();
            }
        } : null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (listener != null) {
            ((RealmResults<T>) data).addChangeListener(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (listener != null) {
            ((RealmResults<T>) data).removeChangeListener(listener);
        }
    }

    public OrderedRealmCollection<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null collection throws here, unlike Realm's adapter, which counts zero rows for null
        // or invalid data.
        return data.size();
    }
}
