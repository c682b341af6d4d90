package app.common.widget.banner;

/** A tap on a banner page. */
public interface BannerClickListener<T> {
    void onBannerClick(T item, int position);
}
