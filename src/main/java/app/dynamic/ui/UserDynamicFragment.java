/*
 * Shows one user's paged DynamicItem feed, with a toolbar title chosen by gender and a back button
 * that finishes the host activity. newInstance puts userId and gender in the arguments;
 * onCreateView reads them, builds a PagedViewModel keyed by userId, registers on RxBus and finds
 * views through initViews. onViewCreated wires the adapter, swipe refresh and load-state observer,
 * and onResume feeds each PagedList into the adapter and toggles the empty view. Burned-media
 * events mark the matching image as fired and redraw its row, in the same way as
 * DynamicListFragment.
 */
package app.dynamic.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrilin.xiaotaohong.R;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import app.msg.recent.BaseFragment;
import app.dynamic.viewmodel.PagedViewModel;
import app.dynamic.model.DynamicImage;
import app.dynamic.model.DynamicItem;
import app.dynamic.ui.adapter.DynamicListAdapter;
import app.net.core.LoadState;
import app.util.AppLogger;
import app.core.common.util.ToastUtils;

import java.util.List;

/**
 * 用途	 用户个人动态页.<br>
 */
public class UserDynamicFragment extends BaseFragment {

    /**
     * Set from the arguments in onCreateView; it keys the view model through its factory.
     */
    public long userId;
    /**
     * Only the value 2 selects the female title; any other value, including 0 from a missing key,
     * selects the male one.
     */
    public int gender;
    public ViewGroup progressContainer;
    public ViewGroup emptyContainer; //emptyLayout
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public DynamicListAdapter adapter;
    public PagedViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance or otherwise given these keys.
        userId = getArguments().getLong("userId");
        gender = getArguments().getInt("gender");

        // Registered before the views exist; onEventMediaBurned returns early while adapter is
        // still null, and onDestroyView unregisters.
        RxBus.get().register(this);
        // The provider is scoped to this fragment, so the same model survives view recreation, and
        // userId reaches the factory only when the model is first built.
        viewModel = new ViewModelProvider(this, new PagedViewModel.Factory(userId))
                .get(PagedViewModel.class);

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_dynamic, null);
        initViews(rootView, gender);
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering with the view keeps bus events from touching the fields nulled below.
        RxBus.get().unregister(this);
        swipeRefreshLayout = null;
        recyclerView = null;
        adapter = null;
        viewModel = null;
        emptyContainer = null;
    }

    @Subscribe(tags = {@Tag("EVENT_STATION_MEDIA_BURN")})
    public void onEventMediaBurned(Pair<Long, Integer> media) {
        AppLogger.log("onEventMediaBurned --- stationid:" + String.valueOf(media.first) + "mediaid:" + String.valueOf(media.second));

        try {
            if (adapter == null) {
                return;
            }
            // Finds the first item whose id equals media.first, flags the first of its images
            // whose id equals media.second, then redraws that row. With media (42, 7) and item 42
            // at index 3, image 7 is flagged and row 3 is redrawn, even if no image matched.
            PagedList<DynamicItem> items = adapter.getCurrentList();
            int itemIndex = -1;
            for (int i = 0; i < items.size(); i++ ) {
                DynamicItem item = items.get(i);
                if (item.getId() != media.first.longValue()) {
                    continue;
                }
                List<DynamicImage> images = item.getDynamicImageVos();
                if (images != null && images.size() > 0) {
                    for (DynamicImage image : images) {
                        if (image.getId() == media.second.intValue()) {
                            image.setFired(true);
                            break;
                        }
                    }
                }
                itemIndex = i;
                break;
            }

            if (itemIndex >= 0) {
                adapter.notifyItemChanged(itemIndex);
            }

        } catch (Exception e) {
            // Any exception during the scan is logged, and the event is dropped.
            AppLogger.log("FragmentDynamic onEventMediaBurned occur excption:" + e.toString());
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // A null LiveData attaches no observer and leaves the adapter without data.
        LiveData<PagedList<DynamicItem>> articles = viewModel.getPagedList();
        if (articles == null) {
            return;
        }

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        articles.observe(getViewLifecycleOwner(), new Observer<PagedList<DynamicItem>>() {
            @Override
            public void onChanged(PagedList<DynamicItem> articles) {
                // The list is empty only when size(), getLoadedCount() and getPositionOffset() are all 0. A null list clears
                // the adapter and hides the empty view.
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
        // Built for each view, after initViews has found recyclerView.
        adapter = new DynamicListAdapter(this);
        // setHasFixedSize tells RecyclerView that item changes do not resize it; nested scrolling
        // is turned off so the list does not dispatch nested scrolls to a parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing first drops the old rows; refreshed data arrives through the onResume
                // observer.
                adapter.submitList(null);
                viewModel.refresh();
            }
        });

        // Status drives the progress container and the toast; emptiness is left to the PagedList
        // observer in onResume.
        viewModel.programs.observe(getViewLifecycleOwner(), new Observer<LoadState>() {
            @Override
            public void onChanged(LoadState state) {
                // Every load state stops the spinner while it is refreshing.
                if ((swipeRefreshLayout.isRefreshing())) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (state.getStatus() == LoadState.LoadStatus.FAILED) {
                    AppLogger.log("load error");
                    hideLoadingView();
                    // Code 4000302 additionally calls refreshData() from BaseFragment.
                    if (state.getCode() == 4000302) {
                        refreshData();
                    }
                } else if (state.getStatus() == LoadState.LoadStatus.RUNNING) {
                    AppLogger.log("begin loading query trend");
                    showLoadingView();
                } else if (state.getStatus() == LoadState.LoadStatus.SUCCESS) {
                    AppLogger.log(" query trend info SUCCESS");
                    hideLoadingView();
                } else if (state.getStatus() == LoadState.LoadStatus.NET_INTERRUPT) {
                    // NET_INTERRUPT hides the progress view and shows a request-failure toast;
                    // FAILED shows none.
                    hideLoadingView();
                    ToastUtils.makeToast(getContext(), R.string.request_fail, ToastUtils.ToastIconType.ICONTYPE_INFO).show();
                }
            }
        });
    }

    /**
     * Both values go into the arguments so they survive recreation of the fragment by the system.
     */
    public static UserDynamicFragment newInstance(long userId, int gender) {
        UserDynamicFragment fragment = new UserDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putInt("gender", gender);
        fragment.setArguments(bundle);

        return  fragment;
    }

    /**
     * Both helpers do nothing while progressContainer is null.
     */
    public final void hideLoadingView() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    public final void showLoadingView() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }

    }

    public void initViews(View rootView, int gender) {

        Toolbar toolbar = rootView.findViewById(R.id.fragment_user_dynamic_toolbar);
        // The title is looked up by an id from com.luck.picture.lib's R class, so the toolbar
        // layout must contain a view with that id.
        TextView title = toolbar.findViewById(com.luck.picture.lib.R.id.toolbar_title);
        if (gender == 2) {
            title.setText(R.string.femaleDynamic);
        } else {
            title.setText(R.string.maleDynamic);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back navigation finishes the whole host activity rather than popping only this
                // fragment.
                getActivity().finish();
            }
        });

        // initViews only finds these views; the recycler and refresh setup happens in
        // onViewCreated.
        progressContainer = rootView.findViewById(R.id.fragment_user_dynamic_progress_container);
        emptyContainer = rootView.findViewById(R.id.fragment_user_dynamic_no_media_container);
        swipeRefreshLayout = rootView.findViewById(R.id.fragment_user_dynamic_swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.fragment_user_dynamic_recycler_view);
    }
}
