/*
 * Pairs an otherUserId with a boolean favorite flag.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class FavoriteInfo {

    public int otherUserId;
    public boolean favorite;
}
