/*
 * Lets an activity's top-level fragments take a back press; a false result means no fragment used
 * it.
 */
package app.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.msg.recent.BaseFragment;

/** Offers a back press to the screen's visible fragments, topmost first. */
public class BackPressHelper {

    /** True when a visible BaseFragment used the press. */
    public static boolean handleBackPressed(Activity activity) {
        // A plain Activity has no support fragment manager, so nothing here can take the press.
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // getFragments lists fragments in the order they were added, so walking backwards asks the
        // newest first; child fragments are never asked.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public static boolean handleBack(Activity activity) {
        return handleBackPressed(activity);
    }
}
