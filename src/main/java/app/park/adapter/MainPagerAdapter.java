/*
 * Supplies the four top-level tab fragments for a ViewPager2 and lets callers look up a tab's live
 * fragment. The fragments live in the activity's support FragmentManager, which is where
 * findFragmentAt searches. The lookup returns null until the pager has created that page.
 */
package app.park.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.client.core.session.BannerCache;
import app.dynamic.ui.DynamicFragment;
import app.dynamic.ui.StationFragment;
import app.me.fragment.MeFragment;
import app.msg.recent.MessageTabFragment;
import app.user.detail.HomeTabFragment;

import androidx.fragment.app.FragmentActivity;

public class MainPagerAdapter extends FragmentStateAdapter {
    public FragmentManager fragmentManager;

    /**
     * This keeps the same manager that FragmentStateAdapter uses for an activity host, so tag
     * lookups see the pager's own fragments.
     */
    public MainPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
        fragmentManager = activity.getSupportFragmentManager();
    }

    public Fragment findFragmentAt(int position){
        if(fragmentManager != null){
            // ViewPager2 tags its fragments "f" + position
            Fragment fragment = fragmentManager.findFragmentByTag("f" + position);
            return fragment;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if(position == 0){
            return new HomeTabFragment();
        }else if(position == 1){
            // The banner flag is read only when this page's fragment is first created. A fragment
            // the pager already holds or has restored is not swapped if the flag changes later.
            if(BannerCache.getInstance().isEnabled()){
                return new DynamicFragment();
            }else{
                return new StationFragment();
            }
        }else if(position == 2){
            return new MessageTabFragment();
        }else if(position == 3){
            return new MeFragment();
        }
        return null;
    }

}
