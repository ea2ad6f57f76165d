/*
 * Wraps the caller's adapter in WrapAdapter, which lays out positions as headers first, then
 * either the inner items or, when the inner adapter is empty and a message or button text is set,
 * one empty-state row. Headers and the empty row get negative view types that are kept from the
 * inner adapter; other types, positions and lifecycle callbacks are passed on with positions
 * shifted back by the header count. Inner change notifications are shifted the other way, and
 * header or empty-text changes rebuild the list with notifyDataSetChanged. The empty view is built
 * once on first need and reused.
 */
package com.example.threelibrary.zujian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView with header views above the items and a message (with an optional button) shown
 * while the adapter has no items. Headers can be added before or after setAdapter; the adapter set
 * here is wrapped, and its own notifications reach the list shifted by the headers.
 */
public class WrapRecyclerView extends RecyclerView {
    /**
     * Integer.MIN_VALUE lies far below the header types, which count down from -1.
     */
    private static final int TYPE_EMPTY = Integer.MIN_VALUE;

    private final List<View> headers = new ArrayList<>();
    /**
     * Each header view keeps one view type (-1, -2, ...), also after it is removed and added again.
     */
    private final Map<View, Integer> headerTypes = new HashMap<>();
    /**
     * Null until setAdapter gets a non-null adapter; every method that notifies checks it first.
     */
    private WrapAdapter wrapAdapter;
    private String emptyMsg;
    private String emptyBtnMsg;
    private OnEmptyBtnListener onEmptyBtnListener;
    /**
     * Index 0 is the message TextView and index 1 the button; bindEmptyView relies on that order.
     */
    private LinearLayout emptyView;

