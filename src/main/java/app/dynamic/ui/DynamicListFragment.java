/*
 * Shows one paged feed of DynamicItem entries in a RecyclerView, chosen by an integer type that
 * newInstance stores in the arguments and onCreateView passes to the DynamicViewModel factory.
 * onCreateView reads the type, builds the view model and finds the views through initViews.
 * onViewCreated then wires the adapter, scroll listener, swipe refresh and load-state observer,
 * and onResume feeds each PagedList from the view model into the adapter. RxBus events for burned
 * media and newly released items reach the fragment between onCreateView, where it registers, and
 * onDestroyView, where it unregisters and drops its view references. Pull-to-refresh and the
 * release event both clear the adapter and call viewModel.refresh().
 */
package app.dynamic.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.MovableFloatingActionButton;
import com.selrilin.xiaotaohong.widget.SmoothScrollLayoutManager;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import app.msg.recent.BaseFragment;
import app.dynamic.viewmodel.DynamicViewModel;
import app.dynamic.model.DynamicImage;
import app.dynamic.model.DynamicItem;
import app.dynamic.ui.adapter.DynamicListAdapter;
import app.net.core.LoadState;
import app.util.AppLogger;
import app.core.common.util.ToastUtils;

import java.util.List;

/**
 * Fields are filled in onCreateView and onViewCreated and set to null in onDestroyView, so they
 * can be used only while the view exists.
 */
