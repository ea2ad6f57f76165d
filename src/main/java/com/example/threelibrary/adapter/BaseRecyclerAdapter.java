/*
 * Adapts a list of items to both RecyclerView and ListView and keeps its own copy of the items in
 * mList. Subclasses bind each item and choose its view type. Type 0 inflates the constructor's
 * layout, and any other type is inflated as a layout resource id. Row taps go from SmartViewHolder
 * to rowClick, then to the optional AdapterView listener and to the MyClickListener set through
 * setListener. The refresh and loadMore methods change mList and notify RecyclerView observers;
 * most also notify ListView observers through mDataSetObservable.
 */
package com.example.threelibrary.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.util.TrStatic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> implements ListAdapter {
    private final int mLayoutId;
    private final List<T> mList;
    /**
     * Highest position that has already faded in; -1 means none yet, so the first row animates.
     */
    private int mLastPosition = -1;
    private boolean mOpenAnimationEnable = true;

    public BaseRecyclerAdapter(int layoutId) {
        setHasStableIds(false);
        mList = new ArrayList<>();
        mLayoutId = layoutId;
    }

    /**
     * A null collection gives an empty list; this constructor sets mLayoutId to 1.
     */
    public BaseRecyclerAdapter(Collection<T> list) {
        setHasStableIds(false);
        if (list != null) {
            mList = new ArrayList<>(list);
        } else {
            mList = new ArrayList<>();
        }
        mLayoutId = 1;
    }

    /**
     * The list must not be null here, since it is copied without a check.
     */
    public BaseRecyclerAdapter(Collection<T> list, int layoutId) {
        setHasStableIds(false);
        mList = new ArrayList<>(list);
        mLayoutId = layoutId;
    }

    public BaseRecyclerAdapter(Collection<T> list, int layoutId, AdapterView.OnItemClickListener l) {
        setHasStableIds(false);
        if (list != null) {
            mList = new ArrayList<>(list);
        } else {
            mList = new ArrayList<>();
        }
        mLayoutId = layoutId;
        mItemClickListener = l;
    }

    private AdapterView.OnItemClickListener mItemClickListener;
    private MyClickListener mListener = null;
    // Row taps reach the constructor listener, if any, and the listener set through setListener.
    private final AdapterView.OnItemClickListener rowClick = (parent, view, position, id) -> {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(parent, view, position, id);
        }
        onItemClick(position, getItemViewType(position));
    };

    public BaseRecyclerAdapter<T> setListener(MyClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Fades a row in only when its position is past mLastPosition. After rows 0 to 5 have shown,
     * scrolling back to row 3 skips the fade, while row 6 fades and becomes the new mark.
     */
    private void addAnimate(SmartViewHolder viewHolder, int position) {
        if (mOpenAnimationEnable) {
            if (mLastPosition < position) {
                viewHolder.itemView.setAlpha(0f);
                viewHolder.itemView.animate().alpha(1f).start();
                mLastPosition = position;
            }
        }
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // view type 0 uses the layout given to the constructor, otherwise the type is a layout id
        if (i == 0) {
            return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutId, viewGroup, false), rowClick);
        } else {
            return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false), rowClick);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        // Positions past the end of mList bind with a null item rather than throwing.
        onBindViewHolder(holder, position < mList.size() ? mList.get(position) : null, position, position);
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T t, int position, int viewType);

    public void onBindViewHolder(SmartViewHolder holder, int position, int viewType) {
        onBindViewHolder(holder, position < mList.size() ? mList.get(position) : null, position, viewType);
    }

    public void onItemClick(T t, int position, int viewType) {
        if (mListener != null) {
            mListener.onItemClick(t, position, viewType);
        }
    }

    /**
     * Looks up the item for a tapped position, using null past the end, before handing it to
     * mListener.
     */
    public void onItemClick(int position, int viewType) {
        onItemClick(position < mList.size() ? mList.get(position) : null, position, viewType);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike binding, this lookup has no bounds check, so the position must lie within mList.
        return getMyItemViewType(mList.get(position));
    }

    protected abstract int getMyItemViewType(T t);

    @Override
    public void onViewAttachedToWindow(@NonNull SmartViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        addAnimate(holder, holder.getLayoutPosition());
    }

    public BaseRecyclerAdapter<T> setOpenAnimationEnable(boolean openAnimationEnable) {
        mOpenAnimationEnable = openAnimationEnable;
        return this;
    }

    /**
     * Replaces every item, notifies both kinds of observers, and resets mLastPosition so rows fade
     * in again.
     */
    public BaseRecyclerAdapter<T> refresh(Collection<T> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
        notifyListDataSetChanged();
        mLastPosition = -1;
        return this;
    }

    public BaseRecyclerAdapter<T> refresh(Collection<T> list, Collection<T> oldList) {
        // Returns without any change or notification when TrStatic.ObjectEqualsString reports the
        // two collections as equal.
        if (TrStatic.ObjectEqualsString(list, oldList)) return this;
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
        notifyListDataSetChanged();
        mLastPosition = -1;
        return this;
    }

    public BaseRecyclerAdapter<T> refresh() {
        notifyDataSetChanged();
        notifyListDataSetChanged();
        return this;
    }

    /**
     * Swaps in the whole list but reports one position only, so the other positions must hold the
     * same items as before.
     */
    public BaseRecyclerAdapter<T> refreshItem(Collection<T> list, int position) {
        mList.clear();
        mList.addAll(list);
        notifyItemChanged(position);
        mLastPosition = -1;
        return this;
    }

    public BaseRecyclerAdapter<T> loadMore(Collection<T> list) {
        mList.addAll(list);
        // The inserted range starts at the old size: with 10 items and 3 added, positions 10 to 12
        // are reported. Only RecyclerView observers are notified here.
        notifyItemRangeInserted(mList.size() - list.size(), list.size());
        return this;
    }

    public BaseRecyclerAdapter<T> loadMore(T one) {
        Collection<T> news = new ArrayList<>();
        news.add(one);
        mList.addAll(news);
        notifyDataSetChanged();
        notifyListDataSetChanged();
        return this;
    }

    private final DataSetObservable mDataSetObservable = new DataSetObservable();


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Reaches ListView observers, which RecyclerView notifications do not reach.
     */
    public void notifyListDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * ListView path: reuses the holder stored in a recycled view's tag, or creates one for the
     * item's type and tags the new view, then binds and fades it like a RecyclerView row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmartViewHolder holder;
        if (convertView != null) {
            holder = (SmartViewHolder) convertView.getTag();
        } else {
            int type = getItemViewType(position);
            holder = onCreateViewHolder(parent, type);
            convertView = holder.itemView;
            convertView.setTag(holder);
        }
        onBindViewHolder(holder, position);
        addAnimate(holder, position);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, matching setHasStableIds(false).
        return position;
    }
}
