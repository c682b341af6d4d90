/*
 * Gives the UI a LiveData of paged DynamicInfo lists, plus load state and refresh, by wiring a
 * DynamicDataSourceFactory into LivePagedListBuilder. The constructor builds the factory and takes
 * its status LiveData and refresh listener. getPagedList builds the paged LiveData on its first
 * call and returns the same instance afterwards. refresh invalidates the current source, and
 * ViewModelFactory creates only this class.
 */
package app.api.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.net.data.DynamicInfo;
import app.net.core.LoadState;
import app.user.model.PagedResult;

public class ProductViewModel extends ViewModel {

    public LiveData<PagedList<DynamicInfo>> getPagedList() {
        if (pagedList == null) {
            // Page size 10 matches the fixed size used by DynamicDataSource; a prefetch distance
            // of 2 asks for the next page when two items from the end.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setPageSize(10)
                    .setInitialLoadSizeHint(10)
                    .setEnablePlaceholders(false)
                    .setPrefetchDistance(2)
                    .build();
            LivePagedListBuilder builder = new LivePagedListBuilder<>(dataSourceFactory, config);
            // This key reaches loadInitial, which ignores it and always fetches page 1.
            builder.setInitialLoadKey(0);

            pagedList = builder.build();
        }
        return pagedList;
    }

    public LiveData<PagedList<DynamicInfo>> pagedList;

    public DynamicDataSource.DynamicDataSourceFactory dataSourceFactory;
    public LiveData<LoadState> networkState;
    public PagedResult.ProgramDataSourceFactory refreshListener;
    public ProductViewModel() {
        dataSourceFactory = new DynamicDataSource.DynamicDataSourceFactory();
        networkState = dataSourceFactory.getStatusLiveData();
        refreshListener=dataSourceFactory.refreshListener;
    }




    public void refresh() {
        if (refreshListener != null) {
            refreshListener.refresh();

        }
    }
    /**
     * ProductViewModelFactory
     */
    public static class ViewModelFactory implements ViewModelProvider.Factory {

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            if (modelClass.isAssignableFrom(ProductViewModel.class)) {
                return (T) new ProductViewModel();
            } else {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
    }
}
