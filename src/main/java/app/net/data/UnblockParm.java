/*
 * Pairs a blacklist flag with a long otherUserId. Lombok @Data supplies isBlacklist and
 * getOtherUserId, which toString reads.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

/**
 * 黑名单操作参数
 */
@NetData
@Data
public class UnblockParm {
    public boolean blacklist;

    public long otherUserId;

    @Override
    public String toString() {
        return "UnblockPam(blacklist=" + isBlacklist() + ", otherUserId=" + getOtherUserId() + ")";
    }
}
