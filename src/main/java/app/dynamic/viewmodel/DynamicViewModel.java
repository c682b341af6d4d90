/*
 * Exposes the dynamic feed for one query type as a paged LiveData list plus its load state. Both
 * are backed by a single DynamicDataSourceFactory created in the constructor. getPagedList builds
 * the LiveData once and reuses it. refresh forwards to the factory's callback, which invalidates
 * the current source so the list reloads. The nested factory lets ViewModelProvider construct this
 * model with a query type argument.
 */
package app.dynamic.viewmodel;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.dynamic.model.DynamicItem;
import app.net.core.LoadState;
import app.user.model.PagedResult;

public class DynamicViewModel extends ViewModel {

    public DynamicDataSource.DynamicDataSourceFactory factory;

    public LiveData<PagedList<DynamicItem>> pagedList;

    /** 加载状态 */
    public LiveData<LoadState> state;

    public PagedResult.ProgramDataSourceFactory refreshCallback ;


    public DynamicViewModel(int queryType) {
        super();
        factory = new DynamicDataSource.DynamicDataSourceFactory(queryType);
        state = factory.getState();
        refreshCallback = factory.refreshCallback;
    }

    /**
     * 获取分页数据
     */
    public LiveData<PagedList<DynamicItem>> getPagedList() {
        // The data sources ignore the requested sizes and always ask for 10 items per page, so the
        // initial load size hint of 2 does not change what the server is sent.
        PagedList.Config.Builder pagedConfigBuilder=new PagedList.Config.Builder();
        pagedConfigBuilder.setPageSize(10);
        pagedConfigBuilder.setPrefetchDistance(10);
        pagedConfigBuilder.setEnablePlaceholders(false);
        pagedConfigBuilder.setInitialLoadSizeHint(2);

        PagedList.Config pagedConfig = pagedConfigBuilder.build();
        // Built only on the first call; later calls return the same LiveData, so this config takes
        // effect only once.
        if (pagedList == null) {
            LivePagedListBuilder pagedListBuilder = new LivePagedListBuilder<>(factory, pagedConfig);
            // The sources ignore this key and start at page 1.
            pagedListBuilder.setInitialLoadKey(0);

            pagedList = pagedListBuilder.build();
        }
        return pagedList;
    }


    public void refresh() {
        if (refreshCallback != null) {
            refreshCallback.refresh();
        }
    }

    /**
     * ViewModel 工厂
     */
    public static class DynamicViewModelFactory implements ViewModelProvider.Factory {

        public int queryType;

        public DynamicViewModelFactory(int queryType) {
            this.queryType = queryType;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Matches DynamicViewModel or any subclass request; any other class throws.
            if (DynamicViewModel.class.isAssignableFrom(modelClass)) {
                return (T) new DynamicViewModel(queryType);
            } else {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
    }
}
