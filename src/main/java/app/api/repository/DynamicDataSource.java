/*
 * Feeds the Paging library with pages of DynamicInfo fetched synchronously through
 * RadioRepository.fetchOwnDynamics, ten items per page. Progress is reported through a LoadState
 * LiveData that the factory owns and hands to every source it creates. The initial load requests
 * page 1 and, if that page is full, sets page 2 as the next key; each later load requests its key
 * and moves it up by one until a short page ends the list. The factory keeps a weak reference to
 * its newest source so refreshListener can invalidate it, which makes Paging call create() for a
 * fresh source.
 */
package app.api.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import app.dynamic.viewmodel.RadioRepository;
import app.net.data.DynamicInfo;
import app.client.core.net.response.ApiResponse;
import app.net.core.LoadState;
import app.user.model.PagedResult;
import app.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Response;

/**
 * 动态列表数据源
 */
public class DynamicDataSource extends PageKeyedDataSource<Integer, DynamicInfo> {
    /**
     * Shared with the factory and with every source it builds, so observers keep receiving states
     * across refreshes.
     */
    public MutableLiveData<LoadState> statusLiveData;

    public DynamicDataSource(MutableLiveData<LoadState> statusLiveData) {
        this.statusLiveData = statusLiveData;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> loadInitialParams, @NonNull LoadInitialCallback<Integer, DynamicInfo> loadInitialCallback) {
        // execute() blocks, so this relies on Paging calling it off the main thread; states are
        // therefore posted with postValue.
        try {
            AppLogger.log("dynamic  loadInitial");
            statusLiveData.postValue(LoadState.LOADING);
            // Page 1 and size 10 are fixed, so the key and requestedLoadSize in loadInitialParams
            // are ignored, including the initial key 0 set by ProductViewModel.
            Response<ApiResponse<List<DynamicInfo>>> response = RadioRepository.fetchOwnDynamics(1,10).execute();
            if (response.code() == 200) {
                ApiResponse<List<DynamicInfo>> apiResponse = response.body();
                if (apiResponse.code == 200) {
                    statusLiveData.postValue(LoadState.SUCCESS);
                    List<DynamicInfo> data = apiResponse.getData();
                    // A full page means more may follow: 10 items gives next key 2, while 7 items
                    // passes null and ends paging. The previous key is always null.
                    if(apiResponse.data.size()>=10){
                        loadInitialCallback.onResult(apiResponse.data, 0,apiResponse.data.size(), null, 2);
                    }
                    else{
                        loadInitialCallback.onResult(apiResponse.data, 0,apiResponse.data.size(), null, null);
                    }

                } else {
                    // On this path and the HTTP failure below, the callback is not called, so no
                    // page is delivered.
                    statusLiveData.postValue(LoadState.error(apiResponse.code, apiResponse.message));
                }
            } else {
                statusLiveData.postValue(LoadState.error(response.code(), response.message()));
            }
        } catch (Exception e) {
            AppLogger.log("load my dynamic exception:"+e.toString());
            // A null body or null data also lands here, as the generic ERROR state.
            statusLiveData.postValue(LoadState.ERROR);
        }
    }
    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, DynamicInfo> callback) {
        // Paging calls this only for a non-null previous key, and loadInitial always passes null,
        // so no page is delivered here.
        AppLogger.log("my dynamic DataSource  loadBefore,parms:"+params.requestedLoadSize + " ,"+String.valueOf(params.key));

    }
    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, DynamicInfo> callback) {
        AppLogger.log("dynamic  loadAfter,parms:"+params.requestedLoadSize + " ,"+String.valueOf(params.key));
        try {
            Response<ApiResponse<List<DynamicInfo>>> response = RadioRepository.fetchOwnDynamics(params.key,10).execute();
            if (response.code() == 200) {
                ApiResponse<List<DynamicInfo>> apiResponse = response.body();
                if (apiResponse.code == 200) {
                    List<DynamicInfo> data = apiResponse.getData();
                    if(apiResponse.data.size()>=10){
                        // The next key is key+1 (2 becomes 3) after a full page; a short page
                        // passes null and stops further loads.
                        callback.onResult(apiResponse.data, params.key+1);
                    }
                    else{
                        callback.onResult(apiResponse.data, null);
                    }

                } else {
                    statusLiveData.postValue(LoadState.error(apiResponse.code, apiResponse.message));
                }
            } else {
                statusLiveData.postValue(LoadState.error(response.code(), response.message()));
            }

        } catch (Exception e) {
            // Unlike in loadInitial, the exception is not logged, only posted as ERROR.
            statusLiveData.postValue(LoadState.ERROR);
        }

    }
    /**
     * DataSource.Factory
     */
    public static class DynamicDataSourceFactory extends DataSource.Factory<Integer, DynamicInfo> {
        public MutableLiveData<LoadState> statusLiveData;
        /**
         * Points at the latest source from create(); being weak, it does not keep an invalidated
         * source alive.
         */
        public WeakReference<DynamicDataSource> dataSourceRef;

        public DynamicDataSourceFactory() {
            this.statusLiveData = new MutableLiveData<>();
        }

        public MutableLiveData<LoadState> getStatusLiveData() {
            return statusLiveData;
        }

        @Override
        public DataSource<Integer, DynamicInfo> create() {
            DynamicDataSource dataSource = new DynamicDataSource(statusLiveData);
            dataSourceRef = new WeakReference<>(dataSource);
            return dataSource;
        }


        public PagedResult.ProgramDataSourceFactory refreshListener = new PagedResult.ProgramDataSourceFactory(){

            @Override
            public void refresh() {
                // No source exists before the first create(), and the weak reference may already
                // be cleared.
                if (dataSourceRef != null && dataSourceRef.get() != null) {
                    // Invalidation makes the paged-list builder call create() again and restart
                    // from loadInitial.
                    dataSourceRef.get().invalidate();
                }
            }
        };

    }
}
