/*
 * Hosts a banner carousel above three tabbed pages, each a DynamicListFragment with its own feed
 * type, plus a floating button that opens the publishing screen. initViews builds the banner from
 * BannerCache, links the tab strip and ViewPager2 so that selecting either moves the other, and
 * installs StationPagerAdapter. When the cache is empty at onStart, a background thread fetches
 * banners, stores them in the cache and posts to refreshTrigger, whose observer calls
 * refreshBanner on the main thread to show them. A muted user who taps publish gets a dialog
 * instead of the publishing screen.
 */
package app.dynamic.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.PublishDynamicActivity;
import com.selrilin.xiaotaohong.widget.MovableFloatingActionButton;
import com.selrilin.xiaotaohong.widget.StressTabLayout;
import com.selrilin.xiaotaohong.widget.WebviewActivity;
import com.selrilin.xiaotaohong.widget.banner.Banner;

import app.msg.recent.BaseFragment;
import app.dynamic.viewmodel.RadioRepository;
import app.dynamic.model.BannerItem;
import app.dynamic.ui.adapter.BannerAdapter;
import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.client.core.net.response.ApiResponse;
import app.util.AppLogger;
import app.util.ClickUtils;
import app.common.widget.banner.BannerClickListener;
import app.common.widget.banner.BannerImageLoader;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;

import java.util.List;

import retrofit2.Response;

