/*
 * Asks a subclass for the next page when a RecyclerView with a LinearLayoutManager nears its end.
 * Each onScrolled compares the adapter's item count with the count recorded after the last load,
 * calls onLoadMore with a rising page number, and reports the first visible position to
 * onPositionChanged.
 */
package synevio.punjabivideostatus.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    /**
     * Starts at 1 and is incremented before each onLoadMore, so the first request is for page 2;
     * nothing here resets it.
     */
    private int page = 1;
    /**
     * True while a page is awaited; it begins true, so nothing is requested until the first items
     * have arrived.
     */
    private boolean loading = true;
    private int previousTotal = 0;

    protected EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        // With no child views on screen, the recorded total drops to 0 and loading is raised
        // again; page keeps its value.
        if (visibleItemCount == 0) {
            previousTotal = 0;
            loading = true;
        }

        // A load counts as finished only when the total has grown by at least two: with
        // previousTotal 20, a total of 21 keeps waiting and 22 clears loading.
        if (loading && (totalItemCount > previousTotal + 1)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Near the end means the items past the screen are at most first visible + 1: total 20, 5
        // visible and first at 14 gives 15 <= 15, so a page is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (pastVisibleItems + 1)) {
            page++;
            Log.d("Currentpage+++++", page + "");
            onLoadMore(page);
            loading = true;
        }
        // Runs on every scroll, including scrolls that triggered a load.
        onPositionChanged(pastVisibleItems);
    }

    public abstract void onPositionChanged(int position);

    public abstract void onLoadMore(int currentPage);
}
