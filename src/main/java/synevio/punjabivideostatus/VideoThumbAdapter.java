/*
 * Shows video items with a thumbnail and title, marks the first row with a day label, and adds a
 * progress row for each null entry. getItemViewType returns 1 for items and 0 for nulls, and
 * createHolder inflates list_item_video or the progress layout to match. bindItem fills only
 * type-1 holders. Row taps hand the current position and row layout to the ClickListener, which
 * setClickListener must set before the first tap.
 */
package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import synevio.punjabisong.punjabivideostatus.R;

public class VideoThumbAdapter extends RecyclerView.Adapter<VideoThumbAdapter.BaseHolder> {
    private final Activity activity;
    private final ArrayList<VideoItem> items;
    private ClickListener clickListener;
    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        bindItem(holder, position);
    }
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setClickListener(final ClickListener listener) {
        this.clickListener = listener;
    }

    public VideoThumbAdapter(final Activity activity, final ArrayList<VideoItem> items) {
        this.activity = activity;
        this.items = items;
    }
    public void bindItem(final BaseHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder.getItemViewType() == 1) {
            VideoHolder videoHolder = (VideoHolder) holder;

            // Holders are recycled, so other positions must hide the label explicitly. Otherwise a
            // holder that once showed row 0 would carry the label into later rows.
            if(position==0)
            {
                // The label depends only on the position being 0, not on which item sits there.
                videoHolder.dayLabel.setVisibility(View.VISIBLE);
            }
            else
            {
                videoHolder.dayLabel.setVisibility(View.GONE);
            }
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Gotham Medium Regular.ttf");
            videoHolder.titleView.setTypeface(typeface);
            SharedPreferences sp = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            // The URL is the prefix plus the path with spaces as %20: "/v/Day 1.mp4" becomes the
            // prefix plus "/v/Day%201.mp4".
            String url = sp.getString("Thumb_Prelink", "");
            final VideoItem item = items.get(position);
            File f=new File(items.get(position).getPath());
            // The title is the name without its last extension, so "Day 1.mp4" gives "Day 1". A
            // dotless name makes substring throw.
            videoHolder.titleView.setText(f.getName().substring(0,f.getName().lastIndexOf(".")));
            String encodedPath = item.getPath().replace(" ", "%20");
            // The placeholder shows while the image loads. Unlike VideoListAdapter, no separate
            // error image is given here.
            Picasso.get().load(url + encodedPath).placeholder(R.drawable.placeholder).into(videoHolder.thumbView);
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 1 : 0;
    }
    public BaseHolder createHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ProgressHolder(LayoutInflater.from(activity).inflate(R.layout.spical_screen_progress, parent, false));
            case 1:
                return new VideoHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_video, parent, false));

        }
        return null;
    }

    class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(final View itemView) {
            super(itemView);
        }
    }

    public class VideoHolder extends BaseHolder {
        final ImageView thumbView;
        final TextView titleView;
        final TextView dayLabel;

        final LinearLayout itemLayout;

        VideoHolder(final View itemView) {
            super(itemView);
            // These views come from list_item_video, which VideoListAdapter also inflates; that
            // adapter never touches the day label.
            dayLabel=itemView.findViewById(R.id.videoofday);
            titleView = itemView.findViewById(R.id.txtVideoTitle);
            thumbView = itemView.findViewById(R.id.imgThumbVideo);

            itemLayout=itemView.findViewById(R.id.layoutItemClicked);

            itemLayout.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            // Reports the row's position at the moment of the tap, along with its layout.
            clickListener.onLinearClicked(getAdapterPosition(),itemLayout);
        }


    }

    public class ProgressHolder extends BaseHolder {
        final ProgressBar progressBar;

        ProgressHolder(final View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public interface ClickListener{
        void onLinearClicked(final int position, final LinearLayout itemLayout);
    }



}
