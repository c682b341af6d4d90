/*
 * Shows a paged, pull-to-refresh list of users that a UserListViewModel loads for the current
 * FilterParams. onCreateView gets the view model and registers for RxBus events. onViewCreated
 * wires the adapter, thumbnail preloading, the back-to-top button and the observers of pagedList
 * and networkState. onResume passes the filter to the view model the first time, or after
 * applyFilter has flagged a change. Favorite events set the flag on matching loaded items and
 * redraw them. onDestroyView clears the view fields, so several methods check them for null before
 * use.
 */
package app.user.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.park.adapter.UserListAdapter;
import app.user.model.FilterParams;
import app.user.model.UserItem;
import app.user.model.UserListType;
import app.user.repo.UserListViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.MovableFloatingActionButton;
import com.selrilin.xiaotaohong.widget.SmoothScrollLayoutManager;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import app.msg.recent.BaseFragment;
import app.net.core.LoadState;
import app.util.AppLogger;
import app.core.common.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class UserListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public MovableFloatingActionButton backToTopButton;
    public UserListAdapter adapter;
    public UserListViewModel viewModel; //viewModel,包含了数据的模型和数据加载的逻辑
    public ViewGroup loadingView;
    public ViewGroup emptyView;

    /**
     * All three filter setters copy into this single instance instead of replacing it, so the
     * object passed to the view model stays the same one.
     */
    public FilterParams filter = new FilterParams();
    /**
     * Set by applyFilter, and by applyFilterAndRefresh when no view model exists; onResume reads
     * it and clears it.
     */
    public boolean filterChanged = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The fragment's own store returns the same view model each time the view is recreated, so
        // the view model is fetched again here after onDestroyView has nulled the field.
        viewModel = new ViewModelProvider(getViewModelStore(),new UserListViewModel.UserListViewModelFactory())
                .get(UserListViewModel.class);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user, null);
        // Paired with the unregister call in onDestroyView, so events are handled only while the
        // view exists.
        RxBus.get().register(this);
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        RxBus.get().unregister(this);
        refreshLayout = null;
        recyclerView = null;
        emptyView = null;
        adapter = null;
        viewModel = null;
        loadingView = null;
    }



    @Subscribe(tags = {
            @Tag("EVENT_FAVORITE_ADD")
    })
    public void onFavoriteAdd(Long id){
        try{
            if(adapter == null ){
                return;
            }

            PagedList<UserItem> items = adapter.getItems();

            if(items == null){
                return;
            }

            // Every loaded item with a matching id gets the flag, but only the last matching
            // position is redrawn.
            int position = -1;
            for(int i = 0; i < items.size(); i++){
                UserItem item = items.get(i);
                if(item.getId() == id){
                    item.setFavorite(true);
                    position = i;
                }
            }

            if(position >= 0){
                adapter.notifyItemChanged(position);
            }

        }catch (Exception e){
            AppLogger.error("FragmentUserList onFavoriteAdd occure excption:" + e.toString());
        }
    }

    @Subscribe(tags = {
            @Tag("EVENT_FAVORITE_CANCLE")
    })
    public void onFavoriteCancle(Long id){
        try{

            if(adapter == null ){
                return;
            }

            PagedList<UserItem> items = adapter.getItems();

            if(items == null){
                return;
            }

            int position = -1;
            for(int i = 0; i < items.size(); i++){
                UserItem item = items.get(i);
                if(item.getId() == id){
                    item.setFavorite(false);
                    position = i;
                }
            }

            if(position >= 0){
                adapter.notifyItemChanged(position);
            }

        }catch (Exception e){
            AppLogger.error("FragmentUserList onFavoriteCancle occure excption:" + e.toString());
        }
    }

    /*
     * 过滤条件发生改变时，需要重新加载
     *
     * */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info("FragmentUserList onResume  this" + System.identityHashCode(this));
        AppLogger.info("FragmentUserList onResume mAttr " + System.identityHashCode(filter));
        // The filter is applied on the first resume, when the view model has none yet, or after a
        // flagged change; clearing the flag afterwards stops later resumes from reloading.
        if(viewModel.getFilter() == null || filterChanged == true){
            viewModel.saveAndApplyFilter(filter);
            AppLogger.info("FragmentUserList onResume mAttr:" + filter.toString());
            filterChanged = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView)view.findViewById(R.id.user_list);
        loadingView = view.findViewById(R.id.loading_container);
        emptyView = view.findViewById(R.id.ll_empty);
        // Stays hidden until the pagedList observer reports a list with nothing loaded.
        emptyView.setVisibility(View.GONE);
        backToTopButton = (MovableFloatingActionButton)view.findViewById(R.id.back_to_top);

        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        // The adapter holds the fragment only through a WeakReference.
        adapter = new UserListAdapter(new WeakReference<UserListFragment>(this));
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 缩略图预加载
        FixedPreloadSizeProvider<String> thumbSize = new FixedPreloadSizeProvider<>(360, 360);
        ThumbPreloadProvider preloadModelProvider = new ThumbPreloadProvider(this,adapter);
        RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<String>(
                Glide.with(this), preloadModelProvider, thumbSize, 5);
        recyclerView.addOnScrollListener(preloader);

        // This replaces the LinearLayoutManager set above. The scroll listener casts whatever
        // manager is set to LinearLayoutManager.
        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // When the list comes to rest, the button is hidden if the first item is visible
                // and shown otherwise. Dragging hides it, and the settling state leaves it as it
                // was.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//当第一个出现，隐藏右下角按钮
                    if(firstItem == 0){
                        backToTopButton.setVisibility(View.GONE);
                    }else {
                        backToTopButton.setVisibility(View.VISIBLE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING ) {
                    backToTopButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter gets null before viewModel.refresh(), so the old list is dropped
                // while the new one loads.
                adapter.setItems(null);
                viewModel.refresh();
            }
        });

        viewModel.pagedList.observe(getViewLifecycleOwner(), new Observer<PagedList<UserItem>>() {
            @Override
            public void onChanged(PagedList<UserItem> newData) {
                AppLogger.info("liveDataRepos onchange paged size:" + newData.size());
                adapter.setItems(newData);
                // The empty view needs a size of 0 and both getLoadedCount() and getPositionOffset() equal to 0; any other list
                // hides it.
                if(newData != null && newData.size() == 0 && newData.getLoadedCount() == 0 && newData.getPositionOffset() == 0){
                    // 列表为空
                    triggerShowEmpty();
                }else
                    emptyView.setVisibility(View.GONE);
            }
        });

        viewModel.networkState.observe(getViewLifecycleOwner(), new Observer<LoadState>() {
            @Override
            public void onChanged(LoadState state) {

                // Any state change ends the swipe spinner, whatever the status.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                // Failures hide the loading view; only error code 4000302 also calls triggerRetry,
                // and every other code is only logged. Statuses not listed here change nothing.
                if (state.getStatus() == LoadState.LoadStatus.FAILED) {
                    // 加载数据失败,隐藏 loading
                    AppLogger.info("load error,stata code:" + state.getErrorCode());
                    triggerHideLoading();
                    if(state.getErrorCode() == 4000302){
                        triggerRetry();
                    }

                } else if(state.getStatus() == LoadState.LoadStatus.RUNNING){

                    AppLogger.info("begin loading user info");
                    //请求数据，显示loading
                    triggerShowLoading();

                }else if(state.getStatus() == LoadState.LoadStatus.SUCCESS){
                    AppLogger.info(" loading user info SUCCESS");
                    //加载数据成功,隐藏loading
                    triggerHideLoading();

                }else if(state.getStatus() == LoadState.LoadStatus.NET_INTERRUPT){
                    AppLogger.info(" loading user info occur excption");
                    triggerHideLoading();
                    // A network interruption hides the loading view and shows an info toast
                    // instead of the retry path.
                    ToastUtils.showIconToast(getContext(), R.string.app_network_interrupt,
                            ToastUtils.ToastIconType.ICONTYPE_INFO).show();
                }
            }
        });

    }

    /**
     * Only stores the filter and flags it; the list reloads on the next onResume.
     */
    public void applyFilter(FilterParams newAttr){
        filter.copyFrom(newAttr);
        filterChanged = true;
    }

    /**
     * Applied right away if the view model exists (filterChanged stays unset, so onResume does not
     * apply it a second time); without a view it is flagged for onResume.
     */
    public void applyFilterAndRefresh(FilterParams newAttr){
        filter.copyFrom(newAttr);
        if(viewModel != null)
            viewModel.setFilter(filter);
        else
            filterChanged = true;
    }

    /**
     * Copies the values without flagging them, so onResume applies them only while the view model
     * still has no filter.
     */
    public void updateFilter(FilterParams newAttr){
        filter.copyFrom(newAttr);
    }

    public final void triggerHideLoading() {
        if(loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    public final void triggerShowEmpty() {
        if(emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);

            ImageView emptyImage = emptyView.findViewById(R.id.iv_empty);
            TextView emptyText = emptyView.findViewById(R.id.tv_empty);

            if (filter != null) {
                // The message depends on the filter's list type, and any type not listed gets the
                // generic no-data text.
                UserListType listType = filter.getListType();
                if (UserListType.USER_LIST_TYPE_NIKENAME_QUERY == listType) {
                    emptyText.setText("没有查询到匹配的用户");
                } else if (listType == UserListType.USER_LIST_TYPE_CITY_CHECK) {
                    emptyText.setText("暂时还没有用户");
                } else if (listType == UserListType.USER_LIST_TYPE_NEW_REGIST) {
                    emptyText.setText("你附近暂时没有新注册的用户");
                } else if (listType == UserListType.USER_LIST_TYPE_GODDESS) {
                    emptyText.setText("你附近暂时还没有女神");
                }
                else if (listType == UserListType.USER_LIST_TYPE_VIP) {
                    emptyText.setText("你附近暂时还没有vip用户");
                } else {
                    emptyText.setText("无数据");
                }
            }
        }
    }
    /**
     * 这里需要显示一个等待窗口
     */
    public final void triggerShowLoading() {
        if(loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * A non-static inner class. It turns an adapter position into the one thumbnail URL that Glide
     * should preload, using the fragment for Glide's request lifecycle.
     */
    public class ThumbPreloadProvider implements ListPreloader.PreloadModelProvider<String>{
        public Fragment fragment;
        public UserListAdapter adapter;

        public ThumbPreloadProvider(Fragment fragment ,UserListAdapter adapter){
            this.fragment  = fragment;
            this.adapter = adapter;
        }
        @NonNull
        @Override
        public List<String> getPreloadItems(int position) {
            UserItem item =  adapter.getItems().get(position);
            // PagedList returns null for placeholders that are not loaded yet, and an empty list
            // tells Glide to skip that position.
            if(item == null){
                return Collections.emptyList();
            }
            return  Collections.singletonList(item.getThumHeadImg());
        }

        @Nullable
        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String url) {
            // The 360 x 360 override matches the size given to the preloader.
            return Glide.with(fragment)
                    .load(url)
                    .override(360,360);
        }
    }




}