    public interface OnEmptyBtnListener {
        void onClick();
    }

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper stops listening to its inner adapter, so that adapter's notifications no
        // longer reach this list.
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /**
     * Adds a header below the ones already there. A view that is already a header is left alone.
     */
    public void addHeaderView(View view) {
        if (view == null || headers.contains(view)) {
            return;
        }
        headers.add(view);
        if (!headerTypes.containsKey(view)) {
            // A new view's type follows the map's size, which removals never shrink: after A (-1)
            // and B (-2), removing A and adding C gives C -3, so no two views share a type.
            headerTypes.put(view, -1 - headerTypes.size());
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        // Only a view that was a header triggers a refresh; its type stays in headerTypes.
        if (headers.remove(view) && wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyMsg(String msg) {
        emptyMsg = msg;
        refreshEmptyView();
    }

    public WrapRecyclerView setEmptyBtnMsg(String msg) {
        emptyBtnMsg = msg;
        refreshEmptyView();
        return this;
    }

    public void setOnEmptyBtnListener(OnEmptyBtnListener listener) {
        onEmptyBtnListener = listener;
    }

    /**
     * Rebinds the texts only if the empty view exists, then notifies because showEmpty depends on
     * both texts: the first non-null text over an empty adapter adds the empty row.
     */
    private void refreshEmptyView() {
        if (emptyView != null) {
            bindEmptyView();
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private View getEmptyView() {
        if (emptyView == null) {
            Context context = getContext();
            emptyView = new LinearLayout(context);
            emptyView.setOrientation(LinearLayout.VERTICAL);
            emptyView.setGravity(Gravity.CENTER);
            int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
            emptyView.setPadding(0, padding, 0, padding);
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            emptyView.addView(text);
            Button button = new Button(context);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEmptyBtnListener != null) {
                        onEmptyBtnListener.onClick();
                    }
                }
            });
            emptyView.addView(button);
            // Fills in the current texts now, since earlier setters skipped binding while no view
            // existed.
            bindEmptyView();
        }
        return emptyView;
    }

    private void bindEmptyView() {
        ((TextView) emptyView.getChildAt(0)).setText(emptyMsg);
        Button button = (Button) emptyView.getChildAt(1);
        button.setText(emptyBtnMsg);
        // With no button text the button is GONE and takes no space.
        button.setVisibility(emptyBtnMsg == null ? GONE : VISIBLE);
    }

    /**
     * Headers and the empty message span the whole width in a staggered grid.
     */
    private void fitWidth(View view) {
        // Keeps the view's own width and height if it has layout params, else full width and
        // wrapped height.
        ViewGroup.LayoutParams old = view.getLayoutParams();
        int width = old == null ? ViewGroup.LayoutParams.MATCH_PARENT : old.width;
        int height = old == null ? ViewGroup.LayoutParams.WRAP_CONTENT : old.height;
        // In a staggered grid the params are always replaced so the row spans every column; other
        // managers keep params the view already has.
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(width, height);
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
        } else if (old == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        }
        // RecyclerView adds the holder's view as its own child, which a view still attached
        // elsewhere cannot be, so it is first taken off its old parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;
        /**
         * The empty-row state last reported to RecyclerView; emptyChanged compares against it to
         * tell whether the row layout jumped.
         */
        private boolean showingEmpty;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                showingEmpty = showEmpty();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner position 0 is list position headers.size(): with two headers, inner items
                // 3 to 4 are list rows 5 to 6.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserting the first item or removing the last toggles the empty row, which a
                // range notification cannot express, so the whole list is refreshed.
                if (emptyChanged()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (emptyChanged()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headers.size() + i, toPosition + headers.size() + i);
                }
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // The state is read before registering, so the first notification compares against the
            // count at wrap time.
            showingEmpty = showEmpty();
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        private boolean isItem(int viewType) {
            // Any type that is neither the empty type nor a header type, past or present, belongs
            // to the inner adapter.
            return viewType != TYPE_EMPTY && !headerTypes.containsValue(viewType);
        }

        private boolean showEmpty() {
            return inner.getItemCount() == 0 && (emptyMsg != null || emptyBtnMsg != null);
        }

        private boolean emptyChanged() {
            boolean now = showEmpty();
            boolean changed = now != showingEmpty;
            showingEmpty = now;
            return changed;
        }

        @Override
        public int getItemCount() {
            showingEmpty = showEmpty();
            // Two headers over an empty inner adapter with a message set give 2 + 1 = 3 rows; with
            // five inner items, 2 + 5 = 7.
            return headers.size() + (showingEmpty ? 1 : inner.getItemCount());
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return headerTypes.get(headers.get(position));
            }
            if (showingEmpty) {
                return TYPE_EMPTY;
            }
            return inner.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Starts from the empty view and swaps in the header whose type matches; TYPE_EMPTY
            // matches none and keeps the empty view, which is built here even for header types.
            if (!isItem(viewType)) {
                View view = getEmptyView();
                for (Map.Entry<View, Integer> header : headerTypes.entrySet()) {
                    if (header.getValue() == viewType) {
                        view = header.getKey();
                    }
                }
                fitWidth(view);
                return new ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isItem(holder.getItemViewType())) {
                // Header and empty rows bind nothing; item rows get the inner position, e.g. list
                // row 4 with two headers binds inner item 2.
                inner.onBindViewHolder(holder, position - headers.size(), payloads);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            onBindViewHolder(holder, position, new ArrayList<Object>());
        }

        /** A row's position as its own adapter counts it: the headers before it are left out. */
        @Override
        public int findRelativeAdapterPositionIn(@NonNull Adapter<? extends ViewHolder> adapter, @NonNull ViewHolder viewHolder, int localPosition) {
            return isItem(viewHolder.getItemViewType()) ? localPosition - headers.size() : NO_POSITION;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            // Lifecycle callbacks for header and empty holders never reach the inner adapter,
            // which did not create them.
            if (isItem(holder.getItemViewType())) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (isItem(holder.getItemViewType())) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (isItem(holder.getItemViewType())) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Attach and detach are forwarded without a filter so the inner adapter sees which
            // RecyclerView it serves.
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
