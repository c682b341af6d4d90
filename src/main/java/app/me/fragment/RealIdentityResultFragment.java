/*
 * Result screen of the identity flow that leads into face verification. When the REALTYPE argument
 * is 2, it shows a non-cancelable MaleCompleteDialog on its child fragment manager. Tapping
 * tv_update_real_center retitles the host and switches it to FaceRecognitionFragment.
 */
package app.me.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.RealIdentityActivity;

import app.msg.recent.BaseFragment;
import app.client.core.ui.widget.dialog.MaleCompleteDialog;

public class RealIdentityResultFragment extends BaseFragment implements View.OnClickListener {

    private RealIdentityActivity activity;

    private TextView titleView;

    public RealIdentityResultFragment() {
    }

    public static RealIdentityResultFragment newInstance(int type) {
        RealIdentityResultFragment fragment = new RealIdentityResultFragment();
        Bundle data = new Bundle();
        data.putInt("REALTYPE", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.real_dentity_result_fragment;
    }

    private void initViews() {
        activity = (RealIdentityActivity) getActivity();
        titleView = rootView.findViewById(R.id.tv_update_real_center);

        titleView.setOnClickListener(this);
        // The arguments exist only when the fragment is made through newInstance. Any type other
        // than 2 shows no dialog.
        int realType = getArguments().getInt("REALTYPE");
        if (realType == 2) {
            MaleCompleteDialog maleCompleteDialog = new MaleCompleteDialog();
            maleCompleteDialog.setCancelable(false);
            maleCompleteDialog.show(getChildFragmentManager(), "malerealldentityComplete");
        }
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
            case R.id.tv_update_real_center:
                // This is the same transition as the tab in GoddessCertificationCenterFragment.
                activity.setTitle(R.string.verify_authent);
                activity.switchFragment(FaceRecognitionFragment.newInstance());
                break;
        }
    }
}
