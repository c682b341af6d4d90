package app.client.core.service.share;

import android.app.Activity;

/** Receives the outcome of a share started through ShareManager. */
public interface ShareCallback {
    Activity getActivity();

    void onShareSuccess(int shareType);

    void onShareError(int shareType, String message);

    void onShareCancel(int shareType, String message);
}
