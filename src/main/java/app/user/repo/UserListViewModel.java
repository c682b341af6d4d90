/*
 * Turns a stream of filter settings into a paged user list plus its load state. Each FilterParams
 * posted to filterTrigger is mapped to a new PagedResult, which has its own data source factory
 * and LivePagedListBuilder output. Two switchMaps expose that result's list and networkState and
 * drop the previous ones. refresh reloads the current filter by invalidating its latest data
 * source.
 */
package app.user.repo;

import androidx.lifecycle.LiveData;

import app.net.core.LoadState;
import app.user.model.FilterParams;
import app.user.model.PagedResult;
import app.user.model.UserItem;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

/**
 *  用于帮助ViewModel与DataSource交互
 */
public class UserListViewModel extends ViewModel {

    public MutableLiveData<FilterParams> filterTrigger = new MutableLiveData<>();

    /**
     * Every posted value, even one equal to the last, builds a fresh result, so the list restarts
     * from page 1.
     */
    public LiveData<PagedResult<UserItem>> resultLiveData = Transformations.map(filterTrigger, new Function<FilterParams, PagedResult<UserItem>>() {
        @Override
        public PagedResult<UserItem> apply(FilterParams input) {
            return buildPagedResult(input);
        }
    });

    public LiveData<PagedList<UserItem>> pagedList = Transformations.switchMap(resultLiveData, new Function<PagedResult<UserItem>, LiveData<PagedList<UserItem>>>() {
        @Override
        public LiveData<PagedList<UserItem>> apply(PagedResult input) {
            return input.pagedList;
        }
    });

    public LiveData<LoadState> networkState = Transformations.switchMap(resultLiveData, new Function<PagedResult<UserItem>, LiveData<LoadState>>() {
        @Override
        public LiveData<LoadState> apply(PagedResult input) {
            return input.networkState;
        }
    });

    public final PagedResult<UserItem> buildPagedResult(FilterParams params){
        // Page size 20 matches the fixed 20 that UserDataSource requests. The initial hint of 5 is
        // not read, because loadInitial always asks for 20.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(20)          //一次加载20条 数据
                .setPrefetchDistance(20)          //设置预加载，不用每次滑到到底部后再加载
                .setEnablePlaceholders(false)       //设置不使用占位符
                .setInitialLoadSizeHint(5).build();
        UserDataSource.UserDataSourceFactory factory = new UserDataSource.UserDataSourceFactory(params);
        LiveData<PagedList<UserItem>> pagedList = new LivePagedListBuilder<>(factory, config)
                .setInitialLoadKey(0)
                .build();
        return new PagedResult(pagedList, factory.getNetworkState(), factory.refreshListener);
    }

    public FilterParams getFilter() {
        return filterTrigger.getValue();
    }

    public void refresh() {
        // Before any filter has been posted the value is null, and refresh does nothing.
        PagedResult<UserItem> pagedResult = resultLiveData.getValue();
        if (pagedResult != null && pagedResult.refreshListener != null) {
            pagedResult.refreshListener.refresh();
        }
    }

    // 保存最后一次筛选条件,并且使之生效
    public void saveAndApplyFilter(FilterParams filterParams) {
        // save is called on a fresh FilterParams that is then dropped; the trigger receives the
        // caller's own object.
        FilterParams saved = new FilterParams();
        saved.save(filterParams);
        // postValue delivers on the main thread later, so getFilter called right after this can
        // still return the previous filter.
        filterTrigger.postValue(filterParams);
    }

    // 设置筛选条件
    public void setFilter(FilterParams filter) {
        filterTrigger.postValue(filter);
    }

    public static class UserListViewModelFactory implements ViewModelProvider.Factory {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Accepts UserListViewModel or any subclass of it, and always returns a plain
            // UserListViewModel; any other class throws.
            if (UserListViewModel.class.isAssignableFrom(modelClass)) {
                return (T) new UserListViewModel();
            }
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

    }

}
