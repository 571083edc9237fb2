/*
 * Shows each Quote's text in an inflated card and reports taps back to a registered CopyListener.
 * RecyclerView's create and bind calls go through createHolder and bindItem. Each holder wires its
 * own click handler when it is built, so setCopyListener has to run before the first tap.
 */
package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import synevio.punjabisong.punjabivideostatus.R;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {
    private CopyListener copyListener;
    private final ArrayList<Quote> items;

    class CardHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        final TextView statusView;

        CardHolder(View itemView) {
            super(itemView);
            this.statusView =   itemView.findViewById(R.id.txtStatus);

            this.itemLayout =  itemView.findViewById(R.id.layout_item);
            // Attached once per holder at creation rather than on each bind, so it reports
            // whichever row the holder occupies when tapped.
            itemLayout.setOnClickListener(v -> onItemClicked(v));

        }

        private void onItemClicked(View v) {
            // The listener gets the row's position at tap time together with the card's layout.
            CardAdapter.this.copyListener.onCopyButtonClicked(getAdapterPosition(), itemLayout);
        }
    }

    public interface CopyListener {
        void onCopyButtonClicked(int position, RelativeLayout layout);
    }

    @Override
    public CardHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final CardHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindItem(holder, position);
    }
    public void setCopyListener(final CopyListener copyListener) {
        this.copyListener = copyListener;
    }

    public CardAdapter( final ArrayList<Quote> items) {

        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }



    public void bindItem(final CardHolder holder,  final int position) {
        try
        {
            // Any exception here, such as a position outside the list, is logged under the tag
            // "Exception" instead of propagating. setText is then skipped, so a recycled card
            // keeps the text it showed before.
            if (null != items && items.size() > 0 ){
                holder.statusView.setText(items.get(position).getText());


            }
        }
        catch (Exception e) {
            Log.e("Exception",""+e);
        }
    }

    public CardHolder createHolder(final ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list, parent, false));

    }
}
