/*
 * Holds the upgrade-check response, with Parcelable support so it can be passed between Android
 * components. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them: changeLog, forceUpgrade, upgrade, upgradeUrl, versionCode. Reordering either side would
 * shift every later field.
 */
package app.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.net.data.AppSetting;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@NetData
@Data
public class UpgradeRspBean implements Parcelable {
    public String  changeLog = null;
    public boolean  forceUpgrade  = false;
    public boolean  upgrade  = false;
    public String  upgradeUrl  = null;
    public String  versionCode  = null;
    public AppSetting appSetting;

    public UpgradeRspBean() {
    }

    public UpgradeRspBean(Parcel in) {
        changeLog = in.readString();
        // Any nonzero byte reads back as true, matching the 1 or 0 written below.
        forceUpgrade = in.readByte() != 0;
        upgrade = in.readByte() != 0;
        upgradeUrl = in.readString();
        versionCode = in.readString();
    }

    public static final Creator<UpgradeRspBean> CREATOR = new Creator<UpgradeRspBean>() {
        @Override
        public UpgradeRspBean createFromParcel(Parcel in) {
            return new UpgradeRspBean(in);
        }

        @Override
        public UpgradeRspBean[] newArray(int size) {
            return new UpgradeRspBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(changeLog);
        // Each boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (forceUpgrade ? 1 : 0));
        dest.writeByte((byte) (upgrade ? 1 : 0));
        dest.writeString(upgradeUrl);
        dest.writeString(versionCode);
    }

}
