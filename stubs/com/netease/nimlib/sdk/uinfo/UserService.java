/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's UserService is an interface obtained from NIMClient.getService; this stub is a plain
 * class whose calls read and write the users map of LocalImServer.get() instead of reaching a
 * server.
 */
public class UserService {
    /** The profiles the service holds for these accounts (accounts that never set one are left out). */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = LocalImServer.get().users.get(account);
            if (info != null) {
                result.add(info);
            }
        }
        return InvocationFuture.success(result);
    }

    public NimUserInfo getUserInfo(String account) {
        return LocalImServer.get().users.get(account);
    }

    /** Sets the signed-in account's own profile fields. */
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        LocalImServer server = LocalImServer.get();
        if (server.account == null) {
            return InvocationFuture.failed(1000);
        }
        NimUserInfo info = server.users.get(server.account);
        if (info == null) {
            info = new NimUserInfo(server.account);
            server.users.put(server.account, info);
        }
        for (Map.Entry<UserInfoFieldEnum, Object> field : fields.entrySet()) {
            if (field.getKey() == UserInfoFieldEnum.Name) {
                info.name = (String) field.getValue();
            } else if (field.getKey() == UserInfoFieldEnum.AVATAR) {
                info.avatar = (String) field.getValue();
            } else {
                info.gender = (GenderEnum) field.getValue();
            }
        }
        return InvocationFuture.success(null);
    }
}
