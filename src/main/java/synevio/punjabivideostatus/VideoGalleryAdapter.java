/*
 * RecyclerView adapter over a list of video file paths, where a null entry shows a progress row
 * and any other entry a video row with thumbnail, file name and play, delete and share buttons.
 * onCreateViewHolder and onBindViewHolder forward to createHolder and bindItem, which switch on
 * the type from getItemViewType. Each click handler reads the path at getAdapterPosition from the
 * shared videoPaths list: play passes a view intent to the hosting IntentListener, delete confirms
 * in a dialog and then removes the file and the entry, and share has the media scanner supply a
 * content Uri before opening a chooser.
 */
package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import synevio.punjabisong.punjabivideostatus.R;

public class VideoGalleryAdapter extends RecyclerView.Adapter {
    private final Context context;
    private IntentListener listener;
    /**
     * The caller's own list object, not a copy; deletions here remove entries from that list.
     */
    private ArrayList<String> videoPaths;

    @SuppressLint("WrongConstant")
    private void scanVideo(String videoPath) {
        // The completion callback receives the scanned file's content Uri and hands it to
        // shareVideo, so the share opens only after the scan finishes.
        MediaScannerConnection.scanFile(context, new String[]{videoPath}, null, (path, uri) -> shareVideo(path, uri));
    }

    private void shareVideo(String videoPath, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Punjabi Status Videos:- https://app.example/download");
        intent.putExtra(Intent.EXTRA_SUBJECT, "StatusApp");
        intent.putExtra(Intent.EXTRA_TITLE, "StatusApp");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivity(Intent.createChooser(intent, "Share Video"));
    }

    public VideoGalleryAdapter(Context context, ArrayList<String> videoPaths) {
        this.context = context;
        this.videoPaths = videoPaths;
        // The Context must implement IntentListener, or this cast throws ClassCastException as the
        // adapter is built.
        this.listener = (IntentListener) context;
    }

    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void bindItem(BaseViewHolder baseViewHolder, @SuppressLint({"RecyclerView"}) int position) {
        if (baseViewHolder.getItemViewType() == 1) {
            VideoHolder videoHolder = (VideoHolder) baseViewHolder;
            File file = new File(videoPaths.get(position));
            videoHolder.titleView.setText(file.getName());
            // The thumbnail is decoded from the file each time a row is bound, on the binding
            // thread; when ThumbnailUtils cannot decode it returns null and the image is left
            // empty.
            videoHolder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPaths.get(position), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
        }
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null paths become progress rows (type 0); every other path becomes a video row (type 1).
        if (videoPaths.get(position) != null) {
            return 1;
        }
        return 0;
    }

    public BaseViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return new ProgressHolder(LayoutInflater.from(context).inflate(R.layout.spical_screen_progress, viewGroup, false));
        } else if (viewType != 1) {
            return null;
        } else {
            return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.list_videogallary, viewGroup, false));
        }
    }

    @Override
    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 @SuppressLint({"RecyclerView"}) int position) {
        bindItem((BaseViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return createHolder(viewGroup, viewType);
    }

    public interface IntentListener {
        void startIntent(Intent intent);
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View view) {
            super(view);
        }
    }

    public class ProgressHolder extends BaseViewHolder {
        ProgressBar progressBar;

        ProgressHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public class VideoHolder extends BaseViewHolder {
        ImageView thumbnail;
        LinearLayout deleteButton;
        LinearLayout shareButton;
        TextView titleView;

        @SuppressLint("WrongConstant")
        VideoHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.imgThumbVideo);
            deleteButton = view.findViewById(R.id.delete_linear);
            shareButton = view.findViewById(R.id.lin_share);
            titleView = view.findViewById(R.id.txtTitle);
            thumbnail.setOnClickListener(v -> onPlayClicked(v));
            deleteButton.setOnClickListener(v -> onDeleteClicked(v));
            shareButton.setOnClickListener(v -> onShareClicked(v));
        }

        private void onPlayClicked(View view) {
            String videoPath = null;
            try {
                // getAdapterPosition is -1 once the holder has no position; the index error that
                // follows is caught below, logged, and the tap does nothing.
                if (videoPaths.get(getAdapterPosition()) != null) {
                    videoPath = videoPaths.get(getAdapterPosition());
                }
                if (videoPath != null) {
                    Log.e("ffff", videoPath + "");
                    new Bundle().putString("key", videoPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoPaths.get(getAdapterPosition())));
                    intent.setDataAndType(Uri.parse(videoPath), "video/*");
                    listener.startIntent(intent);
                }
            } catch (Exception e) {
                Log.e("Exception", e + "");
            }
        }

        private void onDeleteClicked(View view) {
            // Untitled, translucent dialog with a transparent window background; touching outside
            // dismisses it without deleting.
            Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.findViewById(R.id.delete_yes).setOnClickListener(v -> confirmDelete(dialog,v));
            dialog.findViewById(R.id.delete_no).setOnClickListener(v -> cancelDelete(dialog,v));
            dialog.show();
        }

        @SuppressLint("ResourceType")
        private void confirmDelete(Dialog dialog, View view) {
            // The File is built before the entry is removed, and getAdapterPosition still returns
            // the old index here because no change has been notified yet.
            File file = new File(videoPaths.get(getAdapterPosition()));
            if (file.exists()) {
                file.delete();
            }
            videoPaths.remove(getAdapterPosition());
            // A scan request for the deleted file lets the media store update its record.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file + ""))));
            // Rebinds every row, so items after the removed one move up one position.
            notifyDataSetChanged();
            if (videoPaths.size() == 0) {
                Toast.makeText(context, "No Video Found..",Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        }

        @SuppressLint("ResourceType")
        private void cancelDelete(Dialog dialog, View view) {
            dialog.dismiss();
        }

        private void onShareClicked(View view) {
            scanVideo(videoPaths.get(getAdapterPosition()));
        }
    }
}
