package app.user.model;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import app.net.core.LoadState;

/** A paged list with its load state and a way to reload it. */
public class PagedResult<T> {

    /** Reloads the list (invalidates its current data source). */
    public interface ProgramDataSourceFactory {
        void refresh();
    }

    public LiveData<PagedList<T>> pagedList;
    public LiveData<LoadState> networkState;
    public ProgramDataSourceFactory refreshListener;

    public PagedResult(LiveData<PagedList<T>> pagedList, LiveData<LoadState> networkState, ProgramDataSourceFactory refreshListener) {
        this.pagedList = pagedList;
        this.networkState = networkState;
        this.refreshListener = refreshListener;
    }
}
