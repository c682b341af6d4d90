/*
 * Shows one cell of a local photo picker grid. The cell holds either an add-image placeholder, or
 * a picked file with a delete button and an optional check mark. Taps on the delete button reach
 * the item click listener with id 1, and taps elsewhere on the cell with id 0, both with the
 * current adapter position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import app.util.ImageLoader;

public class PhotoViewHolder extends BaseHolder implements View.OnClickListener {

    public RoundRectImageView photoView;
    public ImageView deleteButton;
    public ImageView checkIcon;

    public AdapterView.OnItemClickListener itemClickListener;

    public PhotoViewHolder(View itemView) {
        super(itemView);

        photoView = itemView.findViewById(R.id.thumb_image);
        deleteButton = itemView.findViewById(R.id.delete_button);
        checkIcon = itemView.findViewById(R.id.check_icon);

        // Registering the button separately makes it handle its own taps. onClick then separates
        // those from row taps by view id.
        deleteButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_button: {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), 1);
                }
            }
            break;
            default: {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
                }
            }
            break;
        }
    }

    public void bind(Context context, LocalMedia localMedia) {
        // An empty path marks the add slot. It hides the delete and check overlays and stretches
        // the add icon to the cell with FIT_XY.
        if (TextUtils.isEmpty(localMedia.getPath())) {
            deleteButton.setVisibility(View.GONE);
            checkIcon.setVisibility(View.GONE);
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            photoView.setImageResource(R.mipmap.icon_add_image);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Checked media load through ImageLoader.loadLocalImage with an extra argument of 50.
            // Unchecked media load directly through Glide with a center crop. Both share the
            // CENTER_CROP scale type set just above.
            if (localMedia.isChecked()) {
                checkIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadLocalImage(context, photoView, localMedia.getPath(), 50);
            } else {
                checkIcon.setVisibility(View.GONE);
                // 加载本地图片
                Glide.with(context).load(localMedia.getPath()).centerCrop().into(photoView);
            }
        }

    }

}
