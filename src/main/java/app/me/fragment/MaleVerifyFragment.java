package app.me.fragment;

import com.selrilin.xiaotaohong.R;

/** Entry page of the certification centre for a man who has not passed face verification. */
public class MaleVerifyFragment extends FemaleVerifyFragment {

    public static MaleVerifyFragment newInstance() {
        return new MaleVerifyFragment();
    }

    @Override
    public int tipsText() {
        return R.string.male_verify_tips;
    }
}
