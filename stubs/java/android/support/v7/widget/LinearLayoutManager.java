package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's LinearLayoutManager: one column.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public int findLastVisibleItemPosition() {
        // Throws before setLayoutManager; the support library gives -1.
        return recyclerView.getLastVisiblePosition();
    }
}
