/*
 * Feeds the user list screen from the server, page by page, for the Paging library. loadInitial
 * fetches page 1 and loadAfter fetches each following page. Both run the Call from UserRepository
 * synchronously on the paging thread and build the request from the shared FilterParams plus the
 * session location. Results reach Paging through the callbacks. Failures, and the initial loading
 * and success states, go to networkState, which the nested factory owns and shares with every
 * source it creates. A page of fewer than 20 items ends paging.
 */
package app.user.repo;

import android.util.Log;

import app.client.core.net.response.ApiResponse;
import app.net.core.LoadState;
import app.net.data.LocationInfo;
import app.client.core.session.SessionManager;
import app.user.model.FilterParams;
import app.user.model.PagedResult;
import app.user.model.UserItem;
import app.user.model.UserListRequest;
import app.util.AppLogger;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Response;

/**
 * 用户列表数据源
 */
public class UserDataSource extends PageKeyedDataSource<Integer,UserItem> {

    /**
     * Each source makes its own UserRepository, because fetchUserList is an instance method.
     */
    public UserRepository repository;
    public FilterParams filter;
    //加载状态
    public MutableLiveData<LoadState> networkState;

    public UserDataSource(FilterParams filter,MutableLiveData<LoadState> networkState) {
        this.filter = filter;
        Log.e("New","UserDataSource"+filter);
        this.networkState = networkState;
        repository = new UserRepository();
    }

    @Override
    public void loadInitial(LoadInitialParams<Integer> params, LoadInitialCallback<Integer, UserItem> callback) {
        try {
            networkState.postValue(LoadState.LOADING);
            // Server pages are 1-based and fixed at 20 items; neither params.requestedLoadSize nor
            // the initial key of 0 set in UserListViewModel is read.
            UserListRequest request = buildRequest(1, 20);
            Response<ApiResponse<List<UserItem>>> response = repository.fetchUserList(request).execute();
            // There are two status checks, first response.code(), then apiResponse.code. Each non-200
            // value becomes a LoadState carrying its message, and the callback is not called.
            if(response.code() == 200){
                ApiResponse<List<UserItem>> apiResponse = response.body();
                if(apiResponse.code == 200 ){
                    // SUCCESS is posted before the callback. With 20 items the next key is 1, so
                    // loadAfter asks for page 2; with, say, 13 items the next key is null and
                    // Paging stops asking.
                    networkState.postValue(LoadState.SUCCESS);
                    // 请求到的数量小于基本的size 则加载最后一页
                    if (apiResponse.data.size() >= 20) {
                        // 上一页为null, 下一页为1
                        callback.onResult(apiResponse.data, 0, apiResponse.data.size(), null, 1);
                    } else {
                        // 没有后面的页数
                        callback.onResult(apiResponse.data, 0, apiResponse.data.size(), null, null);
                    }
                }else{
                    networkState.postValue(LoadState.fromResponse(apiResponse.code, apiResponse.message));
                }
            }else{
                networkState.postValue(LoadState.fromResponse(response.code(), response.message()));
            }

        } catch (Exception e) {
            // Any exception, from the network or from reading the body, only posts ERROR. The
            // callback is not called, so the list stays empty until the source is invalidated.
            networkState.postValue(LoadState.ERROR);
        }
    }

    @Override
    public void loadBefore(LoadParams<Integer> params, LoadCallback<Integer, UserItem> callback) {
        // Paging does not call this while loadInitial always passes a null previous key; it only
        // logs.
        AppLogger.log("DataSource  loadBefore,parms:"+params.requestedLoadSize +" ,"+params.key);
    }
    // 持续加载
    @Override
    public void loadAfter(LoadParams<Integer> params, LoadCallback<Integer, UserItem> callback) {
        AppLogger.log("DataSource  loadAfter,parms:"+params.requestedLoadSize +" ,"+params.key);
        try {
            // params.key is the last page number loaded, so this asks for params.key + 1. For example,
            // key 1 from the first load fetches page 2, and a full page then hands on key 2.
            UserListRequest request = buildRequest(params.key + 1, 20);
            Response<ApiResponse<List<UserItem>>> response = repository.fetchUserList(request).execute();
            AppLogger.log("request user list response code:"+ response.code());
            // Unlike loadInitial, this path posts no LOADING or SUCCESS, only failure states, so
            // networkState keeps the initial load's result while later pages load.
            if(response.code() == 200){
                ApiResponse<List<UserItem>> apiResponse = response.body();
                if(apiResponse.code == 200 ){
                    if (apiResponse.data.size() >= 20) {
                        callback.onResult(apiResponse.data, params.key + 1);
                    } else {
                        // A short page passes null, which ends further loadAfter calls.
                        callback.onResult(apiResponse.data, null);
                    }
                }else{
                    networkState.postValue(LoadState.fromResponse(apiResponse.code, apiResponse.message));
                }
            }else{
                networkState.postValue(LoadState.fromResponse(response.code(), response.message()));
            }

        } catch (Exception e) {
            networkState.postValue(LoadState.ERROR);
        }
    }


    /**
     * 用户列表请求
     */
    public final UserListRequest buildRequest(int pageIndex, int pageSize){
        // Location is read from the session each time a page is built, so later pages can carry a
        // newer location than the first.
        LocationInfo locationInfo = SessionManager.getInstance().getLocationInfo();
        UserListRequest request = new UserListRequest();
        request.setLocationInfo(locationInfo);
        request.setCityId(filter.getCityId());
        request.setGender(filter.getGender());
        // filter.getType() must be non-null here; otherwise buildRequest throws and the load posts
        // ERROR.
        request.setType(filter.getType().getValue());
        request.setKeyword(filter.getKeyword());
        request.setPn(pageIndex);
        // Priority true sends 10 and false sends 20.
        if (filter.isPriority()) {
            request.setPriorityType(10);
        } else {
            request.setPriorityType(20);
        }
        request.setPs(pageSize);
        return request;
    }


    /**
     * A new UserDataSource is made on each create() call, but all of them share this factory's
     * networkState. Observers therefore keep one state stream across refreshes.
     */
    public static class UserDataSourceFactory extends DataSource.Factory<Integer,UserItem> {
        public MutableLiveData<LoadState> networkState = new MutableLiveData<>();
        public FilterParams filter;
        /**
         * A weak reference, so the factory does not keep an invalidated source alive; it always
         * points at the source from the most recent create().
         */
        public WeakReference<UserDataSource> dataSourceRef;

        /**
         * refresh invalidates the latest source. Paging then calls create() again, which gives a
         * new source with the same filter that restarts at page 1.
         */
        public PagedResult.ProgramDataSourceFactory refreshListener = new PagedResult.ProgramDataSourceFactory() {
            @Override
            public void refresh() {
                // dataSourceRef stays null until create() has run at least once.
                if(dataSourceRef != null && dataSourceRef.get() != null){
                    dataSourceRef.get().invalidate();

                }
            }
        };

        public UserDataSourceFactory(FilterParams filter) {
            this.filter = filter;
        }

        public MutableLiveData<LoadState> getNetworkState() {
            return networkState;
        }

        @Override
        public DataSource<Integer, UserItem> create() {
            UserDataSource userDataSource = new UserDataSource(filter,networkState);
            dataSourceRef = new WeakReference<>(userDataSource);
            return userDataSource;
        }
    }

}
