package app.shared.core.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

/** Covers the screen after a failed request; a tap asks the screen to try again. */
public class RetryView extends TextView {

    public interface RetryCallBack {
        void onRetry(RetryView retryView);
    }

    public RetryView(Context context) {
        super(context);
        setText(R.string.network_retry);
        setGravity(Gravity.CENTER);
        setBackgroundResource(android.R.color.white);
    }

    public void setRetryCallBack(RetryCallBack callBack) {
        setOnClickListener(v -> callBack.onRetry(this));
    }
}
