/*
 * Shows one user row with avatar, nickname and vip, goddess and face-auth icons. Taps go to one
 * AdapterView.OnItemClickListener with a null parent: code 1 for the action button, and 0 for
 * anywhere else on the row.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;

import app.net.data.UserInfo;
import app.net.data.UserProfile;
import app.client.core.session.SessionManager;
import app.util.ImageLoader;

public class UserHolder extends BaseHolder implements android.view.View.OnClickListener {
  public com.selrilin.xiaotaohong.widget.RoundRectImageView avatarView;

  public android.widget.TextView nameView;
  public android.widget.ImageView vipIcon;
  public android.widget.ImageView goddessIcon;
  public android.widget.ImageView authIcon;

  public android.widget.TextView actionView;

  public AdapterView.OnItemClickListener itemClickListener;

  public UserHolder(android.view.View itemView) {
    super(itemView);
    avatarView = itemView.findViewById(R.id.image_view);

    nameView = (android.widget.TextView) itemView.findViewById(R.id.name_view);
    vipIcon = (android.widget.ImageView) itemView.findViewById(R.id.vip_label);
    goddessIcon = itemView.findViewById(R.id.goddess_label);
    authIcon = (android.widget.ImageView) itemView.findViewById(R.id.auth_label);

    actionView = (android.widget.TextView) itemView.findViewById(R.id.action_button);
    actionView.setOnClickListener(this);

    itemView.setOnClickListener(this);
  }

  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onClick(android.view.View view) {
    // The button has its own id, so every other view falls to code 0, and here that can only be
    // the row.
    if (view.getId() == R.id.action_button) {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(null, view, getAdapterPosition(), 1);
      }
    } else {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(null, view, getAdapterPosition(), 0);
      }
    }
  }

  public void bindUser(android.content.Context context, UserProfile user) {
    // res stays 0 when there is no session user. Gender 1 picks the man default and any other
    // value the woman default, unlike the gift row, which uses 2 for the woman default.
    int res = 0;
      UserInfo userInfo = SessionManager.getInstance().getUserInfo();
    if (userInfo !=null){
        res = userInfo.getGender()==1? R.mipmap.default_avatar_man: R.mipmap.default_avatar_woman;
    }


    // A non-empty oriHeadImg goes to the loader with res and the placeholder. Otherwise only res
    // is loaded.
    if (!TextUtils.isEmpty(user.oriHeadImg)) {
      ImageLoader.getInstance().loadImage(context, avatarView, user.oriHeadImg, res, R.mipmap.default_placeholder);
    } else {
      ImageLoader.getInstance().loadImage(context, avatarView, res);
    }

    nameView.setText(user.nickName);

    vipIcon.setVisibility(user.vip ? android.view.View.VISIBLE : android.view.View.GONE);
    // A goddess user always has the face-auth icon hidden and the goddess icon shown. For example,
    // goddess true and faceAuth true shows only the goddess icon.
    if (user.goddess) {
      authIcon.setVisibility(android.view.View.GONE);
    } else {
      authIcon.setVisibility(user.faceAuth ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    goddessIcon.setVisibility(user.goddess ? android.view.View.VISIBLE : android.view.View.GONE);
  }
}
