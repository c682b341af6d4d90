/*
 * Lets the user pick a gender and moves on to PerfectInfoFragment with it. All three buttons share
 * onClick: the two choices set gender and the selected state, and next either shows a toast while
 * gender is still 0 or replaces the container with the profile step.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selrilin.xiaotaohong.R;

import app.core.common.util.ToastUtils;

/**
 * First profile step after sign-up: pick the gender (1 male, 2 female), then go on to the
 * profile step (tag "fragment_perfect") in the same container.
 */
public class SexFragment extends Fragment implements View.OnClickListener {

    private View maleView;
    private View femaleView;
    /**
     * 0 means no choice yet; 1 and 2 are the only values onClick assigns.
     */
    private int gender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_perfect_sex, container, false);
        maleView = root.findViewById(R.id.sex_male);
        femaleView = root.findViewById(R.id.sex_female);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        root.findViewById(R.id.sex_next).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sex_male || id == R.id.sex_female) {
            // Setting both selected states each time means at most one choice shows as selected.
            gender = id == R.id.sex_male ? 1 : 2;
            maleView.setSelected(gender == 1);
            femaleView.setSelected(gender == 2);
        } else if (gender == 0) {
            ToastUtils.showToast("请选择男女");
        } else {
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, PerfectInfoFragment.newInstance(gender), "fragment_perfect")
                    .commit();
        }
    }
}
