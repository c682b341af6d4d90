/*
 * Wraps a list of SystemMessage items with a totalUnreadCount. toString prints the items through
 * each message's own toString, and a null list prints as null.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

/**
 * 系统消息
 */
@NetData
public class SysMessageSummary {
    public List<SystemMessage> items;

    public int totalUnreadCount;

    @Override
    public String toString() {
        return "SysSummaryRes{" +
                "items=" + items +
                ", totalUnreadCount=" + totalUnreadCount +
                '}';
    }
}
