package app.user.model;

/** The answer to an unlock of another user's social id / private chat. */
public interface UnbanCallback {
    void onUnbanFailed(String message);

    void onUnbanSuccess(int code, UnbanChatResponse response);
}
