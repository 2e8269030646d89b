/*
 * Passes 0 for dx and dy on every call, unlike the support library's RecyclerView, which passes
 * the pixels scrolled since the last callback.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView, which would outgrow its callers: a GridView
 * that shows a RecyclerView.Adapter's items in as many columns as its layout manager's spans, and
 * tells each OnScrollListener when the shown range changes.
 */
public class RecyclerView extends GridView {

    Adapter adapter;
    LayoutManager layoutManager;
    final List<OnScrollListener> scrollListeners = new ArrayList<>();
    int[] shownRange = new int[3];

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                int[] range = {first, visibleCount, totalCount};
                if (layoutManager == null || Arrays.equals(range, shownRange)) {
                    return;
                }
                shownRange = range;
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScrolled(RecyclerView.this, 0, 0);
                }
            }
        });
    }

    public void setAdapter(final Adapter adapter) {
        this.adapter = adapter;
        adapter.listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag()
                        : adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        setAdapter(adapter.listAdapter);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        setNumColumns(layoutManager.spanCount);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        BaseAdapter listAdapter;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public final void notifyDataSetChanged() {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            // The holder is kept in the item view's tag and read back in getView, so callers must
            // not set another tag on itemView; the support library keeps the holder in the view's
            // layout params and leaves the tag to the caller.
            itemView.setTag(this);
        }
    }

    public abstract static class OnScrollListener {

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class LayoutManager {

        RecyclerView recyclerView;
        int spanCount = 1;

        public int getItemCount() {
            return recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
        }
    }
}
