/*
 * Shows one album thumbnail and reports taps on it. bindAlbum turns the Album's flags into a Glide
 * MultiTransformation, which Glide applies in list order to the loaded bitmap. The list starts
 * with CenterCrop, then overlays chosen by red-packet and burn state, then optional video, owner
 * and count marks, and ends with rounded corners. onClick forwards the current adapter position to
 * whatever AdapterView.OnItemClickListener the owning adapter installed. The fragment supplies the
 * context for unit conversions and is the Glide lifecycle owner.
 */
package app.park.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;
import app.image.transform.BadgeDecoration;
import app.image.transform.BadgeDecoration.BadgePosition;
import app.image.transform.BorderDecoration;
import app.image.transform.SeparatorDecoration;
import app.image.transform.ShadeDecoration;
import app.image.transform.TagDecoration;
import app.image.transform.TextDecoration;
import app.image.transform.TextDecoration.TextAlign;
import app.net.data.Album;
import app.util.ResourceUtils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import lib.util.DisplayUtils;

import java.util.ArrayList;

public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Fragment fragment;
    public ImageView imageView;
    public AdapterView.OnItemClickListener clickListener;

    /**
     * itemView must be an ImageView, since it is cast here. The holder itself becomes the view's
     * click listener.
     */
    public AlbumViewHolder(Fragment fragment,@NonNull View itemView) {
        super(itemView);
        this.fragment = fragment;
        imageView = (ImageView) itemView;
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        if(clickListener != null){
            // The parent argument is always null and the id always 0, so listeners can rely only
            // on the view and the position.
            clickListener.onItemClick(null,view,this.getAdapterPosition(),0);
        }
    }

    public void bindAlbum(Album album, int extra) {
        if(imageView == null){
            return;
        }
        // The CenterCrop entry is always first and RoundedCorners(20) always last, whatever the flags. Everything else
        // is added in between, in the order the branches below run.
        ArrayList transformations = new ArrayList<>();
        transformations.add(new CenterCrop());
        // Label text is sized in sp and the border width in dp, both converted to pixels through
        // the fragment's context.
        int textSize = DisplayUtils.spToPx(fragment.getContext(),10);
        int bdSize = DisplayUtils.dpToPx(fragment.getContext(),2);
        // Red-packet albums are split first by burn state, and burn-only albums follow. Albums
        // with neither flag get none of these overlays.
        if(album.isRed()){
            if(album.isFire()){
                if(album.isFired()){
                    transformations.add(new ShadeDecoration());
                    //已焚毁
                    transformations.add(new BorderDecoration(20,bdSize, -3289651));//FIRED_BORDER_COLOR
                    transformations.add(new BadgeDecoration(R.drawable.ic_burned_ok, BadgePosition.TOP_LEFT));

                    transformations.add(new TextDecoration("已焚毁",Color.WHITE,textSize, TextAlign.ALIGN_TYPE_BOTTON));
                }else{
                    transformations.add(new ShadeDecoration());
                    //红包即焚
                    transformations.add(new BorderDecoration(20,bdSize, 0));
                    transformations.add(new BadgeDecoration(R.drawable.ic_red_bag_fire, BadgePosition.TOP_LEFT));

                    if(album.getFileType() == 2){
                        transformations.add(new TextDecoration("红包即焚视频",-65536,textSize, TextAlign.ALIGN_TYPE_BOTTON));
                    }else{
                        transformations.add(new TextDecoration("红包即焚照片",-65536,textSize, TextAlign.ALIGN_TYPE_BOTTON));
                    }
                }
            }else{
                // In this branch the shade is the only step that depends on isPayRed. The border,
                // badge and label are the same either way.
                if(!album.isPayRed()){
                    transformations.add(new ShadeDecoration());
                }
                transformations.add(new BorderDecoration(20,bdSize, 0));
                transformations.add(new BadgeDecoration(R.drawable.ic_red_bag_fire, BadgePosition.TOP_LEFT));

                if(album.getFileType() == 2){
                    transformations.add(new TextDecoration("红包视频",-65536,textSize, TextAlign.ALIGN_TYPE_BOTTON));
                }else{
                    transformations.add(new TextDecoration("红包照片",-65536,textSize, TextAlign.ALIGN_TYPE_BOTTON));
                }
            }
        }else if(album.isFire()){
            if(album.isFired()){
                //已焚毁
                transformations.add(new ShadeDecoration());
                transformations.add(new BorderDecoration(20,bdSize, -3289651));//FIRED_BORDER_COLOR
                transformations.add(new BadgeDecoration(R.drawable.ic_burned_ok, BadgePosition.TOP_LEFT));

                transformations.add(new TextDecoration("已焚毁",Color.WHITE,textSize, TextAlign.ALIGN_TYPE_BOTTON));

            }else{
                transformations.add(new ShadeDecoration());
                transformations.add(new BorderDecoration(20,bdSize, ResourceUtils.getColor(R.color.warn_color)));
                transformations.add(new BadgeDecoration(R.drawable.ic_fire, BadgePosition.TOP_LEFT));

                if(album.getFileType() == 2){
                    transformations.add(new TextDecoration("阅后即焚视频",-65536,textSize, TextAlign.ALIGN_TYPE_BOTTON));
                }else{
                    transformations.add(new TextDecoration("阅后即焚照片",-65536,textSize, TextAlign.ALIGN_TYPE_BOTTON));
                }
            }
        }

        // Type 2 items already carry the 视频 wording from the branches above. This step adds a
        // centred play badge for them whatever the red-packet or burn flags are.
        if(album.getFileType() == 2){
            transformations.add(new BadgeDecoration(R.drawable.ic_common_video_play,BadgePosition.CENTER));
        }

        if(album.isMarkOwner()){
            int wsize = DisplayUtils.spToPx(fragment.getContext(),12);
            transformations.add(new TagDecoration(R.mipmap.ic_tag_owner_bg, "本人", Color.WHITE,wsize));

        }
        // Example: extra 3 adds a separator and a centred "+3" at 18sp. AlbumListAdapter always
        // passes 0, so this overlay never shows there.
        if(extra > 0){
            transformations.add(new SeparatorDecoration());
            int extraSize = DisplayUtils.spToPx(fragment.getContext(),18);
            transformations.add(new TextDecoration("+"+extra,Color.WHITE,extraSize, TextAlign.ALIGN_TYPE_CENTER));
        }

        // Trace: a red-packet, non-burn, isPayRed, type 2 album marked as owner yields CenterCrop,
        // border, red-bag badge, 红包视频 label, play badge, owner tag and RoundedCorners. That is
        // seven entries with no shade. The corner radius is in pixels.
        transformations.add(new RoundedCorners(20));
        MultiTransformation<Bitmap> t = new MultiTransformation<>(transformations);

        RequestBuilder<Drawable> requestBuilder = Glide.with(fragment)
                .load(album.getThumImageUrl());
        // Disk caching is off, so each bind fetches the URL again unless Glide's memory cache
        // holds it. Loading into the ImageView clears any earlier request on it, which matters
        // when the holder is recycled.
        requestBuilder.placeholder(R.mipmap.bg_common_empty)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(t)
                .into(imageView);
    }

}
