/*
 * Builds a paged LiveData of DynamicItem for one program id from a TrendDataSourceFactory. The
 * same factory supplies the load-state LiveData exposed as programs and the refresh target used by
 * refresh. The nested Factory lets ViewModelProvider construct the model with that program id.
 */
package app.dynamic.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.net.core.LoadState;
import app.dynamic.model.DynamicItem;
import app.user.model.PagedResult;

public class PagedViewModel extends ViewModel {

    public static class Factory implements ViewModelProvider.Factory {
        public long programId;

        public Factory(long programId) {
            this.programId = programId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Any requested class that PagedViewModel can be assigned to gets a new
            // PagedViewModel; any other class throws.
            if (PagedViewModel.class.isAssignableFrom(modelClass)) {
                return (T) new PagedViewModel(programId);
            } else {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
    }

    public LiveData<PagedList<DynamicItem>> pagedList;
    public PagedResult.ProgramDataSourceFactory refreshSource;
    public TrendDataSource.TrendDataSourceFactory pagingBuilder;
    public LiveData<LoadState> programs;

    public PagedViewModel(long programId) {
        pagingBuilder = new TrendDataSource.TrendDataSourceFactory(programId);
        programs = pagingBuilder.getState();
        // This can be null, which is why refresh checks it first.
        refreshSource = pagingBuilder.refreshCallback;

        PagedList.Config.Builder configurationBuilder = new PagedList.Config.Builder();
        // Pages hold 10 items, the next page is requested when 10 items remain, there are no
        // placeholders, and the first load is hinted at 2 items.
        configurationBuilder.setPageSize(10);
        configurationBuilder.setPrefetchDistance(10);
        configurationBuilder.setEnablePlaceholders(false);
        configurationBuilder.setInitialLoadSizeHint(2);
        PagedList.Config pagingConfig = configurationBuilder.build();
        LivePagedListBuilder livePagedListBuilder = new LivePagedListBuilder<>(pagingBuilder, pagingConfig);
        // Key 0 is handed to the data source for its first load.
        livePagedListBuilder.setInitialLoadKey(0);
        pagedList = livePagedListBuilder.build();
    }

    public LiveData<PagedList<DynamicItem>> getPagedList() {
        return pagedList;
    }

    /**
     * Delegates to the factory's refresh callback and does nothing when that callback is null.
     */
    public void refresh() {
        if (refreshSource != null) {
            refreshSource.refresh();
        }
    }
}
