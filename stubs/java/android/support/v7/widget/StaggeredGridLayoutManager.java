package android.support.v7.widget;

import java.util.Arrays;

/**
 * Stand-in for the support library's StaggeredGridLayoutManager: its spans are the grid's columns.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    /**
     * orientation is ignored, unlike the support library.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Gives every span the last shown position; the grid does not track spans apart.
     */
    public int[] findLastVisibleItemPositions(int[] into) {
        Arrays.fill(into, recyclerView.getLastVisiblePosition());
        return into;
    }
}
