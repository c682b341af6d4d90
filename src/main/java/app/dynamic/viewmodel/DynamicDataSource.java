/*
 * Pages the dynamic feed for one query type into a Paging list, fetching 10 items per page through
 * blocking Retrofit calls that carry the current session location. Each load posts its outcome to
 * a LoadState LiveData that the factory owns and shares with every source it creates, so observers
 * keep the same stream across refreshes. Before items go to the paging callback, each item's
 * images are numbered from 1 upward. The factory's refreshCallback invalidates the newest source,
 * and the paging library then asks create() for a replacement that starts again at page 1.
 */
package app.dynamic.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import app.dynamic.model.DynamicImage;
import app.dynamic.model.DynamicItem;
import app.dynamic.model.DynamicSearchRequest;
import app.client.core.net.response.ApiResponse;
import app.net.core.LoadState;
import app.client.core.session.SessionManager;
import app.user.model.PagedResult;
import app.net.data.LocationInfo;
import app.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Response;

public class DynamicDataSource extends PageKeyedDataSource<Integer, DynamicItem> {

    public int queryType;

    /**
     * The same instance the factory holds. Writes go through postValue, which may be called from
     * any thread, because these loads make blocking calls away from the main thread.
     */
    public MutableLiveData<LoadState> stateLiveData;

    public DynamicDataSource(int queryType, MutableLiveData<LoadState> stateLiveData) {
        this.queryType = queryType;
        this.stateLiveData =stateLiveData;
    }

    @Override
    public void loadInitial(LoadInitialParams<Integer> params, LoadInitialCallback<Integer, DynamicItem> callback) {

        try {
            AppLogger.log("dynamic  loadInitial");
            // LOADING is posted only for the initial load. loadAfter posts nothing unless it
            // fails.
            stateLiveData.postValue(LoadState.LOADING);
            // params is ignored: the first request is always page 1 with 10 items.
            retrofit2.Call<ApiResponse<List<DynamicItem>>> call = RadioRepository.fetchDynamicList(buildRequest(1,10));
            //同步线程调用
            Response<ApiResponse<List<DynamicItem>>> httpResponse= call.execute();
            // Both checks must pass: httpResponse.code() and the body's response.code must each equal
            // 200. Each failure posts a different error state.
            if (httpResponse.code()==200){
                ApiResponse<List<DynamicItem>> response=httpResponse.body();
                if (response.code==200){
                    stateLiveData.postValue(LoadState.SUCCESS);
                    List<DynamicItem> list = response.getData();
                    AppLogger.log("dynamic  loadInitial list size:"+list.size());
                    // Each item's images get ids from their 1-based position within that item,
                    // restarting for every item, so an item with three images gets ids 1, 2 and 3.
                    // Items whose image list is null or empty are left alone.
                    for (DynamicItem item: list) {
                        List<DynamicImage> images= item.getDynamicImageVos();
                        if (images!=null &&images.size()>0){
                            for (int i = 0; i < images.size(); i++) {
                                DynamicImage image=images.get(i);
                                image.setId(i+1);
                            }
                        }
                    }
                    // Ten or more items hand on key 2. Fewer items mean this is the last page, so
                    // null stops further loadAfter calls, and the null previous key means
                    // loadBefore is never asked for data.
                    if (response.data.size()>=10){
                        callback.onResult(response.data, 0,response.data.size(), null, 2);
                    }else{
                        callback.onResult(response.data, 0,response.data.size(), null, null);
                    }
                }else {
                    // Server-level failure: the error is built from the body's code and message
                    // rather than the HTTP ones, and the callback is not invoked.
                    LoadState loadState = LoadState.error(response.code,response.message);
                    stateLiveData.postValue(loadState);
                }
            }else {
                //请求失败
                LoadState loadState = LoadState.error(httpResponse.code(),httpResponse.message());
                stateLiveData.postValue(loadState);
            }
        } catch (Exception e) {
            // Any exception ends in the plain FAILED state, including a network failure or a null
            // body or data list.
            LoadState loadState = LoadState.FAILED;
            stateLiveData.postValue(loadState);
        }

    }

