/*
 * Final screen of the identity flow, reached after a successful face commit. Its only button
 * finishes the hosting RealIdentityActivity, which closes the whole flow instead of returning to
 * an earlier fragment.
 */
package app.me.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;

import app.msg.recent.BaseFragment;

public class RealIdentityFinishFragment extends BaseFragment implements View.OnClickListener {

    private RealIdentityActivity activity;
    private TextView backButton;

    public RealIdentityFinishFragment() {
    }

    public static RealIdentityFinishFragment newInstance() {
        RealIdentityFinishFragment fragment = new RealIdentityFinishFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.real_success_fragment;
    }

    private void initViews() {
        // The host must be RealIdentityActivity for this cast to succeed.
        activity = (RealIdentityActivity) getActivity();
        backButton = rootView.findViewById(R.id.verify_back_main);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void clearListeners() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.verify_back_main:
                // finish() ends the activity, so every fragment it hosts closes with it.
                activity.finish();
                break;
        }
    }
}
