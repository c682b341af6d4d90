/*
 * Fills one user card in a list. The card shows the avatar and album count, the nickname with vip,
 * goddess and face verification badges, city, age with constellation, profession, a distance
 * label, an online state pill and an album status pill. bind takes every value from one
 * UserFullInfo: ClickUtils turns ids and the birthday into display text, and setLeftIcon puts a
 * sized drawable to the left of a pill's text. Taps on the favorite button are reported with id 1
 * and taps elsewhere on the card with id 0, both with the current adapter position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;

import app.net.data.UserFullInfo;
import app.util.ClickUtils;
import app.util.ImageLoader;
import app.util.ResourceUtils;

public class UserViewHolder extends BaseHolder implements View.OnClickListener {

    public RoundRectImageView avatarView;

    public TextView albumCountText;

    public TextView nicknameText;
    public ImageView vipIcon;
    public ImageView goddessIcon;
    public ImageView faceAuthIcon;

    public TextView cityText;
    public TextView ageText;
    public TextView professionText;

    public TextView distanceText;
    public TextView onlineText;
    public ImageView favoriteButton;

    public TextView albumStatusText;

    public AdapterView.OnItemClickListener itemClickListener;

    public UserViewHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.thumb_image);
        albumCountText = itemView.findViewById(R.id.album_count_text);

        nicknameText = itemView.findViewById(R.id.nickname_text);
        vipIcon = itemView.findViewById(R.id.vip_icon);
        goddessIcon = itemView.findViewById(R.id.goddess_icon);
        faceAuthIcon = itemView.findViewById(R.id.face_auth_icon);

        cityText = itemView.findViewById(R.id.city_text);
        ageText = itemView.findViewById(R.id.age_text);
        // The profession text is looked up by the sub_name_text id, so the card layout must give
        // that view this id.
        professionText = itemView.findViewById(R.id.sub_name_text);

        distanceText = itemView.findViewById(R.id.distance_text);
        onlineText = itemView.findViewById(R.id.online_text);

        favoriteButton = itemView.findViewById(R.id.favorite_button);

        albumStatusText = itemView.findViewById(R.id.status_text);

        // The favorite button has its own listener, so onClick can report it with id 1 instead of
        // treating it as a card tap.
        favoriteButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_button: {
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

    public void bind(Context context, UserFullInfo fullInfo) {
        ImageLoader.getInstance().loadImage(context, avatarView, fullInfo.thumHeadImg, R.mipmap.ic_avatar_default);

        albumCountText.setText(String.valueOf(fullInfo.albumCount));

        nicknameText.setText(fullInfo.nickName);
        vipIcon.setVisibility(fullInfo.vip ? View.VISIBLE : View.GONE);
        faceAuthIcon.setVisibility(fullInfo.faceAuth ? View.VISIBLE : View.GONE);
        goddessIcon.setVisibility(fullInfo.goddess ? View.VISIBLE : View.GONE);

        cityText.setText(ClickUtils.getCityName(fullInfo.cityId));
        // Age and constellation both come from the birthday. The age is followed by "·岁" and then
        // the constellation text.
        ageText.setText(ClickUtils.getAge(fullInfo.birthday) + "·岁" + ClickUtils.getConstellation(fullInfo.birthday));
        professionText.setText(ClickUtils.getProfessionName(fullInfo.professionType));

        // The follow icon is swapped rather than hidden: red when favorite and white otherwise.
        favoriteButton.setImageResource(fullInfo.favorite ? R.mipmap.ic_follow_red : R.mipmap.ic_follow_white);

        // Distance is in meters, with two negative codes: -1 shows the foreign label and -2 the
        // same-city label. Other negative values fall into the meters branch. From 1000 to below
        // 10000 the value is shown as kilometers with one decimal in the default locale's format,
        // so 2500 gives 2.5 followed by km. From 10000 up, distance / 1000 is shown.
        String distanceValue = "";
        if (fullInfo.distance == -1) {
            distanceValue = ResourceUtils.getString(R.string.foreign_label);
        } else if (fullInfo.distance == -2) {
            distanceValue = ResourceUtils.getString(R.string.same_city_label);
        } else if (fullInfo.distance < 1000) {
            distanceValue = fullInfo.distance + "m";
        } else if (fullInfo.distance >= 1000 && fullInfo.distance < 10000) {
            distanceValue = String.format("%.1f", fullInfo.distance / 1000.0) + "km";
        } else if (fullInfo.distance >= 10000) {
            distanceValue = fullInfo.distance / 1000 + "km";
        }
        distanceText.setText(distanceValue);

        String onlineValue = "";
        // online has three handled codes. -1 shows the hidden label with no icon, 0 shows offline
        // hours with a clock icon, and 1 shows the just-online label in the primary color. Any
        // other value keeps the previous styling and sets empty text.
        if (fullInfo.online == -1) {
            onlineValue = ResourceUtils.getString(R.string.hide_sexual_label);
            // Clearing the compound drawables matters because a reused card may still carry the
            // icon from an earlier bind with online 0 or 1.
            onlineText.setCompoundDrawables(null, null, null, null);
            onlineText.setBackgroundResource(R.drawable.shape_bg_white_transparent_10);
            onlineText.setTextColor(ResourceUtils.getColor(R.color.text_light_write));
        } else if (fullInfo.online == 0) {
            onlineText.setBackgroundResource(R.drawable.shape_bg_white_transparent_10);
            setLeftIcon(context, onlineText, R.mipmap.ic_time_clock_light);
            // offlineHours is concatenated with the hour label, so a value of 3 shows as 3
            // followed by the localized hour label.
            onlineValue = fullInfo.offlineHours + ResourceUtils.getString(R.string.time_hour_label);
            onlineText.setTextColor(ResourceUtils.getColor(R.color.text_light_write));
        } else if (fullInfo.online == 1) {
            onlineText.setBackgroundResource(R.drawable.shape_bg_primary_transparent_10);
            setLeftIcon(context, onlineText, R.mipmap.ic_record_white);
            onlineValue = ResourceUtils.getString(R.string.just_online_label);
            onlineText.setTextColor(ResourceUtils.getColor(R.color.text_primary));
        }
        onlineText.setText(onlineValue);

        // albumStatus 1 hides the pill. 2 and 4 use the camera icon on a dark background with
        // white text. 3 and 5 share the fire icon and fire label. 6 uses the alert icon with the
        // nude photo label. Each shown case sets the icon, background, visibility, label and
        // color, so those parts of a recycled card are all replaced.
        String albumStatusValue = "";
        if (fullInfo.albumStatus == 1) {
            albumStatusText.setVisibility(View.GONE);
        } else if (fullInfo.albumStatus == 2) {
            setLeftIcon(context, albumStatusText, R.mipmap.ic_camera_translucent);
            albumStatusText.setBackgroundResource(R.drawable.shape_bg_black_alpha_10);
            albumStatusText.setVisibility(View.VISIBLE);
            albumStatusValue = ResourceUtils.getString(R.string.image_status_label);
            albumStatusText.setTextColor(ResourceUtils.getColor(R.color.text_real_white));
        } else if (fullInfo.albumStatus == 3) {
            setLeftIcon(context, albumStatusText, R.drawable.ic_fire_white);
            albumStatusText.setBackgroundResource(R.drawable.shape_bg_light_alpha_10);
            albumStatusText.setVisibility(View.VISIBLE);
            albumStatusValue = ResourceUtils.getString(R.string.fire_status_label);
            albumStatusText.setTextColor(ResourceUtils.getColor(R.color.text_highlight));
        } else if (fullInfo.albumStatus == 4) {
            setLeftIcon(context, albumStatusText, R.mipmap.ic_camera_translucent);
            albumStatusText.setBackgroundResource(R.drawable.shape_bg_black_alpha_10);
            albumStatusText.setVisibility(View.VISIBLE);
            albumStatusValue = ResourceUtils.getString(R.string.private_status_label);
            albumStatusText.setTextColor(ResourceUtils.getColor(R.color.text_real_white));
        } else if (fullInfo.albumStatus == 5) {
            setLeftIcon(context, albumStatusText, R.drawable.ic_fire_white);
            albumStatusText.setBackgroundResource(R.drawable.shape_bg_light_alpha_10);
            albumStatusText.setVisibility(View.VISIBLE);
            albumStatusValue = ResourceUtils.getString(R.string.fire_status_label);
            albumStatusText.setTextColor(ResourceUtils.getColor(R.color.text_highlight));
        } else if (fullInfo.albumStatus == 6) {
            setLeftIcon(context, albumStatusText, R.drawable.ic_alert_deep);
            albumStatusText.setBackgroundResource(R.drawable.shape_bg_light_alpha_10);
            albumStatusText.setVisibility(View.VISIBLE);
            albumStatusValue = ResourceUtils.getString(R.string.nude_photo_status_label);
            albumStatusText.setTextColor(ResourceUtils.getColor(R.color.text_highlight));
        }
        // This line runs for every status. Case 1 and unhandled codes write an empty string, and
        // unhandled codes keep the pill's earlier visibility.
        albumStatusText.setText(albumStatusValue);
    }

    /**
     * Puts the drawable resId to the left of textView's text and clears its top, right and bottom
     * drawables.
     */
    public final void setLeftIcon(Context context, TextView textView, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum width and height first. Without bounds the icon would not be laid out at its
        // size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

}
