package app.user.repo;

import androidx.lifecycle.LiveData;

import app.api.LoadState;
import app.user.model.FilterParams;
import app.user.model.PagedResult;
import app.user.model.UserItem;

import e.p.q;
import e.p.w;
import e.p.x;
import e.p.y;
import e.u.h_2;

/**
 *  用于帮助ViewModel与DataSource交互
 */
public class UserListViewModel extends x {

    public q<FilterParams> filterTrigger = new q<>();

    /**
     * Each filter set on filterTrigger leads to buildPagedResult, which makes a new factory and
     * data source. pagedList and networkState below follow whichever result is current.
     */
    public LiveData<PagedResult<UserItem>> resultLiveData = w.a(filterTrigger, new e.c.a.c.a<FilterParams, PagedResult<UserItem>>() {
        @Override
        public PagedResult<UserItem> a(FilterParams input) {
            return buildPagedResult(input);
        }
    });

    public LiveData<h_2<UserItem>> pagedList = w.b(resultLiveData, new e.c.a.c.a<PagedResult<UserItem>, LiveData<h_2<UserItem>>>() {
        @Override
        public LiveData<h_2<UserItem>> a(PagedResult input) {
            return input.pagedList;
        }
    });

    public LiveData<LoadState> networkState = w.b(resultLiveData, new e.c.a.c.a<PagedResult<UserItem>, LiveData<LoadState>>() {
        @Override
        public LiveData<LoadState> a(PagedResult input) {
            return input.networkState;
        }
    });

    public final PagedResult<UserItem> buildPagedResult(FilterParams params){
        // The 20 here must agree with the fixed page size of 20 in UserDataSource.
        h_2.f_2 config = new h_2.f_2.a()
                .b(20)          //一次加载20条 数据
                .a(20)          //设置预加载，不用每次滑到到底部后再加载
                .a(false)       //设置不使用占位符
                .c(5).a();
        UserDataSource.UserDataSourceFactory factory = new UserDataSource.UserDataSourceFactory(params);
        LiveData<h_2<UserItem>> pagedList = new e.u.e_2<>(factory, config)
                .a(0)
                .a();
        // The network state comes from the same factory as the list, so the two always describe
        // the same data source chain.
        return new PagedResult(pagedList, factory.getNetworkState(), factory.refreshListener);
    }

    public FilterParams getFilter() {
        return filterTrigger.a();
    }

    /**
     * This does nothing while resultLiveData holds no PagedResult or that result has no refresh
     * listener.
     */
    public void refresh() {
        PagedResult<UserItem> pagedResult = resultLiveData.a();
        if (pagedResult != null && pagedResult.refreshListener != null) {
            pagedResult.refreshListener.refresh();
        }
    }

    // 保存最后一次筛选条件,并且使之生效
    public void saveAndApplyFilter(FilterParams filterParams) {
        FilterParams filterParams1 = new FilterParams();
        filterParams1.save(filterParams);
        filterTrigger.a(filterParams);
    }

    // 设置筛选条件
    public void setFilter(FilterParams filter) {
        filterTrigger.a(filter);
    }

    public static class UserListViewModelFactory implements y.b {
        @Override
        public <T extends x> T a(Class<T> modelClass) {
            if (UserListViewModel.class.isAssignableFrom(modelClass)) {
                return (T) new UserListViewModel();
            }
            // Any class not assignable to UserListViewModel is rejected here.
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

    }

}
