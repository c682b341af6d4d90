package app.me.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;

import app.msg.recent.BaseFragment;

/**
 * Entry page of the certification centre for a woman who has not passed face verification. Its
 * button opens the photo step.
 */
public class FemaleVerifyFragment extends BaseFragment implements View.OnClickListener {

    public static FemaleVerifyFragment newInstance() {
        return new FemaleVerifyFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.verify_start_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) rootView.findViewById(R.id.verify_start_text)).setText(tipsText());
        rootView.findViewById(R.id.verify_start_button).setOnClickListener(this);
    }

    /** The page's words: the women's tips here, the men's in MaleVerifyFragment. */
    public int tipsText() {
        return R.string.female_verify_tips;
    }

    @Override
    public void onClick(View v) {
        ((RealIdentityActivity) getActivity()).switchFragment(UploadImageFragment.newInstance());
    }
}
