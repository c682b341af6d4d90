package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.io.Serializable;

import lombok.Data;

/**
 * One album item. fileType 1 photo / 2 video; fire = burn after reading, fired = already burned for
 * this viewer; red = red-envelope item, payRed = the viewer paid; markOwner = a photo of the owner;
 * auditStatus 0 ok / 1 reviewing / 11 failed.
 */
@Data
@NetData
public class Album implements Serializable {
    public long id;
    public long userId;
    public int fileType;
    public String thumImageUrl;
    public String imageUrl;
    public String videoUrl;
    public boolean fire;
    public boolean fired;
    public boolean red;
    public boolean payRed;
    public boolean markOwner;
    public int auditStatus;
}
