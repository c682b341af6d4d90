/*
 * Carries one image or video item between screens as a Parcelable: two image URLs, a status, a
 * type and a video URL.
 */
package app.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrilin.xiaotaohong.annotation.NetData;

/** An image or video of a dynamic or program; imageType 2 = video. */
@NetData
public class ImageInfo implements Parcelable {
    public String thumImageUrl;
    public String oriImageUrl;
    public int imageStatus;
    public int imageType;
    public String videoUrl;

    /**
     * Empty instance for code that fills the public fields itself.
     */
    public ImageInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: two strings, two ints, then
     * one string. A new field must go in at the same place in both methods, or every value after
     * it shifts.
     */
    public ImageInfo(Parcel in) {
        thumImageUrl = in.readString();
        oriImageUrl = in.readString();
        imageStatus = in.readInt();
        imageType = in.readInt();
        videoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumImageUrl);
        dest.writeString(oriImageUrl);
        dest.writeInt(imageStatus);
        dest.writeInt(imageType);
        dest.writeString(videoUrl);
    }

    @Override
    public int describeContents() {
        // Nothing such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    /**
     * Lets Android rebuild ImageInfo objects from a Parcel, for example when a list of them is
     * passed in an Intent extra.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
