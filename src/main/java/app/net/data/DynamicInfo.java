/*
 * Holds one posted entry with its counters, author id and images, and can be flattened into an
 * Android Parcel and rebuilt from it. The Parcel constructor and writeToParcel must use the same
 * field order, and CREATOR hands parcel reads to that constructor. Lombok @Data supplies the
 * accessors that toString reads.
 */
package app.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

import lombok.Data;

@NetData
@Data
public class DynamicInfo implements Parcelable {

    public long id;
    public int cityId;
    public String content;
    public String createTime;
    public boolean ownPraiseCount;
    public int praiseCount;
    public boolean remarked;
    public long userId;
    public List<ImageInfo> dynamicOwnImageVos;

    /**
     * Declared explicitly because adding the Parcel constructor removes the implicit no-arg one.
     */
    public DynamicInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A mismatch would shift every
     * later field and corrupt the rebuilt copy.
     */
    public DynamicInfo(Parcel in) {
        id = in.readLong();
        cityId = in.readInt();
        content = in.readString();
        createTime = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        ownPraiseCount = in.readByte() != 0;
        praiseCount = in.readInt();
        remarked = in.readByte() != 0;
        userId = in.readLong();
        // Returns null when a null list was written, because writeTypedList marks a null list with
        // a length of -1.
        dynamicOwnImageVos = in.createTypedArrayList(ImageInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(cityId);
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeByte((byte) (ownPraiseCount ? 1 : 0));
        dest.writeInt(praiseCount);
        dest.writeByte((byte) (remarked ? 1 : 0));
        dest.writeLong(userId);
        dest.writeTypedList(dynamicOwnImageVos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MyDynamicInfo(id=" + getId() + ", cityId=" + getCityId() + ", content=" + getContent()
                + ", createTime=" + getCreateTime() + ", ownPraiseCount=" + isOwnPraiseCount()
                + ", praiseCount=" + getPraiseCount() + ", remarked=" + isRemarked() + ", userId=" + getUserId()
                + ", dynamicOwnImageVos=" + getDynamicOwnImageVos() + ")";
    }

    public static final Creator<DynamicInfo> CREATOR = new Creator<DynamicInfo>() {
        @Override
        public DynamicInfo createFromParcel(Parcel in) {
            return new DynamicInfo(in);
        }

        @Override
        public DynamicInfo[] newArray(int size) {
            return new DynamicInfo[size];
        }
    };
}
