package app.me.fragment;

import android.os.Bundle;
import android.view.View;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;

import app.msg.recent.BaseFragment;
import app.net.data.IdentityVerifyInfo;

/**
 * Step after the photo upload: the photo was accepted (its verify info is kept by the activity),
 * and the button goes on to face recognition.
 */
public class IdentityInfoFragment extends BaseFragment implements View.OnClickListener {

    public static IdentityInfoFragment newInstance(IdentityVerifyInfo info) {
        return new IdentityInfoFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.identity_info_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView.findViewById(R.id.identity_info_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        RealIdentityActivity activity = (RealIdentityActivity) getActivity();
        activity.setTitle(R.string.verify_authent);
        activity.switchFragment(FaceRecognitionFragment.newInstance());
    }
}
