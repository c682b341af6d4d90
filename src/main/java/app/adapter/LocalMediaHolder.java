/*
 * Binds one picked local media item into a grid cell, or shows an add tile when the item has no
 * path. Both the delete icon and the whole cell use this holder as their click listener. onClick
 * tells them apart by view id before reporting to the OnItemClickListener stored by
 * setOnItemClickListener.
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

public class LocalMediaHolder extends BaseHolder implements View.OnClickListener {

    public RoundRectImageView photoView;
    public ImageView deleteIcon;
    public ImageView checkedIcon;

    public AdapterView.OnItemClickListener itemClickListener;

    public LocalMediaHolder(View itemView) {
        super(itemView);

        photoView = itemView.findViewById(R.id.media_image);
        deleteIcon = itemView.findViewById(R.id.icon_delete);
        checkedIcon = itemView.findViewById(R.id.icon_check);

        deleteIcon.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The delete icon reports id 1, and any other tap on the cell reports id 0, each with a
        // null parent and the holder's adapter position.
        switch (v.getId()) {
            case R.id.icon_delete:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), 1);
                }
                break;
            default:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
                }
                break;
        }
    }

    public void bind(Context context, LocalMedia media) {
        // An empty or null path marks the add tile: the delete icon is hidden and the add image is
        // stretched with FIT_XY.
        if (TextUtils.isEmpty(media.getPath())) {
            deleteIcon.setVisibility(View.GONE);
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            photoView.setImageResource(R.mipmap.img_album_add);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Checked items show the check mark and load through ImageLoader.loadLocalImage.
            // Unchecked items load with Glide, center-cropped to match the CENTER_CROP scale type
            // set above.
            if (media.isChecked()) {
                checkedIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadLocalImage(context, photoView, media.getPath(),50);
            } else {
                checkedIcon.setVisibility(View.GONE);
                Glide.with(context).load(media.getPath()).centerCrop().into(photoView);
            }
        }
    }
}
