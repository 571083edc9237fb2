/*
 * Lists video items by name only, with a progress row for each null entry, and opens
 * VideoloadActivity when a name is tapped. getItemViewType returns 1 for items and 0 for nulls,
 * and createHolder inflates the matching holder. bindItem styles the name and attaches its tap
 * handler again on every bind.
 */
package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Activity.VideoloadActivity;

public class VideoLoadAdapter  extends RecyclerView.Adapter<VideoLoadAdapter.BaseHolder>{
    private ArrayList<VideoItem> items;
    private Context context;
    public VideoLoadAdapter(Context context, ArrayList<VideoItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public BaseHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 1 : 0;
    }

    public void bindItem(final BaseHolder holder,  final int position) {
        if (holder.getItemViewType() == 1) {
            TextHolder textHolder = (TextHolder) holder;
            // The typeface is created from assets each time a row binds.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Gotham Medium Regular.ttf");
            textHolder.nameView.setTypeface(typeface);

            File  f=new File(items.get(position).getPath());
            // Drops the last extension, so "song.mp4" shows "song". A name with no dot makes
            // substring throw.
            String filename=f.getName().substring(0,f.getName().lastIndexOf("."));
            textHolder.nameView.setText(filename);


            // The lambda captures the position from this bind. A tap therefore opens whatever item
            // was at that index when the row was last bound.
            textHolder.nameView.setOnClickListener(v -> openVideo(position, v));
        }
    }

    private void openVideo(  final int position, final View v) {

        Intent intent = new Intent(context, VideoloadActivity.class);
        // Both the tapped item and the whole list travel as the extras "array" and "modelarray",
        // the same keys GalleryAdapter uses.
        intent.putExtra("array", items.get(position));
        intent.putExtra("modelarray", items);
        // The stored context is a plain Context, not necessarily an Activity, and starting an
        // activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);


    }

    public BaseHolder createHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ProgressHolder(LayoutInflater.from(context).inflate(R.layout.spical_screen_progress, parent, false));
            case 1:
                return new TextHolder(LayoutInflater.from(context).inflate(R.layout.list_item, parent, false));

        }
        return null;
    }

    class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(final View itemView) {
            super(itemView);
        }
    }

    public class TextHolder extends BaseHolder {
        TextView nameView;

        TextHolder(final View itemView) {

            super(itemView);
            this.nameView = itemView.findViewById(R.id.product_name);
        }


    }

    public class ProgressHolder extends BaseHolder {
        ProgressBar progressBar;

        ProgressHolder(final View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

}
