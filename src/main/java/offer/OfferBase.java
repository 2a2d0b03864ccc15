/*
 * Holds the fields shared by every offer format and fills them from one server JSON object.
 * fromJson reads the shared keys and stamps cacheTime with the current clock. It then passes the
 * same object to the subclass's parseJson, so a format's own fields are read last, after the
 * shared ones are set. Each field is tagged with a column name, and the getters and setters give
 * callers read and write access. Missing string keys come back as empty text, and missing arrays
 * fall back to "[]".
 */
package offer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jump.Clickable;
import db.annotation.Column;

/**
 * The fields every RX offer carries, as the ad server sends them and as the offer tables store them.
 */
public abstract class OfferBase implements Clickable {

    /**
     * Filled by fromJson from the JSON key "id", not "offer_id".
     */
    @Column(name = "offer_id")
    private String offerId = "";

    /**
     * unitId and requestId are never read by fromJson, so they keep their values (empty by
     * default) until the caller sets them through their setters.
     */
    @Column(name = "unit_id")
    private String unitId = "";

    @Column(name = "request_id")
    private String requestId = "";

    /**
     * Filled from the JSON key "tem_id" and kept as text.
     */
    @Column(name = "tem_id")
    private String templateId = "";

    @Column(name = "title")
    private String title = "";

    @Column(name = "description")
    private String description = "";

    @Column(name = "icon")
    private String icon = "";

    @Column(name = "image_url")
    private String imageUrl = "";

    @Column(name = "click_url")
    private String clickUrl = "";

    /**
     * optInt yields 0 when "open_type" is missing or not a number, the same value as the default.
     */
    @Column(name = "open_type")
    private int openType = 0;

    @Column(name = "package_name")
    private String packageName = "";

    /** JSON array text. */
    @Column(name = "impression_url")
    private String impressionUrls = "[]";

    /** JSON array text. */
    @Column(name = "notice_url")
    private String noticeUrl = "[]";

    @Column(name = "cta_text")
    private String ctaText = "";

    /** When the offer was received, in milliseconds. */
    @Column(name = "cache_time")
    private long cacheTime = 0L;

    /**
     * fromJson calls this last, after every shared field and cacheTime are set; each format reads
     * only its own keys here.
     */
    public abstract void parseJson(JSONObject json);

    /**
     * Reads the fields every format shares, stamps the cache time, then the format's own fields.
     */
    public void fromJson(JSONObject json) {
        // optString returns "" for a missing key, so a sparse reply leaves empty strings rather
        // than nulls.
        offerId = json.optString("id");
        title = json.optString("title");
        description = json.optString("desc");
        icon = json.optString("icon");
        JSONArray images = json.optJSONArray("image_list");
        // Only the first entry of image_list is used. A missing list, an empty list or a first
        // entry that is not an object all give imageUrl "".
        JSONObject firstImage = images != null && images.length() > 0 ? images.optJSONObject(0) : null;
        imageUrl = firstImage != null ? firstImage.optString("url") : "";
        clickUrl = json.optString("click_url");
        openType = json.optInt("open_type");
        packageName = json.optString("package_name");
        JSONArray impressions = json.optJSONArray("impression_url");
        // The array is kept as its JSON text, so ["a","b"] is stored as the string ["a","b"]. A
        // missing key, or one that is not an array, keeps "[]".
        impressionUrls = impressions != null ? impressions.toString() : "[]";
        JSONArray notices = json.optJSONArray("notice_url");
        noticeUrl = notices != null ? notices.toString() : "[]";
        ctaText = json.optString("cta_text");
        templateId = json.optString("tem_id");
        // The clock is stamped before parseJson runs, so a subclass already sees the receive time.
        cacheTime = System.currentTimeMillis();
        parseJson(json);
    }

    /** The image to load before the offer is shown, if any. */
    public String getPreloadImageUrl() {
        // Null means there is no image to preload; offers that have one can override this.
        return null;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImpressionUrls() {
        return impressionUrls;
    }

    public void setImpressionUrls(String impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
