/*
 * Fills one album grid cell with a thumbnail, a video marker, a flag icon, a badge with text, an
 * owner mark and, on one cell, a count of items beyond eight. Any tap on the cell goes to the
 * AdapterView.OnItemClickListener set by setItemClickListener, as code 0 with a null parent.
 */
package app.adapter;

import android.widget.AdapterView;

import com.selrilin.xiaotaohong.R;

import app.net.data.Album;
import app.util.ImageLoader;

public class MediaCardHolder extends BaseHolder implements android.view.View.OnClickListener {

    public android.widget.ImageView imageView;

    public android.widget.TextView titleView;
    public android.widget.TextView markView;

    public android.widget.ImageView flagIcon;
    public android.widget.ImageView badgeIcon;
    public android.widget.TextView countView;
    public android.widget.ImageView fileIcon;
    public android.widget.AdapterView.OnItemClickListener listener;
  
  public MediaCardHolder(android.view.View itemView) {
    super(itemView);
    imageView = (android.widget.ImageView) itemView.findViewById(R.id.image_view);
      titleView = (android.widget.TextView) itemView.findViewById(R.id.badge_text);

      badgeIcon = (android.widget.ImageView) itemView.findViewById(R.id.badge_icon);
    markView = (android.widget.TextView) itemView.findViewById(R.id.flaged_view);

    flagIcon = (android.widget.ImageView) itemView.findViewById(R.id.flag_icon);
    countView = (android.widget.TextView) itemView.findViewById(R.id.count_view);

    fileIcon = (android.widget.ImageView) itemView.findViewById(R.id.vidcon_view);
    itemView.setOnClickListener(this);
  }
  
  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    this.listener = listener;
  }
  
  public void onClick(android.view.View view) {
    if (listener != null) {
        listener.onItemClick(null, view, getAdapterPosition(), 0);
    }
  }
  
  public void bindAlbum(android.content.Context context, Album album, int size) {
    fileIcon.setVisibility(album.fileType == 2 ? android.view.View.VISIBLE : android.view.View.GONE);
    
    ImageLoader.getInstance().loadImageAlt(context, imageView, album.thumImageUrl, R.mipmap.default_placeholder);
    
    // red is checked after fire, so when both are set the red flag icon wins. With neither set,
    // the icon is hidden.
    boolean showFlag = false;
    if (album.fire) {
        flagIcon.setImageResource(R.mipmap.icon_flag_blue);
      showFlag = true;
    }
    if (album.red) {
        flagIcon.setImageResource(R.mipmap.icon_flag_red);
      showFlag = true;
    }
    flagIcon.setVisibility(showFlag ? android.view.View.VISIBLE : android.view.View.GONE);
    
    // auditStatus 1 and 11 set the badge text and background. fire then overwrites both, so a
    // fired item always shows its fire text instead of any audit text.
    boolean showBadge = false;
    if (album.auditStatus == 1) {
        badgeIcon.setVisibility(android.view.View.VISIBLE);
      titleView.setText(R.string.badge_no_pass);
        titleView.setBackgroundResource(R.color.badge_mic_bg);
      showBadge = true;
    } else if(album.auditStatus == 11) {
      badgeIcon.setVisibility(android.view.View.VISIBLE);
      titleView.setText(R.string.badge_have_auth);
        titleView.setBackgroundResource(R.color.badge_mic_bg);
      showBadge = true;
    }
    
    if (album.fire) {
      badgeIcon.setVisibility(android.view.View.VISIBLE);
      // For a fired red item, fileType 1 picks the picture text and any other type picks the video
      // text. A fired item without red gets the plain fire text.
      if (album.red) {
        titleView.setText( album.fileType== 1 ? R.string.media_fire_redpkt_pic : R.string.media_fire_redpkt_vid);        
      } else {
        titleView.setText(R.string.media_fire_image);        
      }
        titleView.setBackgroundResource(R.color.badge_fire_bg);
      showBadge = true;
    }
    // These two lines set the final visibility from showBadge, overriding the badgeIcon calls made
    // in the branches above.
    titleView.setVisibility(showBadge ? android.view.View.VISIBLE : android.view.View.GONE);
    badgeIcon.setVisibility(showBadge ? android.view.View.VISIBLE : android.view.View.GONE);
    
    markView.setVisibility(album.markOwner ? android.view.View.VISIBLE : android.view.View.GONE);
    
    // Items beyond the first eight are counted into a label on the eighth cell. For example, size
    // 12 gives "+4", shown only at adapter position 7. A size of 8 or less hides the label
    // everywhere.
    int count = size - 8;
    if (count > 0) {
      countView.setText("+" + count);
      countView.setVisibility(getAdapterPosition() == 7 ? android.view.View.VISIBLE : android.view.View.GONE);
    } else {
      countView.setVisibility(android.view.View.GONE);
    }
  }
}