public class StationFragment extends BaseFragment implements View.OnClickListener {
    public Banner stationBanner;
    public StressTabLayout tabLayout;
    public ViewPager2 viewPager;
    public StationPagerAdapter pagerAdapter;
    public MovableFloatingActionButton publishButton;
    /**
     * Created for each view in onCreateView and only ever posted the value 1, as a signal that
     * BannerCache has been filled.
     */
    public MutableLiveData<Integer> refreshTrigger;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        refreshTrigger = new MutableLiveData<Integer>();
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_station, null);
        initViews(root);
        // A clickable root consumes taps, so they do not reach views beneath this fragment.
        root.setClickable(true);


        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log("FragmentStation onDestroyView");
        stationBanner = null;
        tabLayout = null;
        viewPager = null;
        publishButton = null;
        pagerAdapter = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The network call runs only while the cache is empty; once it is filled, later starts
        // reuse it without fetching again.
        if (BannerCache.getInstance().getBanners().size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // execute() is a blocking Retrofit call, which is why it runs on a
                        // separate thread instead of the main thread.
                        Response<ApiResponse<List<BannerItem>>> response = RadioRepository.fetchBanners().execute();
                        // Banners are cached only for HTTP 200 with a body and data present; any
                        // other response or an exception leaves the cache empty, so the next
                        // onStart tries again.
                        if (response.code() == 200 && response.body() != null && response.body().getData() != null) {
                            List<BannerItem> banners = response.body().getData();
                            BannerCache.getInstance().setBanners(banners);
                            // postValue hands the signal to the main thread, where the observer
                            // below runs refreshBanner.
                            refreshTrigger.postValue(1);
                        }
                    } catch (Exception e) {

                    }
                }
            }).start();
        }

        // The observer of an earlier start goes first, so one stays per view.
        refreshTrigger.removeObservers(getViewLifecycleOwner());
        // LiveData delivers its latest value to a newly active observer, so a value posted before
        // this call, or during an earlier start, still triggers refreshBanner.
        refreshTrigger.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                refreshBanner();
            }
        });


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the publish button has this fragment as its click listener, set in initViews.
        if (id == R.id.station_floating_add) {
            publishDynamic();
        }
    }

    public void publishDynamic() {
        // When ClickUtils.isFastClick() returns true the tap is ignored, so a quick repeat does
        // nothing.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Muted users get a message dialog whose single action only dismisses it; every other user
        // goes to PublishDynamicActivity.
        if (SessionManager.getInstance().getUserInfo().isMute()) {
            QMUIDialogBuilder<QMUIDialog.MessageDialogBuilder> builder = new QMUIDialog.MessageDialogBuilder(getContext());
            builder.setTitle("温馨提示");
            // setTitle is called through the generic builder type, so the cast back is needed to
            // reach setMessage and addAction.
            QMUIDialog.MessageDialogBuilder messageBuilder = (QMUIDialog.MessageDialogBuilder) builder;
            messageBuilder.setMessage("你已被系统禁言");
            messageBuilder.addAction(0, R.string.ok, 0, new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                }
            });
            messageBuilder.create(R.style.TextAppearance_App_Dialog_Message).show();
        } else {
            PublishDynamicActivity.start(getActivity());
        }
    }

    public void refreshBanner() {
        // Same visibility rule as initViews: show and rebind when the cache has entries, otherwise
        // hide.
        if (BannerCache.getInstance().getBanners().size() > 0) {
            stationBanner.setVisibility(View.VISIBLE);
            setBannerData(BannerCache.getInstance().getBanners());
        } else {
            stationBanner.setVisibility(View.GONE);
        }
    }

    public void initViews(View rootView) {

        stationBanner = rootView.findViewById(R.id.station_banner);
        if (BannerCache.getInstance().getBanners().size() > 0) {
            stationBanner.setVisibility(View.VISIBLE);
            setBannerData(BannerCache.getInstance().getBanners());
        } else {
            stationBanner.setVisibility(View.GONE);
        }


        publishButton = rootView.findViewById(R.id.station_floating_add);
        publishButton.setOnClickListener(this);

        tabLayout = rootView.findViewById(R.id.station_tab_layout);
        // Tab positions 0, 1 and 2 match StationPagerAdapter's pages, and the first tab starts
        // selected.
        tabLayout.addTab("推荐", 0, true);
        tabLayout.addTab("同城", 1, false);
        tabLayout.addTab("关注", 2, false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Together with the page callback below, this keeps tab and page in step in both
                // directions.
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        pagerAdapter = new StationPagerAdapter(this);
        viewPager = rootView.findViewById(R.id.view_pager2);
        // These calls stop the pager from saving and restoring its own view state with the
        // hierarchy.
        viewPager.setSaveEnabled(false);
        viewPager.setSaveFromParentEnabled(false);
        viewPager.setAddStatesFromChildren(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // getTabAt finds a tab for every page because three tabs were added and
                // getItemCount() returns 3.
                tabLayout.getTabAt(position).select();
            }
        });

    }

    public final void setBannerData(List<BannerItem> banners) {

        // Each call sets a new BannerAdapter over the given list and restarts the carousel; it is
        // called from initViews and refreshBanner.
        Banner banner = stationBanner.setAdapter(new BannerAdapter(banners, this));
        banner.setImageLoader(new BannerImageLoader(getContext()));
        banner.setCornerRadius(8.0F);
        banner.start();


        stationBanner.setOnBannerClickListener(new BannerClickListener<BannerItem>() {
            @Override
            public void onBannerClick(BannerItem item, int position) {
                // Opens the item's href in WebviewActivity; the position is not used.
                WebviewActivity.start(getContext(), item.getHrefUrl(), null);
            }
        });

    }

    /**
     * Constructed with the fragment, so its pages live in StationFragment's child fragment manager
     * and follow its lifecycle.
     */
    public class StationPagerAdapter extends FragmentStateAdapter {
        public StationPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Page 1 shows type 2, page 2 type 3, and page 0 or any other index type 1, the only
            // one of these that reloads on the release event.
            if (position == 1) {
                return DynamicListFragment.newInstance(2);
            }else if(position==2){
                return DynamicListFragment.newInstance(3);
            } else {
                return DynamicListFragment.newInstance(1);
            }
        }

        //total page
        @Override
        public int getItemCount() {
            // Must match the three tabs added in initViews.
            return 3;
        }
    }
}
