package offer;

import org.json.JSONObject;

import db.annotation.Column;

/**
 * An offer shown as a full-screen video (interstitial, rewarded video).
 */
public abstract class OfferVideo extends OfferBase {

    @Column(name = "video_url")
    private String videoUrl = "";

    /**
     * fromJson has already read the shared fields by the time this runs. Only the video URL is
     * read here.
     */
    @Override
    public void parseJson(JSONObject json) {
        videoUrl = json.optString("video_url");
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
