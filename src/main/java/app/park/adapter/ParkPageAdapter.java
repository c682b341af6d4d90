/*
 * Drives a pager of user lists that share one gender and filter state. The constructor builds a
 * UserListFragment per slot, with FilterParams from getUserListType. After that, each setter
 * stores its value and calls notifyAttrChange. That method rebuilds the params for each shown
 * page, pushes them into the fragment, and refreshes only the page at primaryPosition. Callers
 * must keep primaryPosition in step with the pager through setPrimaryPosition, or the wrong page
 * reloads.
 */
package app.park.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.user.detail.UserListFragment;

import app.user.model.FilterParams;
import app.user.model.UserListType;

import app.util.AppLogger;

import java.util.ArrayList;

/**
 * Pages of UserListFragment. The fragments are built once and reused (or, after the host is
 * recreated, the ones the pager restored), so filter changes are pushed into existing pages
 * instead of recreating them.
 */
public class ParkPageAdapter extends FragmentStateAdapter {
    public int gender;
    public int filterValue;
    public boolean filterFlag;

    /**
     * Defaults to 0, so until setPrimaryPosition is called, the first page is the one that
     * refreshes on a filter change.
     */
    public int primaryPosition;

    public ArrayList<UserListFragment> fragments;
    public Fragment host;


    public ParkPageAdapter(Fragment fragment, int genderType, int filterValue, boolean filterFlag) {
        super(fragment);
        host = fragment;

        this.gender = genderType;
        this.filterValue = filterValue;
        this.filterFlag = filterFlag;
        // Three fragments are prepared, each with its own FilterParams. The pager asks
        // createFragment only for positions below getItemCount.
        fragments = new ArrayList<>(3);
        for(int i = 0; i < 3;i++){
            FilterParams params = new FilterParams();
            params.setGender(genderType);

            params.setFilterValue(filterValue);
            params.setFilterFlag(filterFlag);
            params.setUserListType(getUserListType(i,genderType));

            UserListFragment userListFragment = new UserListFragment();
            userListFragment.updateFilter(params);
            fragments.add(userListFragment);
        }
    }

    /**
     * Maps page and gender to a list type. Gender 1 gives CITY_CHECK then VIP, and any other
     * gender gives CITY_CHECK then GODDESS for pages 1 and 2. For example, gender 1 at position 2
     * falls through to USER_LIST_TYPE_NONE.
     */
    public final UserListType getUserListType(int position,int gender){
        AppLogger.log("ParkPageAdapter getTypt position:"+position+"gender:"+ gender);

        if(gender == 1){
            if(position == 0){
                return UserListType.USER_LIST_TYPE_CITY_CHECK;
            }else if(position == 1){
                return UserListType.USER_LIST_TYPE_VIP;
            }
        }else{
            if(position == 0){
                return UserListType.USER_LIST_TYPE_CITY_CHECK;
            }
            else if(position == 1){
                return UserListType.USER_LIST_TYPE_GODDESS;
            }
            else if(position == 2){
                return UserListType.USER_LIST_TYPE_GODDESS;
            }
        }
        return UserListType.USER_LIST_TYPE_NONE;
    }

    public void setGender(int gender){
        this.gender = gender;
        // Filters are pushed into the pages before notifyDataSetChanged, so the pages already hold
        // the new gender when the pager re-checks them.
        notifyAttrChange();
        notifyDataSetChanged();
    }

    public final void notifyAttrChange(){
        AppLogger.log("ParkPageAdapter ---- notifyAttrChange mPrimaryItemPosition:"+primaryPosition);
        for(int i = 0; i < getItemCount();i++){
            // After the host is recreated the pager shows the pages it restored (tagged "f" + id),
            // not the ones built here, so those take the filters.
            Fragment shown = host.getChildFragmentManager().findFragmentByTag("f" + getItemId(i));
            if (shown instanceof UserListFragment) fragments.set(i, (UserListFragment) shown);
            // A fresh FilterParams is built for each page, so no two pages share one params
            // object.
            FilterParams params = new FilterParams();
            params.setGender(gender);
            params.setFilterValue(filterValue);
            params.setFilterFlag(filterFlag);
            params.setUserListType(getUserListType(i,gender));

            // Only the page at primaryPosition reloads now. The others only store the params
            // through applyFilter.
            if(i == this.primaryPosition){
                AppLogger.log("ParkPageAdapter ---- notifyAttrChange--a");
                fragments.get(i).applyFilterAndRefresh(params);
            }else{
                AppLogger.log("ParkPageAdapter ---- notifyAttrChange--b");
                fragments.get(i).applyFilter(params);
            }
        }
    }

    public void refresh(){
        // Re-pushes the current gender and filter values unchanged, which refreshes the primary
        // page.
        notifyAttrChange();;
    }


    @Override
    public int getItemCount() {
        if(this.gender == 2){
        }
        return 2;
    }

    @Override
    public Fragment createFragment(int position) {
        return this.fragments.get(position);
    }

    public void setPrimaryPosition(int position) {
        this.primaryPosition = position;
    }


    /**
     * cancel is stored as filterFlag, and both values go out in one notifyAttrChange.
     */
    public void setFilter(int filter,boolean cancel){
        this.filterValue = filter;
        this.filterFlag = cancel;
        notifyAttrChange();
    }
    public void setFilterFlag(boolean flag){
        this.filterFlag =  flag;
        notifyAttrChange();
    }
}
