/*
 * Carries four strings for one video through setters and getters; each field stays null until its
 * setter runs.
 */
package milalia.aur.android.Adapter;

import java.io.Serializable;

/**
 * One video status. Serializable, since lists of it go through an Intent.
 */
public class VideoDetails implements Serializable {
    /**
     * All fields are Strings, which are serializable, so a list of these can be put in an Intent
     * extra as a whole.
     */
    private String videoId, videoUrl, thumbUrl, videoSize;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }
}
