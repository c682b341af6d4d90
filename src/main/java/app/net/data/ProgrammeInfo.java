/*
 * Holds one programme entry with its text, counts, ids, remaining minutes and images, and can be
 * flattened into an Android Parcel and rebuilt from it. The Parcel constructor and writeToParcel
 * share one fixed field order, which differs from the order the fields are declared below. CREATOR
 * hands parcel reads to that constructor.
 */
package app.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

@NetData
public class ProgrammeInfo implements Parcelable {

    /**
     * Kept because declaring the Parcel constructor removes the implicit no-arg one.
     */
    public ProgrammeInfo() {
    }

    /**
     * Reads in this order: content, createTime, enrollCount, id as a long, ownPraiseCount,
     * programmeId, remainderMinutes, remarked as a byte, userId, praiseCount, then the images.
     * writeToParcel must write in exactly the same order.
     */
    public ProgrammeInfo(Parcel in) {
        content = in.readString();
        createTime = in.readString();
        enrollCount = in.readInt();
        id = in.readLong();
        ownPraiseCount = in.readInt();
        programmeId = in.readInt();
        remainderMinutes = in.readInt();
        // Any nonzero byte reads back as true, matching the 1 or 0 that writeToParcel writes.
        remarked = in.readByte() != 0;
        userId = in.readInt();
        praiseCount = in.readInt();
        programImageVos = in.createTypedArrayList(ImageInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeInt(enrollCount);
        dest.writeLong(id);
        dest.writeInt(ownPraiseCount);
        dest.writeInt(programmeId);
        dest.writeInt(remainderMinutes);
        dest.writeByte((byte) (remarked ? 1 : 0));
        dest.writeInt(userId);
        dest.writeInt(praiseCount);
        dest.writeTypedList(programImageVos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProgrammeInfo> CREATOR = new Creator<ProgrammeInfo>() {
        @Override
        public ProgrammeInfo createFromParcel(Parcel in) {
            return new ProgrammeInfo(in);
        }

        @Override
        public ProgrammeInfo[] newArray(int size) {
            return new ProgrammeInfo[size];
        }
    };

    public String content;
    public String createTime;

    public int enrollCount;

    public int programmeId;
    public int userId;

    public long id;
    public int ownPraiseCount;
    public int remainderMinutes;
    public boolean remarked;
    public int praiseCount;


    public List<ImageInfo> programImageVos;
}
