package app.chat.nim;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.selrilin.xiaotaohong.R;

import app.util.ResourceUtils;

/** The tip left where a revoked message was: "you revoked" for the user's own, "the other side revoked" otherwise. */
public class RevokeTextBuilder {
    public static String build(IMMessage message, String sender) {
        return ResourceUtils.getString(NimMessageUtil.isSelfAccount(sender) ? R.string.revoke_tip_self : R.string.revoke_tip_peer);
    }
}
