/*
 * Renders one album grid cell: a thumbnail loaded through ImageLoader with a placeholder resource,
 * plus overlays for video, fire marks, audit or fire status, and an owner mark. The constructor
 * looks up every sub view once and routes taps on the whole cell to the item click listener with
 * id 0. bind sets each overlay's visibility explicitly, so a reused cell keeps no overlay
 * visibility from the album bound before it.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import app.net.data.Album;
import app.util.ImageLoader;

public class MediaViewHolder extends BaseHolder implements View.OnClickListener {

    public ImageView thumbView;

    public TextView statusText;
    public ImageView statusIcon;
    public ImageView videoIcon;
    public TextView markText;
    public ImageView fireIcon;

    public AdapterView.OnItemClickListener itemClickListener;

    public MediaViewHolder(View itemView) {
        super(itemView);

        thumbView = itemView.findViewById(R.id.thumb_image);

        statusText = itemView.findViewById(R.id.status_text);
        statusIcon = itemView.findViewById(R.id.status_icon);

        markText = itemView.findViewById(R.id.mark_text);

        fireIcon = itemView.findViewById(R.id.fire_icon);

        videoIcon = itemView.findViewById(R.id.video_icon);

        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
        }
    }

    public void bind(Context context, Album album) {
        // A fileType of 2 shows the video badge, and any other value hides it.
        videoIcon.setVisibility(album.fileType == 2 ? View.VISIBLE : View.GONE);

        ImageLoader.getInstance().loadImage(context, thumbView, album.thumImageUrl, R.mipmap.ic_image_smile);

        // When both fire and red are set, the red check runs second, so the red icon wins. Red
        // alone also makes the icon visible.
        boolean fire = false;
        if (album.fire) {
            fire = true;
            fireIcon.setImageResource(R.mipmap.icon_image_grid_fire);
        }
        if (album.red) {
            fire = true;
            fireIcon.setImageResource(R.mipmap.icon_image_grid_fire_red);
        }
        fireIcon.setVisibility(fire ? View.VISIBLE : View.GONE);

        // The status label is written in two stages. The audit state is written first. Then, when
        // album.fire is true, the fire state overwrites the audit text and orange background with
        // a gold label. For example, auditStatus 1 with fire true and red false ends showing
        // fire_image_label on gold.
        boolean status = false;
        if (album.auditStatus == 1) {
            statusIcon.setVisibility(View.VISIBLE);
            statusText.setText(R.string.mine_auditing_label);
            statusText.setBackgroundResource(R.color.bg_orange);
            status = true;
        } else if (album.auditStatus == 11) {
            statusIcon.setVisibility(View.VISIBLE);
            statusText.setText(R.string.mine_audit_failed_label);
            statusText.setBackgroundResource(R.color.bg_orange);
            status = true;
        }

        if (album.fire) {
            statusIcon.setVisibility(View.VISIBLE);
            // For fire items, red picks the image label when fileType is 1 and the video label for
            // any other fileType.
            if (album.red) {
                statusText.setText(album.fileType == 1 ? R.string.red_image_label : R.string.red_video_label);
            } else {
                statusText.setText(R.string.fire_image_label);
            }
            statusText.setBackgroundResource(R.color.bg_gold);
            status = true;
        }

        // These lines override the visibility set inside the branches above, so the status flag
        // alone decides whether the badge and its icon show.
        statusText.setVisibility(status ? View.VISIBLE : View.GONE);
        statusIcon.setVisibility(status ? View.VISIBLE : View.GONE);

        markText.setVisibility(album.markOwner ? View.VISIBLE : View.GONE);
    }

}
