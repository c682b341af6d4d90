/*
 * The home tab fragment picks the gender to list from the signed-in user and drives a ViewPager2
 * of user-list pages through ParkPageAdapter. It titles the tabs from the adapter's list type at
 * each position, and a gender toggle and a nearest checkbox reconfigure that adapter. A nickname
 * search fetches one page of results into a separate RecyclerView, which replaces the pager until
 * an empty search. Tapping a result either follows or unfollows that user or opens their detail.
 */
package app.user.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.hwangjr.rxbus.RxBus;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;

import app.adapter.UserFullInfoAdapter;
import app.api.repository.ApiRepository;
import app.client.core.session.SessionManager;
import app.core.common.util.ToastUtils;
import app.msg.recent.BaseFragment;
import app.net.data.SearchParm;
import app.net.data.UserFullInfo;
import app.net.data.UserInfo;
import app.park.adapter.ParkPageAdapter;
import app.user.model.UserListType;
import app.user.repo.UserRepository;

/**
 * The park (home tab): the user lists of the listed gender (at first the opposite of the signed-in
 * user's) on two pages, a switch of that gender, a "nearest first" filter, and a nickname search
 * whose results stand in for the pages until the search is emptied.
 */
public class HomeTabFragment extends BaseFragment {
    public ParkPageAdapter pageAdapter;
    /**
     * The listed gender, 1 or 2; the toggle flips it and the search request sends it.
     */
    public int gender;
    private ViewPager2 pager;
    private RecyclerView searchList;
    private UserFullInfoAdapter searchAdapter;
    private ApiRepository repository;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UserInfo me = SessionManager.getInstance().getUserInfo();
        // A signed-in user of gender 1 gets 2; anyone else, including no session, gets 1.
        gender = me != null && me.getGender() == 1 ? 2 : 1;
        repository = new ViewModelProvider(this).get(ApiRepository.class);

        pager = view.findViewById(R.id.park_pager);
        pageAdapter = new ParkPageAdapter(this, gender, 0, false);
        pager.setAdapter(pageAdapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                pageAdapter.setPrimaryPosition(position);
            }
        });
        TabLayout tabs = view.findViewById(R.id.park_tabs);
        // Each tab's title comes from tabTitle, which asks the adapter for the list type at that
        // position.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(tabTitle(position))).attach();

        TextView genderButton = view.findViewById(R.id.park_gender);
        genderButton.setText(gender == 2 ? R.string.park_women : R.string.park_men);
        genderButton.setOnClickListener(v -> {
            // Toggles between 1 and 2 and updates the label before handing the new gender to the
            // adapter.
            gender = gender == 2 ? 1 : 2;
            genderButton.setText(gender == 2 ? R.string.park_women : R.string.park_men);
            pageAdapter.setGender(gender);
        });
        CheckBox nearest = view.findViewById(R.id.park_nearest);
        nearest.setOnCheckedChangeListener((button, checked) -> pageAdapter.setFilterFlag(checked));

        searchList = view.findViewById(R.id.search_list);
        searchList.setLayoutManager(new LinearLayoutManager(getContext()));
        searchAdapter = new UserFullInfoAdapter(this::onSearchItemClick);
        searchList.setAdapter(searchAdapter);
        EditText search = view.findViewById(R.id.et_search);
        search.setOnEditorActionListener((v, actionId, event) -> {
            // Any editor action, not only search, starts a search with the trimmed text; returning
            // true consumes the action.
            search(v.getText().toString().trim());
            return true;
        });
    }

    public String tabTitle(int position) {
        // Any type other than VIP or goddess falls back to the city title.
        UserListType type = pageAdapter.getUserListType(position, pageAdapter.gender);
        if (type == UserListType.USER_LIST_TYPE_VIP) return getString(R.string.park_tab_vip);
        if (type == UserListType.USER_LIST_TYPE_GODDESS) return getString(R.string.park_tab_goddess);
        return getString(R.string.park_tab_city);
    }

    /** Lists the users of the listed gender whose nickname holds the keyword; an empty keyword shows the pages again. */
    public void search(String keyword) {
        // An empty keyword (whitespace-only input, once the caller has trimmed it) hides the
        // results and shows the pages again without sending a request.
        if (TextUtils.isEmpty(keyword)) {
            showSearch(false);
            return;
        }
        SearchParm param = new SearchParm();
        param.type = UserListType.USER_LIST_TYPE_NIKENAME_QUERY.getValue();
        param.keyword = keyword;
        param.gender = gender;
        // Only the first page of results is requested, and search results are not paged here.
        param.pn = 1;
        param.locationInfo = SessionManager.getInstance().getLocationInfo();
        repository.searchUsers(SessionManager.getInstance().getToken(), param).observe(getViewLifecycleOwner(), response -> {
            if (response.code == 200) {
                // Results replace the previous list, and the list is shown even when empty, with a
                // toast in that case.
                searchAdapter.setItems(response.data);
                showSearch(true);
                if (searchAdapter.getItemCount() == 0) ToastUtils.show(R.string.search_no_user);
            } else if (response.code == 4000302 || response.code == 4000353) {
                navigateToLogin();
            } else {
                ToastUtils.show(response.message);
            }
        });
    }

    private void showSearch(boolean show) {
        searchList.setVisibility(show ? View.VISIBLE : View.GONE);
        pager.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** id 1: follow or unfollow the row's user; else open the user's detail. */
    private void onSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative position means the row is gone, so nothing happens.
        if (position < 0) return;
        UserFullInfo user = searchAdapter.getItem(position);
        if (id != 1) {
            DetailActivity.start(requireActivity(), user.id);
            return;
        }
        // The new state is computed up front but stored on the item only on success, so a failed
        // call leaves the row unchanged.
        boolean favorite = !user.favorite;
        new UserRepository().setFavorite(favorite, user.id).observe(getViewLifecycleOwner(), response -> {
            if (response.code == 200) {
                user.favorite = favorite;
                searchAdapter.notifyItemChanged(position);
                // The id is boxed as a Long, the same type that UserDetailFragment posts for these
                // events.
                RxBus.get().post(favorite ? "EVENT_FAVORITE_ADD" : "EVENT_FAVORITE_CANCLE", (long) user.id);
            } else {
                ToastUtils.show(response.message);
            }
        });
    }
}
