/*
 * Calls onLoadMore with a rising page number as a list laid out by a LinearLayoutManager nears its
 * end, using the same item-count thresholds as EndlessScrollListener. An empty screen or a
 * different adapter resets the recorded total and the loading flag. The page counter is not reset,
 * so after a new adapter the next request continues from the last page number.
 */
package synevio.punjabivideostatus.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Same paging rules as EndlessScrollListener, without the position callback. A new adapter on the
 * list (SearchActivity binds one for each query) starts the paging over.
 */
public abstract class SimpleEndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int page = 1;
    private boolean loading = true;
    private int previousTotal = 0;
    /**
     * Compared by reference with rv.getAdapter() on each scroll; it starts null, so the first
     * scroll with an adapter also counts as a reset.
     */
    private RecyclerView.Adapter adapter;

    protected SimpleEndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        int visibleItemCount = rv.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        if (visibleItemCount == 0 || rv.getAdapter() != adapter) {
            adapter = rv.getAdapter();
            previousTotal = 0;
            loading = true;
        }

        // The total must grow by at least two to end a load: previousTotal 10 needs a total of 12
        // or more.
        if (loading && (totalItemCount > previousTotal + 1)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // With total 30, 6 visible and the first at 23, 24 <= 24, so page goes from its current
        // value to the next one and loading is raised.
        if (!loading && (totalItemCount - visibleItemCount) <= (pastVisibleItems + 1)) {
            page++;
            onLoadMore(page);
            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);

}
