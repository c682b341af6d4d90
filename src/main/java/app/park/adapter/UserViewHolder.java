/*
 * Binds one user row in a list and handles its follow toggle. bindUser fills the avatar, badges,
 * texts, online status and album-status layouts from a UserItem. It also tags the row with the
 * user's id and installs a FollowListener on the follow box. That listener sends the favorite
 * change through UserRepository and, on failure, puts the box back only if the row still shows
 * that user. Row taps go through onClick to the OnItemClickListener set by the owning adapter. The
 * fragment is held weakly and also owns the follow request's observer.
 */
package app.park.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Placeholder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;
import app.user.model.UserItem;

import app.model.AlbumModels;

import app.user.repo.UserRepository;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import app.client.core.net.response.ApiResponse;
import app.util.AppLogger;
import app.util.ClickUtils;
import app.core.common.util.ToastUtils;
import app.core.common.util.ToastUtils.ToastIconType;

import java.lang.ref.WeakReference;

public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public QMUIRadiusImageView avatar;
    public TextView nameText;
    public TextView infoText;
    public TextView albumCountText;
    public ImageView authIcon;
    public TextView cityText;
    public TextView professionText;
    public TextView distanceText;
    public TextView onlineStatusText;
    public Placeholder albumPlaceholder;
    public ViewGroup verifyLayout;
    public ViewGroup payLayout;
    public TextView statusText;
    public TextView grantText;
    public CheckBox followCheck;
    public TextView newBadge;
    public ImageView vipIcon;
    public ImageView goddessIcon;
    /**
     * Held weakly so the holder doesn't keep the fragment reachable. When the reference is
     * cleared, bindUser skips the avatar load.
     */
    public WeakReference<Fragment> fragmentRef;
    public AdapterView.OnItemClickListener clickListener;

    /**
     * A new instance is made on each bind and carries the user id it was made for. The row tag set
     * in bindUser lets a late response tell whether the row still shows that user.
     */
    public class  FollowListener implements CompoundButton.OnCheckedChangeListener{
        public Fragment fragment;

        public long userId;

        public FollowListener(Fragment fragment,long userId){
            this.fragment = fragment;
            this.userId = userId;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // detach while the request runs so a rollback doesn't fire another request
            buttonView.setOnCheckedChangeListener(null);
            // A new repository is created for each toggle, and the result is observed with the
            // fragment as lifecycle owner.
            UserRepository repository = new UserRepository();
            repository.setFavorite(isChecked,userId).observe(this.fragment, new Observer<ApiResponse<Void>>() {
                @Override
                public void onChanged(ApiResponse<Void> response) {
                    // A holder rebound meanwhile shows another user, whose box and listener stay
                    // as that bind set them.
                    boolean sameRow = Long.valueOf(userId).equals(itemView.getTag());
                    // Code 200 counts as success. The box already shows the new state, so only a
                    // toast follows.
                    if(response.getCode() == 200){
                        if(isChecked){
                            ToastUtils.create(fragment.getContext(),"已关注",ToastIconType.ICONTYPE_SUCCEED).show();
                        }else{
                            ToastUtils.create(fragment.getContext(),"已取消关注",ToastIconType.ICONTYPE_SUCCEED).show();
                        }
                    }else{
                        // On failure the box goes back to its state before the tap. The server
                        // message is shown when it is present; otherwise the fixed failure text is
                        // shown.
                        if(isChecked){
                            if (sameRow) buttonView.setChecked(false);
                            if(response.getMessage() != null){
                                ToastUtils.create(fragment.getContext(),response.getMessage(),ToastIconType.ICONTYPE_ERROR).show();
                            }else{
                                ToastUtils.create(fragment.getContext(),"关注失败",ToastIconType.ICONTYPE_ERROR).show();
                            }
                        }else{
                            if (sameRow) buttonView.setChecked(true);
                            if(response.getMessage() != null){
                                ToastUtils.create(fragment.getContext(),response.getMessage(),ToastIconType.ICONTYPE_ERROR).show();
                            }else{
                                ToastUtils.create(fragment.getContext(),"取消失败",ToastIconType.ICONTYPE_ERROR).show();
                            }
                        }

                    }
                    if (sameRow) buttonView.setOnCheckedChangeListener(FollowListener.this);
                }
            });
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped while ClickUtils.isFastClick() reports true. The position comes from
        // getAdapterPosition, which is negative for a holder that is no longer bound.
        if(clickListener != null && !ClickUtils.isFastClick()){
            clickListener.onItemClick(null,view,this.getAdapterPosition(),0);
        }
    }

    /**
     * Every view is looked up once here by id. The layout must contain each of them, since
     * bindUser uses them directly.
     */
    public UserViewHolder(@NonNull View itemView, WeakReference<Fragment> fragmentRef) {
        super(itemView);
        this.fragmentRef = fragmentRef;
        avatar = itemView.findViewById(R.id.riv_person);
        albumCountText = itemView.findViewById(R.id.text_person_album_count);
        nameText = itemView.findViewById(R.id.text_person_nickname);
        authIcon = itemView.findViewById(R.id.image_auth);
        goddessIcon = itemView.findViewById(R.id.image_goddess);
        vipIcon =  itemView.findViewById(R.id.image_vip);
        cityText = itemView.findViewById(R.id.text_person_city);
        infoText = itemView.findViewById(R.id.text_person_info);
        professionText = itemView.findViewById(R.id.text_person_profession);
        distanceText = itemView.findViewById(R.id.text_person_distance);
        onlineStatusText = itemView.findViewById(R.id.text_person_online_status);
        albumPlaceholder = itemView.findViewById(R.id.placeholder_person_album);
        verifyLayout = itemView.findViewById(R.id.layout_person_verify);
        grantText = itemView.findViewById(R.id.text_person_allow_verify);
        payLayout = itemView.findViewById(R.id.layout_person_pay);
        statusText = itemView.findViewById(R.id.text_person_status);
        followCheck = itemView.findViewById(R.id.check_follow);
        newBadge = itemView.findViewById(R.id.text_person_new_badge);
        itemView.setOnClickListener(this);
    }

    public void bindUser(UserItem user){
        Fragment fragment = this.fragmentRef.get();
        // Gender 2 selects the woman placeholder and any other value the man one. The placeholder
        // shows while the avatar loads.
        int placeId = (user.getGender() == 2 ? R.mipmap.bg_common_empty_woman  : R.mipmap.bg_common_empty_man);
        if(fragment != null){
            Glide.with(fragment).load(user.getThumHeadImg())
                    .placeholder(placeId).into(avatar);
        }
        AppLogger.log("viewholder bind person: nikename:"+user.getNickName());
        // This tag is the id that FollowListener compares against, so it must be set on every
        // bind.
        itemView.setTag(user.getId());
        // The new badge is styled on each bind and hidden for users not marked new, so a reused
        // row never keeps a stale badge.
        if(user.isNew()){
            newBadge.setVisibility(View.VISIBLE);
            int color = newBadge.getResources().getColor(R.color.red);
            newBadge.setBackgroundResource(R.drawable.shape_common_rectentyangle_white_bg);

            newBadge.setTextColor(color);
            newBadge.setText(R.string.text_tag_new);
        }else{
            newBadge.setVisibility(View.GONE);
        }

        // The album count shows only when it is above zero. Otherwise it is hidden, so a reused
        // row doesn't keep an old count.
        if(user.getAlbumCount() > 0){
            albumCountText.setVisibility(View.VISIBLE);
            albumCountText.setText(String.valueOf(user.getAlbumCount()));
        }else{
            albumCountText.setVisibility(View.GONE);
        }
        nameText.setText(user.getNickName());
        // All three icons are reset first because the holder is reused. Goddess wins over
        // face-auth, so at most one of those two shows.
        goddessIcon.setVisibility(View.GONE);
        authIcon.setVisibility(View.GONE);
        vipIcon.setVisibility(View.GONE);
        if(user.isGoddess()){
            goddessIcon.setVisibility(View.VISIBLE);
        }else if(user.isFaceAuth()){
            authIcon.setVisibility(View.VISIBLE);
        }

        if(user.isVip()){
            vipIcon.setVisibility(View.VISIBLE);
        }

        // Gender 2 never shows the VIP icon, even when isVip is true. For example, a VIP goddess
        // with gender 2 shows only the goddess icon.
        if(user.getGender() == 2){
            vipIcon.setVisibility(View.GONE);
        }

        cityText.setText(ClickUtils.getCityName(user.getCityId()));
        // Yields text like "<age>岁·<constellation>·<profession>". The profession also goes to its
        // own view.
        String info = ClickUtils.getAge(user.getBirthday())+"岁·"+ClickUtils.getConstellation(user.getBirthday());
        String profession = ClickUtils.getProfessionName(user.getProfessionType());
        info += "·"+profession;
        infoText.setText(info);
        professionText.setText(profession);

        String distanceStr = ClickUtils.formatDistance(user.getDistance());
        distanceText.setText(distanceStr);

        // The sign of getOnline picks the branch in updateOnlineStatus, and the hours matter only
        // when it is zero.
        updateOnlineStatus(user.getOnline(),user.getOfflineHours());

        // AlbumStatus.fromValue maps the raw int to the enum that the switch in updateAlbumStatus
        // uses.
        updateAlbumStatus(AlbumModels.AlbumStatus.fromValue(user.getAlbumStatus()));

        // The old listener is removed first, so setting the stored state doesn't count as a user
        // toggle and send a request. A new listener for this user's id then takes its place.
        followCheck.setOnCheckedChangeListener(null);
        if(user.isFavorite()){
            followCheck.setChecked(true);
        }else{
            followCheck.setChecked(false);
        }
        followCheck.setOnCheckedChangeListener(new FollowListener(fragment,user.getId()));
    }

    /**
     * A positive value means online, negative means never online, and zero means offline with
     * offlineHour choosing the label. Examples: 0 gives 刚刚, 5 gives 5小时前, and 50 gives 50/24 = 2,
     * so 2天前. Any value from 168 up to 720 gives 1周前, and 721 or more gives 1月前.
     */
    public final void updateOnlineStatus(int onlineStatus, int offlineHour){
        if(onlineStatus > 0){
            int color = onlineStatusText.getResources().getColor(R.color.green_status);
            onlineStatusText.setBackgroundResource(R.drawable.shape_common_rectentyangle_whitestroke_bg_top);
            onlineStatusText.setTextColor(color);
            onlineStatusText.setText(R.string.user_list_item_status_online);
        }else if(onlineStatus < 0){
            int color = onlineStatusText.getResources().getColor(R.color.orange);
            onlineStatusText.setBackgroundResource(R.drawable.shape_common_rectentyangle_orange_bg);
            onlineStatusText.setTextColor(color);
            onlineStatusText.setText(R.string.user_list_item_status_never_online);
        }else{
            int color = onlineStatusText.getResources().getColor(R.color.gray);
            onlineStatusText.setBackgroundResource(R.drawable.shape_common_rectentyangle_whitestroke_bg);
            onlineStatusText.setTextColor(color);
            if(offlineHour == 0){
                onlineStatusText.setText("刚刚");
            }else if(offlineHour < 24){
                onlineStatusText.setText(offlineHour+"小时前");
            }else if(offlineHour < 24*7){
                int day = offlineHour / 24;
                onlineStatusText.setText(day+"天前");
            }else if(offlineHour <=  30 * 24){
                onlineStatusText.setText("1周前");
            }else{
                onlineStatusText.setText("1月前");
            }
        }
    }

    /**
     * Placeholder.setContentId moves the chosen layout into the placeholder's slot. The fee and
     * paid states use the pay layout, and the verify states use the verify layout.
     */
    public final void updateAlbumStatus(AlbumModels.AlbumStatus status){
        switch (status){
            case ALBUM_STATUS_FEE:{
                albumPlaceholder.setContentId(R.id.layout_person_pay);
                verifyLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                statusText.setText(R.string.text_common_status_fee);
            }
            break;
            case ALBUM_STATUS_ALREADY_PAY:{
                albumPlaceholder.setContentId(R.id.layout_person_pay);
                verifyLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                statusText.setText(R.string.text_common_status_already_pay);
            }
            break;
            // Both verify states share one look and one status text.
            case ALBUM_STATUS_VERIFY:
            case ALBUM_STATUS_WAIT_VERIFY:{
                albumPlaceholder.setContentId(R.id.layout_person_verify);
                verifyLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
                statusText.setText(R.string.text_common_status_verify);
            }
            break;
            // The granted state writes grantText with a check icon and leaves statusText as it
            // was.
            case ALBUM_STATUS_VERIFY_GRANT:{
                albumPlaceholder.setContentId(R.id.layout_person_verify);
                verifyLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
                grantText.setText(R.string.text_common_status_allow_verify);
                grantText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_person_check , 0, 0, 0);
            }
            break;
            // Any other state hides both layouts and leaves the placeholder's content as it was.
            default:
                payLayout.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.GONE);
                break;
        }
    }
}
