/*
 * Media item of a program holding an image type, an image URL, an optional video URL and a
 * burn-after-reading flag.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class ProgramImageBean {
    public int imageType;
    public String imageUrl;
    public String videoUrl; //视频播放地址
    public boolean fire; //是否阅后即焚 默认false
    /**
     * Quotes both URL fields in single quotes so that empty and null URLs can be told apart in
     * logs.
     */
    @Override
    public String toString() {
        return "ProgramImageBean{" +
                "imageType=" + imageType +
                ", imageUrl='" + imageUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", fire=" + fire +
                '}';
    }
}
