package app.me.fragment;

import com.selrilin.xiaotaohong.R;

import app.msg.recent.BaseFragment;

/**
 * Shown when the certification centre is opened with status 4: certification is complete.
 */
public class CertifiedFragment extends BaseFragment {

    public static CertifiedFragment newInstance() {
        return new CertifiedFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.certified_fragment;
    }
}
