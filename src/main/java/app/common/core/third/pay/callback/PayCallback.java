package app.common.core.third.pay.callback;

import app.net.data.PayResult;

/**
 * The outcome of a payment started through WalletPresenter, on the main thread. Only a
 * reported success lets the screen ask the server (pay/after) whether the order is paid.
 */
public interface PayCallback {
    void onPayResult(PayResult payResult, String errorMsg, boolean success);
}
