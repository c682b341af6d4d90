/*
 * Holds another user's profile as read from JSON, and crosses a Parcel as one string.
 * writeToParcel writes the whole object through JsonUtils.toJson, and CREATOR reads it back with
 * JsonUtils.fromJson. Every field, unbanChatPricing included, goes with it, and there is no
 * field-by-field write order to keep in step.
 */
package app.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.net.data.PricingVosInfo;
import app.util.JsonUtils;
import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/**
 * Another user's profile; cityIds, programmeTypes and expectTypes are comma-separated. It travels
 * in fragment arguments as a Parcelable (its JSON form).
 */
@Data
@NetData
public class UserDetail implements Parcelable {
    public long id;
    public int gender;
    public String nickName;
    public String thumHeadImg;
    public boolean favorite;
    public int height;
    public int weight;
    public String cityIds;
    public String programmeTypes;
    public String expectTypes;
    public String introduction;
    public String wechatId;
    public boolean showWechat;
    public boolean unbanChat;
    public String nimAccid;
    public int remainUnbanNum;
    public PricingVosInfo unbanChatPricing;

    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel in) {
            // Gives null when the string is null, empty or malformed, because fromJson answers
            // null for those.
            return JsonUtils.fromJson(in.readString(), UserDetail.class);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, only one string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }
}
