/*
 * Lists video items as a gallery of thumbnails and titles, with a progress row for each null entry
 * in the list. getItemViewType picks type 0 or 1 per entry, createHolder inflates the matching
 * holder, and bindItem fills only gallery holders. A thumbnail tap builds an Intent for
 * VideoloadActivity and hands it to the hosting activity through IntentListener. A delete tap goes
 * to the DeleteListener set by setDeleteListener. The list is kept by reference, so the caller's
 * changes appear once the adapter is notified.
 */
package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import synevio.punjabivideostatus.Activity.VideoloadActivity;

/**
 * A video gallery whose thumbnails load from the "Thumb_Prelink" prefix. Tapping a thumbnail opens
 * details, and the delete area passes the item to a DeleteListener.
 */
public class GalleryAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<VideoItem> items;
    private DeleteListener deleteListener;
    private IntentListener intentListener;

    @Override
    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindItem((BaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }



    /**
     * The activity also serves as the IntentListener, so it must implement that interface or this
     * cast throws ClassCastException when the adapter is built.
     */
    public GalleryAdapter(Activity activity, ArrayList<VideoItem> items) {
        this.activity = activity;
        this.items = items;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        intentListener = (IntentListener) activity;
    }

    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void bindItem(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        // Progress rows (type 0) have nothing to fill in.
        if (holder.getItemViewType() == 1) {
            GalleryHolder galleryHolder = (GalleryHolder) holder;
            final VideoItem item = items.get(position);
            // Uses the "Thumb_Prelink" prefix, the same one the list adapters read.
            String encodedPath = item.getPath().replace(" ", "%20");
            File f = new File(item.getPath());
            // The title is the file name without its last extension, so "My Clip.final.mp4" gives
            // "My Clip.final". A name with no dot makes lastIndexOf return -1, and substring then
            // throws.
            String filename = f.getName().substring(0, f.getName().lastIndexOf("."));
            SharedPreferences sp = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String url = sp.getString("Thumb_Prelink", "");
            Picasso.get().load(url + encodedPath).into(galleryHolder.thumbView);


            galleryHolder.titleView.setText(filename);
        }
    }

    public class GalleryHolder extends BaseHolder {
        LinearLayout deleteView;
        View itemLayout;
        ImageView thumbView;
        TextView titleView;

        @SuppressLint({"WrongConstant"})
        GalleryHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(R.id.imgThumbVideo);
            this.titleView = itemView.findViewById(R.id.txtTitle);

            this.itemLayout = itemView.findViewById(R.id.layoutItemClicked);
            this.deleteView = itemView.findViewById(R.id.delete_linear);

            thumbView.setOnClickListener(v -> openDetails(v));
            deleteView.setOnClickListener(v -> onDeleteClicked(v));
        }

        /**
         * Sends the tapped item and the whole list as the extras "array" and "modelarray".
         * Starting the intent is left to the host activity.
         */
        private void openDetails(View v) {
            Intent intent = new Intent(activity, VideoloadActivity.class);
            intent.putExtra("array", items.get(getAdapterPosition()));
            intent.putExtra("modelarray", items);
            intentListener.launchIntent(intent);
        }

        private void onDeleteClicked(View v) {
            // Looks up the item by its current adapter position. setDeleteListener must have been
            // called before a delete tap arrives.
            deleteListener.onDeleteButtonClicked(items.get(getAdapterPosition()), deleteView);
        }
    }

    public void setDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * A null entry marks a loading placeholder and maps to 0, a real item maps to 1. createHolder
     * relies on exactly these two values.
     */
    public int getItemViewType(int position) {
        return items.get(position) != null ? 1 : 0;
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ProgressHolder(LayoutInflater.from(activity).inflate(R.layout.spical_screen_progress, parent, false));
            case 1:
                return new GalleryHolder(LayoutInflater.from(activity).inflate(R.layout.list_videogallary, parent, false));
            default:
                return null;
        }
    }

    public class ProgressHolder extends BaseHolder {
        ProgressBar progressBar;

        ProgressHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(View itemView) {
            super(itemView);
        }
    }

    public interface DeleteListener {
        void onDeleteButtonClicked(VideoItem videoItem, LinearLayout linearLayout);
    }

    public interface IntentListener {
        void launchIntent(Intent intent);
    }
}
