/*
 * Shows a banner above a three-tab pager of DynamicListFragment pages, with a publish button that
 * is blocked for muted users. onCreateView creates the tabSelection LiveData and builds the views,
 * showing the banner only if BannerCache already holds items. onStart fetches banners on a worker
 * thread when the cache is empty, stores them, then posts to tabSelection; the observer registered
 * in onStart calls refreshBanner on the main thread. Tab and pager listeners keep the selected tab
 * and the current page in step, and onDestroyView drops the view references and the LiveData.
 */
package app.dynamic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.PublishDynamicActivity;
import com.selrilin.xiaotaohong.widget.StressTabLayout;
import com.selrilin.xiaotaohong.widget.WebviewActivity;
import com.selrilin.xiaotaohong.widget.banner.Banner;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;

import retrofit2.Response;

import app.msg.recent.BaseFragment;
import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.client.core.net.response.ApiResponse;
import app.util.AppLogger;
import app.common.widget.banner.BannerClickListener;
import app.common.widget.banner.BannerImageLoader;
import app.dynamic.model.BannerItem;
import app.dynamic.ui.adapter.BannerAdapter;
import app.dynamic.viewmodel.RadioRepository;

public class DynamicFragment extends BaseFragment implements View.OnClickListener {

    public ViewPager2 viewPager;
    public StressTabLayout tabLayout;
    public TextView publishButton;
    public Banner bannerView;
    /**
     * Used only as a signal that the banner cache has been filled; the posted value itself is
     * never read.
     */
    public MutableLiveData<Integer> tabSelection;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_publish_day) {
            // A muted user gets an explanatory dialog instead of the publish screen.
            if (SessionManager.getInstance().getUserInfo().isMute()) {
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getContext());
                builder.setTitle(R.string.tips).setMessage(R.string.tips_user_mute).addAction(0, R.string.i_know, 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog).show();
            } else {
                PublishDynamicActivity.start(getActivity());
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.log("FragmentDynamic onCreateView");
        // Created per view because onDestroyView nulls it, and onStart observes it, so it must
        // exist before onStart runs.
        tabSelection = new MutableLiveData<>();

        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against a container.
        View baseView = LayoutInflater.from(getActivity()).inflate(R.layout.fg_dynamic_page, null);
        initViews(baseView);
        // A clickable root consumes touches on its empty areas, so they do not fall through to
        // views behind this fragment.
        baseView.setClickable(true);
        return baseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log("FragmentDynamic onDestroyView");
        tabLayout = null;
        viewPager = null;
        tabSelection = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The network is used only while the cache is empty; once filled, later starts and new
        // views show the cached banners directly.
        if (BannerCache.getInstance().getBanners().size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Retrofit's execute() blocks until the response arrives, which is why
                        // this runs on its own thread.
                        Response<ApiResponse<List<BannerItem>>> response = RadioRepository.fetchBanners().execute();
                        // The cache is updated only for HTTP 200 with a body and non-null data;
                        // any other outcome leaves the banner as initViews set it.
                        if (response.code() == 200 && response.body() != null && response.body().getData() != null) {
                            List<BannerItem> items = response.body().getData();
                            BannerCache.getInstance().setBanners(items);
                            // postValue hands the change to the main thread, where the observer
                            // below refreshes the banner.
                            tabSelection.postValue(1);
                        }
                    } catch (Exception ex) {
                        // a failed request leaves the banner hidden
                    }
                }
            }).start();
        }

        // The observer is bound to the view lifecycle, so it is removed with the view. Because
        // postValue runs later on the main thread, this registration is in place before the
        // worker's value arrives.
        tabSelection.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                refreshBanner();
            }
        });
    }

    /**
     * Sets banner visibility from the cache at creation time, then creates three tabs whose
     * indices match pager positions 0 to 2 and wires the tabs and pager to each other.
     */
    public void initViews(View view) {
        bannerView = view.findViewById(R.id.banner_dynamic);
        if (BannerCache.getInstance().getBanners().size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            showBanners(BannerCache.getInstance().getBanners());
        } else {
            bannerView.setVisibility(View.GONE);
        }

        publishButton = view.findViewById(R.id.tv_publish_day);
        tabLayout = view.findViewById(R.id.tab_me);
        viewPager = view.findViewById(R.id.view_pager_day);

        tabLayout.addTab("推荐", 0, true);
        tabLayout.addTab("同城", 1, false);
        tabLayout.addTab("关注", 2, false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The page callback below selects the matching tab in return; re-selecting the
                // current tab only reaches the empty onTabReselected.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        publishButton.setOnClickListener(this);

        // Passing this fragment makes the page fragments children of it, tied to its child
        // fragment manager and lifecycle.
        DynamicPagerAdapter pagerAdapter = new DynamicPagerAdapter(this);
        // With saving disabled, the pager's current item and page fragment states are not restored
        // after recreation, so it starts again on page 0.
        viewPager.setSaveEnabled(false);
        viewPager.setSaveFromParentEnabled(false);
        viewPager.setAddStatesFromChildren(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.getTabAt(position).select();
            }
        });
    }

    /**
     * Installs a new BannerAdapter on every call, so calling it again replaces the items shown.
     * The loop time is set to 3000 and the scroll time to 1000.
     */
    public final void showBanners(List<BannerItem> items) {
        Banner banner = bannerView.setAdapter(new BannerAdapter(items, this));
        banner.setImageLoader(new BannerImageLoader(getContext()));
        banner.setBannerRound(8.0F);
        banner.start();
        bannerView.setLoopTime(3000L);
        bannerView.setScrollTime(1000);

        bannerView.setOnBannerListener(new BannerClickListener<BannerItem>() {
            @Override
            public void onBannerClick(BannerItem item, int index) {
                // Items with an empty link are shown but do nothing when tapped.
                if (!item.getHrefUrl().isEmpty()) {
                    WebviewActivity.start(getContext(), item.getHrefUrl(), null);
                }
            }
        });
    }

    /**
     * Repeats the visibility check from initViews; it runs when tabSelection changes after the
     * fetch.
     */
    public void refreshBanner() {
        if (BannerCache.getInstance().getBanners().size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            showBanners(BannerCache.getInstance().getBanners());
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each pager position to a list type: position 0 gives 1, 1 gives 2 and 2 gives 3. Any
     * other position would also give 1, but getItemCount limits positions to 0 through 2.
     */
    public class DynamicPagerAdapter extends FragmentStateAdapter {
        public DynamicPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            if (position == 1) {
                return DynamicListFragment.newInstance(2);
            } else if (position == 2) {
                return DynamicListFragment.newInstance(3);
            } else {
                return DynamicListFragment.newInstance(1);
            }
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

}
