/*
 * Program media entry with original and thumbnail image URLs plus a video URL; it implements
 * Serializable so it can go through Java serialization.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.io.Serializable;

import lombok.Data;

@NetData
@Data
public class ProgramImageVosInfo implements Serializable {
    public int imageType;
    public String oriImageUrl;
    public String thumImageUrl;
    public String videoUrl; //视频播放地址
}