    @Override
    public void loadBefore(LoadParams<Integer> params, LoadCallback<Integer, DynamicItem> callback) {
        // Only logs. Since loadInitial passes a null previous key, this method has nothing to
        // deliver.
        AppLogger.log("dynamic DataSource  loadBefore,parms:"+params.requestedLoadSize +" ,"+params.key);
    }

    @Override
    public void loadAfter(LoadParams<Integer> params, LoadCallback<Integer, DynamicItem> callback) {
        AppLogger.log("dynamic  loadAfter,parms:"+params.requestedLoadSize +" ,"+params.key);
        try {
            // Requests page params.key with 10 per page. A full page hands on params.key+1, and a
            // shorter one stops paging with null.
            retrofit2.Call<ApiResponse<List<DynamicItem>>> call = RadioRepository.fetchDynamicList(buildRequest(params.key,10));
            //同步线程调用
            Response<ApiResponse<List<DynamicItem>>> httpResponse= call.execute();
            if (httpResponse.code()==200){
                ApiResponse<List<DynamicItem>> response=httpResponse.body();
                if (response.code==200){
                    List<DynamicItem> list = response.getData();
                    AppLogger.log("dynamic  loadAfter list size:"+list.size());
                    for (DynamicItem item: list) {
                        List<DynamicImage> images= item.getDynamicImageVos();
                        if (images!=null &&images.size()>0){
                            for (int i = 0; i < images.size(); i++) {
                                DynamicImage image=images.get(i);
                                image.setId(i+1);
                            }
                        }
                    }
                    if (response.data.size()>=10){
                        // Example: key 3 returning 10 items hands on 4, while returning 6 items
                        // hands on null and paging ends.
                        callback.onResult(response.data, params.key+1);
                    }else{
                        callback.onResult(response.data, null);
                    }
                }else {
                    LoadState loadState = LoadState.error(response.code,response.message);
                    stateLiveData.postValue(loadState);
                }
            }else {
                //请求失败
                LoadState loadState = LoadState.error(httpResponse.code(),httpResponse.message());
                stateLiveData.postValue(loadState);
            }
        } catch (Exception e) {
            LoadState loadState = LoadState.FAILED;
            stateLiveData.postValue(loadState);
        }
    }

    public final DynamicSearchRequest buildRequest(int pageNum, int pageSize){
        // The session location is read on every request, so each page is built with whatever
        // location the session holds at that moment.
        LocationInfo locationInfo= SessionManager.getInstance().getLocationInfo();
        DynamicSearchRequest dynamicSearchRequest = new DynamicSearchRequest();
        dynamicSearchRequest.setLocationInfo(locationInfo);
        dynamicSearchRequest.setPn(pageNum);
        dynamicSearchRequest.setPs(pageSize);
        dynamicSearchRequest.setQueryType(queryType);
        return dynamicSearchRequest;
    }

    /**
     * 动态 DataSourceFactory
     */
    public static class DynamicDataSourceFactory extends DataSource.Factory<Integer, DynamicItem> {


        /**
         * One LiveData lasts for the factory's lifetime, and each created source receives this
         * same instance.
         */
        public MutableLiveData<LoadState> state = new MutableLiveData<>();
        public PagedResult.ProgramDataSourceFactory refreshCallback;
        public WeakReference<DynamicDataSource> dataSourceRef;
        public int queryType;

        public DynamicDataSourceFactory(int queryType) {
            super();
            refreshCallback = new PagedResult.ProgramDataSourceFactory() {
                @Override
                public void refresh() {
                    // Invalidating makes the paging library drop this source and call create() for
                    // a new one, which reloads from page 1.
                    if (dataSourceRef.get() != null) {
                        dataSourceRef.get().invalidate();
                    }
                }
            };

            this.queryType = queryType;
        }


        public MutableLiveData<LoadState> getState() {
            return state;
        }


        @Override
        public DataSource<Integer, DynamicItem> create() {
            // Every new source gets queryType and the shared state, so a refresh keeps the same
            // query and the same state stream.
            DynamicDataSource dataSource = new DynamicDataSource(queryType,state);
            // Overwritten on each create(), so refresh reaches only the newest source.
            dataSourceRef = new WeakReference<>(dataSource);
            return dataSource;
        }
    }

}
