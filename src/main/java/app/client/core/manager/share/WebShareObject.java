package app.client.core.manager.share;

/** A web page to share: its link, title, summary and cover image URL. */
public class WebShareObject {
    public String cover;
    public String title;
    public String summary;
    public String url;
}
