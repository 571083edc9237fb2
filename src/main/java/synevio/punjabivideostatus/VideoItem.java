package synevio.punjabivideostatus;

import java.io.Serializable;

/**
 * One video: its id, the path of the video file and the path of its thumbnail (titles are made
 * from the thumbnail's file name). The lists, the search and the watch history know the same
 * three values under different names, so each name below reads or writes one of these fields.
 */
public class VideoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String videoPath;
    private String thumbPath;

    public String getId() {
        return id;
    }

    public void setImageId(String id) {
        this.id = id;
    }

    public String getVideoId() {
        return id;
    }

    public void setVideoId(String id) {
        this.id = id;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setAlbumImage(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoUrl() {
        return videoPath;
    }

    public void setVideoUrl(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getPath() {
        return thumbPath;
    }

    public void setVideoThumb(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getVideoTitle() {
        return thumbPath;
    }

    public void setVideoTitle(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
