package app.user.model;

/** One page of the photo browser: the full image and its thumbnail (either may be null). */
public class PhotoItem {
    public String url;
    public String thumbUrl;

    public PhotoItem(String url, String thumbUrl) {
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
