package synevio.punjabivideostatus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import synevio.punjabisong.punjabivideostatus.R;

/**
 * Shows file paths. A null entry is view type 0 (progress row), any other entry is type 1 (video
 * row).
 */
public class VideoGalleryAdapter extends RecyclerView.Adapter {
    private final Context context;
    private IntentListener listener;
    private ArrayList<String> videoPaths;

    @SuppressLint("WrongConstant")
    private void scanVideo(String videoPath) {
        // The file is scanned first, and the share intent uses the URI delivered by the scan
        // callback.
        MediaScannerConnection.scanFile(context, new String[]{videoPath}, null, (path, uri) -> shareVideo(path, uri));
    }

    private void shareVideo(String str, Uri uri) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.TEXT", "Hey, I have found this Amazing Application, It will let you share Daily new Punjabi Status Videos:- https://app.example/download");
        intent.putExtra("android.intent.extra.SUBJECT", "StatusApp");
        intent.putExtra("android.intent.extra.TITLE", "StatusApp");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(524288);
        context.startActivity(Intent.createChooser(intent, "Share Video"));
    }

    public VideoGalleryAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.videoPaths = arrayList;
        // The context must implement IntentListener, or this cast throws ClassCastException.
        this.listener = (IntentListener) context;
    }

    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void bindViewHolder(BaseViewHolder baseViewHolder, @SuppressLint({"RecyclerView"}) int i) {
        if (baseViewHolder.getItemViewType() == 1) {
            VideoHolder videoHolder = (VideoHolder) baseViewHolder;
            File file = new File((String) videoPaths.get(i));
            videoHolder.titleView.setText(file.getName());
            // The thumbnail is decoded from the file on every bind.
            Bitmap createVideoThumbnail = ThumbnailUtils.createVideoThumbnail((String) videoPaths.get(i), 2);
            videoHolder.thumbnail.setImageBitmap(createVideoThumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    @Override
    public int getItemViewType(int i) {
        if (videoPaths.get(i) != null) {
            return 1;
        }
        return 0;
    }

    public BaseViewHolder createHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new ProgressHolder(LayoutInflater.from(context).inflate(R.layout.spical_screen_progress, viewGroup, false));
        } else if (i != 1) {
            // Unknown view types produce a null holder.
            return null;
        } else {
            return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.list_videogallary, viewGroup, false));
        }
    }

    @Override
    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 @SuppressLint({"RecyclerView"}) int i) {
        bindViewHolder((BaseViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return createHolder(viewGroup, i);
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
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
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

            thumbnail = (ImageView) view.findViewById(R.id.imgThumbVideo);
            deleteButton = (LinearLayout) view.findViewById(R.id.delete_linear);
            shareButton = (LinearLayout) view.findViewById(R.id.lin_share);
            titleView = (TextView) view.findViewById(R.id.txtTitle);
            thumbnail.setOnClickListener(view1 -> onPlayClicked(view1));
            deleteButton.setOnClickListener(view1 -> onDeleteClicked(view1));
            shareButton.setOnClickListener(view1 -> onShareClicked(view1));
        }

        private void onPlayClicked(View view) {
            String str = null;
            try {
                if (videoPaths.get(getAdapterPosition()) != null) {
                    str = (String) videoPaths.get(getAdapterPosition());
                }
                if (str != null) {
                    Log.e("ffff", str + "");
                    new Bundle().putString("key", str);
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((String) videoPaths.get(getAdapterPosition())));
                    intent.setDataAndType(Uri.parse(str), "video/*");
                    listener.startIntent(intent);
                }
            } catch (Exception e) {
                Log.e("Exception", e + "");
            }
        }

        private void onDeleteClicked(View view) {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCanceledOnTouchOutside(true);
            dialog.findViewById(R.id.delete_yes).setOnClickListener(view1 -> confirmDelete(dialog,view1));
            dialog.findViewById(R.id.delete_no).setOnClickListener(view1 -> cancelDelete(dialog,view1));
            dialog.show();
        }

        @SuppressLint("ResourceType")
        private void confirmDelete(Dialog dialog, View view) {
            // getAdapterPosition() is read before removal, so the path, the deleted file and the
            // removed entry all match.
            File file = new File((String) videoPaths.get(getAdapterPosition()));
            if (file.exists()) {
                file.delete();
            }
            videoPaths.remove(getAdapterPosition());
            // The broadcast follows the deletion so the media scanner sees the file gone.
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file + ""))));
            // Refreshes every row, because positions after the removed one shift.
            notifyDataSetChanged();
            if (videoPaths.size() == 0) {
                Toast.makeText(context, "No Video Found..",1).show();
            }
            dialog.dismiss();
        }

        @SuppressLint("ResourceType")
        private void cancelDelete(Dialog dialog, View view) {
            dialog.dismiss();
        }

        private void onShareClicked(View view) {
            // Sharing goes through scanVideo, which starts the chooser only after the scan
            // completes.
            scanVideo((String) videoPaths.get(getAdapterPosition()));
        }
    }
}