public class DynamicListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public DynamicListAdapter adapter;
    public DynamicViewModel viewModel;

    public ViewGroup progressContainer;
    public ViewGroup emptyContainer;
    /**
     * Feed selector handed to the view model factory; it stays 1 when no arguments are set.
     * StationPagerAdapter passes 1, 2 or 3, and onEventReleaseNewDynamic reloads only when it is
     * below 2.
     */
    public int type = 1;
    public MovableFloatingActionButton backToTopButton;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.log("FragmentDynamic onCreateView");

        // Bundle.getInt returns 0 for a missing key, so a non-null bundle without "type" yields
        // type 0 rather than the field's default of 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }

        // The provider is scoped to this fragment, so the same view model survives view recreation
        // and configuration changes, and the factory receives type only when the model is first
        // created.
        viewModel = new ViewModelProvider(this, new DynamicViewModel.DynamicViewModelFactory(type))
                .get(DynamicViewModel.class);
        // Paired with unregister in onDestroyView; the subscriber methods below use adapter and
        // viewModel, which exist only in that window.
        RxBus.get().register(this);

        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dynamic_list, null);
        // initViews must run here, before onViewCreated, because onViewCreated uses the
        // recyclerView and swipeRefreshLayout found by it.
        initViews(root);
        // A clickable root consumes taps, so they do not fall through to views beneath this
        // fragment.
        root.setClickable(true);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log("FragmentDynamic onDestroyView");
        // Unregistering here keeps bus events from reaching this fragment once its adapter and
        // view model are nulled below.
        RxBus.get().unregister(this);
        swipeRefreshLayout = null;
        recyclerView = null;
        adapter = null;
        viewModel = null;
        progressContainer = null;
        emptyContainer = null;
    }

    @Subscribe(tags = {@Tag("EVENT_STATION_MEDIA_BURN")})
    public void onEventMediaBurned(Pair<Long, Integer> data) {
        AppLogger.log("onEventMediaBurned --- stationid:" + String.valueOf(data.first) + "mediaid:" + String.valueOf(data.second));
        try {
            if (adapter == null) {
                return;
            }

            // Scans the current list for the first item whose id equals data.first, flags the
            // first of its images whose id equals data.second as fired, then redraws that row. For
            // data (42, 7) with item 42 at index 3, image 7 is flagged and notifyItemChanged(3)
            // runs; if no image matches, row 3 is still redrawn, and if no item matches nothing is
            // redrawn.
            int posIndex = -1;
            PagedList<DynamicItem> list = adapter.getCurrentList();
            for (int i = 0; i < list.size(); i++) {
                DynamicItem item = list.get(i);
                // data.first is unboxed with longValue(), so the comparison is numeric rather than
                // a comparison of Long references.
                if (item.getId() != data.first.longValue()) {
                    continue;
                }
                List<DynamicImage> images = item.getDynamicImageVos();
                if (images != null && images.size() > 0) {
                    for (DynamicImage image: images) {
                        if (image.getId() == data.second.intValue()) {
                           image.setFired(true);
                           break;
                        }
                    }
                }
                posIndex = i;
                break;
            }
            if ( posIndex >= 0) {
                adapter.notifyItemChanged(posIndex);
            }

        } catch (Exception e) {
            // Any exception during the scan is only logged, and the event is dropped.
            AppLogger.log("FragmentDynamic onEventMediaBurned occur excption:" + e.toString());
        }
    }

    @Subscribe(tags = {@Tag("EVENT_RELEASE_NEW_DYNAMIC")})
    public void onEventReleaseNewDynamic(Boolean state) {
        try {
            // Only types below 2 reload on this event; types 2 and 3 keep their lists. The list is
            // cleared first, so the adapter shows nothing until the refreshed PagedList arrives
            // through the onResume observer.
            if (type < 2) {
                adapter.submitList(null);
                viewModel.refresh();
            }
        } catch (Exception e) {
            AppLogger.log("FragmentDynamic onEventReleaseNewDynamic occur excption:" + e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log("FragmentDynamic onResume");

        // getPagedList may return null, in which case no observer is attached and the adapter
        // stays empty.
        LiveData<PagedList<DynamicItem>> articles = viewModel.getPagedList();
        if (articles == null) {
            return;
        }

        // The observer is bound to the view lifecycle, so it is removed when the view is
        // destroyed.
        articles.observe(getViewLifecycleOwner(), new Observer<PagedList<DynamicItem>>() {
            @Override
            public void onChanged(PagedList<DynamicItem> articles) {
                // The list counts as empty only when size(), getLoadedCount() and getPositionOffset() are all 0. A null list
                // takes the else branch and clears the adapter without showing the empty view.
                if (articles != null && articles.size() == 0 && articles.getLoadedCount() == 0 && articles.getPositionOffset() == 0) {
                    adapter.submitList(null);
                    emptyContainer.setVisibility(View.VISIBLE);
                    TextView emptyText = emptyContainer.findViewById(R.id.empty_text);
                    emptyText.setText("暂时没有数据");
                } else {
                    emptyContainer.setVisibility(View.GONE);
                    adapter.submitList(articles);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new adapter is built for every view, since onDestroyView drops the old one.
        adapter = new DynamicListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(getActivity());
        // This SmoothScrollLayoutManager replaces the LinearLayoutManager set on the line above;
        // the scroll listener below casts whichever manager is current to LinearLayoutManager.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // position is the adapter index of the first row on screen; the cast expects the
                // layout manager in use to be a LinearLayoutManager.
                int position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // When scrolling stops, the back-to-top button shows unless row 0 is first on
                // screen; dragging hides it, and settling after a fling leaves it as it was. For
                // example, stopping with row 5 first shows the button, and stopping at row 0 hides
                // it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (position == 0) {
                        backToTopButton.setVisibility(View.GONE);
                    } else {
                        backToTopButton.setVisibility(View.VISIBLE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    backToTopButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before refresh() drops the old rows at once; the new PagedList reaches
                // the adapter through the onResume observer.
                adapter.submitList(null);
                viewModel.refresh();
            }
        });

        // Load status drives only the progress container and toasts; the empty view is handled by
        // the PagedList observer in onResume.
        viewModel.state.observe(getViewLifecycleOwner(), new Observer<LoadState>() {
            @Override
            public void onChanged(LoadState state) {
                // Every load state, whatever its status, stops the spinner while it is refreshing.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (state.getStatus() == LoadState.LoadStatus.FAILED) {
                    AppLogger.log("load error");
                    hideEmptyView();
                    // A failure with code 4000302 also calls refreshData() from BaseFragment.
                    if (state.getCode() == 4000302) {
                        refreshData();
                    }
                } else if (state.getStatus() == LoadState.LoadStatus.RUNNING){
                    AppLogger.log("begin loading query trend");
                    // showEmptyView makes progressContainer visible; the other handled statuses
                    // hide it through hideEmptyView.
                    showEmptyView();
                } else if (state.getStatus() == LoadState.LoadStatus.SUCCESS) {
                    AppLogger.log(" query dynamic info SUCCESS");
                    hideEmptyView();
                } else if(state.getStatus() == LoadState.LoadStatus.NET_INTERRUPT) {
                    AppLogger.log(" query dynamic info occur exception");
                    hideEmptyView();
                    // Only NET_INTERRUPT shows a toast; FAILED is logged without one.
                    ToastUtils.makeToast(getContext(), R.string.request_fail,ToastUtils.ToastIconType.ICONTYPE_INFO).show();
                }
            }
        });
    }

    /**
     * Storing the type in the arguments lets it survive recreation of the fragment by the system;
     * onCreateView reads it back.
     */
    public static DynamicListFragment newInstance(int type) {
        DynamicListFragment fragment = new DynamicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return  fragment;
    }

    /**
     * Both helpers toggle progressContainer and do nothing once onDestroyView has nulled it.
     */
    public final void hideEmptyView() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    public final void showEmptyView() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }

    }

    public void initViews(View rootView) {

        swipeRefreshLayout = rootView.findViewById(R.id.fragment_dynamiclist_swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.fragment_dynamiclist_recycler_view);
        progressContainer = rootView.findViewById(R.id.fragment_dynamiclist_progress_container);
        emptyContainer = rootView.findViewById(R.id.fragment_dynamiclist_no_media_container);
        backToTopButton = rootView.findViewById(R.id.float_back_to_top);
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the recyclerView field at click time, which initViews has just set for
                // this view.
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }
}
