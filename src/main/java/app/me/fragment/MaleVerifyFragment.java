package app.me.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;

import app.msg.recent.BaseFragment;

/**
 * Entry page of the certification centre for a man who has not passed face verification. Its
 * button opens the photo step.
 */
public class MaleVerifyFragment extends BaseFragment implements View.OnClickListener {

    public static MaleVerifyFragment newInstance() {
        return new MaleVerifyFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.verify_start_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) rootView.findViewById(R.id.verify_start_text)).setText(R.string.male_verify_tips);
        rootView.findViewById(R.id.verify_start_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ((RealIdentityActivity) getActivity()).switchFragment(UploadImageFragment.newInstance());
    }
}
