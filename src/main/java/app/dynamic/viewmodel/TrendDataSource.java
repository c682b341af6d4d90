/*
 * Pages another user's dynamic list, chosen by user id, into a Paging list, fetching 10 items per
 * page with blocking Retrofit calls. loadInitial asks for page 1 and loadAfter for the key handed
 * on. Every load reports to a LoadState LiveData that the factory owns, and each item's images are
 * numbered from 1 before delivery. The factory keeps a weak reference to its newest source, so
 * refreshCallback can invalidate it and the paging library then creates a replacement for the same
 * user.
 */
package app.dynamic.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import app.dynamic.model.DynamicImage;
import app.dynamic.model.DynamicItem;
import app.dynamic.model.OtherDynamicRequest;
import app.client.core.net.response.ApiResponse;
import app.net.core.LoadState;
import app.user.model.PagedResult;
import app.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Response;

public class TrendDataSource extends PageKeyedDataSource<Integer, DynamicItem> {

    public long userId;

    /**
     * The factory's LiveData, shared by every source it creates. It is written with postValue
     * because the loads run blocking calls off the main thread.
     */
    public MutableLiveData<LoadState> stateLiveData;

    public TrendDataSource(long userId, MutableLiveData<LoadState> stateLiveData) {
        this.userId = userId;
        this.stateLiveData =stateLiveData;
    }

    @Override
    public void loadInitial(LoadInitialParams<Integer> params, LoadInitialCallback<Integer, DynamicItem> callback) {

        try {
            // LOADING is posted only here; loadAfter reports only failures.
            stateLiveData.postValue(LoadState.LOADING);
            // params is ignored: the first request is always page 1 with 10 items, whatever key or
            // size the paging library asked for.
            retrofit2.Call<ApiResponse<List<DynamicItem>>> call = RadioRepository.fetchOtherDynamics(buildRequest(1,10));
            //同步线程调用
            Response<ApiResponse<List<DynamicItem>>> httpResponse= call.execute();
            // httpResponse.code() and response.code must both be 200. Otherwise an error state is
            // posted and the callback is not invoked.
            if (httpResponse.code()==200){
                ApiResponse<List<DynamicItem>> response=httpResponse.body();
                if (response.code==200){
                    stateLiveData.postValue(LoadState.SUCCESS);
                    List<DynamicItem> list = response.getData();
                    // Numbers images by position within each item, restarting at 1 for every item,
                    // so an item with two images gets ids 1 and 2. Null or empty image lists are
                    // skipped.
                    for (DynamicItem item: list) {
                        List<DynamicImage> images= item.getDynamicImageVos();
                        if (images!=null &&images.size()>0){
                            for (int i = 0; i < images.size(); i++) {
                                DynamicImage image=images.get(i);
                                image.setId(i+1);
                            }
                        }
                    }
                    // Ten or more items hand on key 2, and fewer mean there is no second page. The
                    // null previous key means loadBefore is never needed.
                    if (response.data.size()>=10){
                        callback.onResult(response.data, 0,response.data.size(), null, 2);
                    }else{
                        callback.onResult(response.data, 0,response.data.size(), null, null);
                    }
                }else {
                    // The body code is not 200, so the error carries the server's code and message
                    // instead of the HTTP ones.
                    LoadState loadState = LoadState.error(response.code,response.message);
                    stateLiveData.postValue(loadState);
                }
            }else {
                //请求失败
                LoadState loadState = LoadState.error(httpResponse.code(),httpResponse.message());
                stateLiveData.postValue(loadState);
            }
        } catch (Exception e) {
            // Any thrown exception, such as a network failure or a null body or data list, is
            // reported as FAILED.
            LoadState loadState = LoadState.FAILED;
            stateLiveData.postValue(loadState);
        }

    }

    @Override
    public void loadBefore(LoadParams<Integer> params, LoadCallback<Integer, DynamicItem> callback) {
        AppLogger.log("Trend DataSource  loadBefore,parms:"+params.requestedLoadSize +" ,"+params.key);
    }

    @Override
    public void loadAfter(LoadParams<Integer> params, LoadCallback<Integer, DynamicItem> callback) {
        AppLogger.log("dynamic  loadAfter,parms:"+params.requestedLoadSize +" ,"+params.key);
        try {
            // Requests page params.key with 10 per page. A full page hands on params.key+1, and a
            // shorter one ends paging with null.
            retrofit2.Call<ApiResponse<List<DynamicItem>>> call = RadioRepository.fetchOtherDynamics(buildRequest(params.key,10));
            //同步线程调用
            Response<ApiResponse<List<DynamicItem>>> httpResponse= call.execute();
            if (httpResponse.code()==200){
                ApiResponse<List<DynamicItem>> response=httpResponse.body();
                if (response.code==200){
                    List<DynamicItem> list = response.getData();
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
                        // Example: key 2 with 10 items hands on 3, while 4 items hand on null and
                        // loading stops.
                        callback.onResult(response.data, params.key+1);
                    }else{
                        callback.onResult(response.data, null);
                    }
                }else {
                    // A failure here only posts state. The callback is not called, so no key is
                    // handed on from this page.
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

    public final OtherDynamicRequest buildRequest(int pageNum, int pageSize){
        OtherDynamicRequest request = new OtherDynamicRequest();
        // userId is fixed for this source's lifetime, so every page asks for the same user's
        // dynamics.
        request.setUserId(userId);
        request.setPn(pageNum);
        request.setPs(pageSize);
        return request;
    }

    /**
     * 动态 DataSourceFactory
     */
    public static class TrendDataSourceFactory extends DataSource.Factory<Integer, DynamicItem> {


        public MutableLiveData<LoadState> state = new MutableLiveData<>();
        public PagedResult.ProgramDataSourceFactory refreshCallback;
        public WeakReference<TrendDataSource> dataSourceRef;
        public long userId;

        public TrendDataSourceFactory(long userId) {
            super();
            refreshCallback = new PagedResult.ProgramDataSourceFactory() {
                @Override
                public void refresh() {
                    // The extra null check on dataSourceRef means refresh does nothing when no
                    // source has been created yet.
                    if (dataSourceRef != null && dataSourceRef.get() != null) {
                        dataSourceRef.get().invalidate();
                    }
                }
            };

            this.userId = userId;
        }


        public MutableLiveData<LoadState> getState() {
            return state;
        }


        @Override
        public DataSource<Integer, DynamicItem> create() {
            // Each new source gets the factory's userId and shared state, so a refreshed list
            // shows the same user and reports to the same LiveData.
            TrendDataSource dataSource = new TrendDataSource(userId,state);
            dataSourceRef = new WeakReference<>(dataSource);
            return dataSource;
        }

    }

}
