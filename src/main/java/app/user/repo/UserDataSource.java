package app.user.repo;

import android.util.Log;

import app.api.ApiResponse;
import app.api.LoadState;
import app.net.data.LocationInfo;
import app.session.SessionManager;
import app.user.model.FilterParams;
import app.user.model.PagedResult;
import app.user.model.UserItem;
import app.user.model.UserListRequest;
import app.util.AppLogger;

import e.p.q;

import java.lang.ref.WeakReference;
import java.util.List;

import m.t;

/**
 * 用户列表数据源
 */
public class UserDataSource extends e.u.f_2<Integer,UserItem> {

    public UserRepository repository;
    public FilterParams filter;
    //加载状态
    public q<LoadState> networkState;

    public UserDataSource(FilterParams filter,q<LoadState> networkState) {
        this.filter = filter;
        Log.e("New","UserDataSource"+filter);
        this.networkState = networkState;
        repository = new UserRepository();
    }

    @Override
    public void a(e.u.f_2.e_2<Integer> params, e.u.f_2.c_2<Integer, UserItem> callback) {
        try {
            networkState.a(LoadState.LOADING);
            UserListRequest request = buildRequest(1, 20);
            t<ApiResponse<List<UserItem>>> response = repository.fetchUserList(request).U();
            // There are two status checks, first response.b(), then apiResponse.code. Each non-200
            // value becomes a LoadState carrying its message, and the callback is not called.
            if(response.b() == 200){
                ApiResponse<List<UserItem>> apiResponse = response.a();
                if(apiResponse.code == 200 ){
                    networkState.a(LoadState.SUCCESS);
                    // 请求到的数量小于基本的size 则加载最后一页
                    if (apiResponse.data.size() >= 20) {
                        // 上一页为null, 下一页为1
                        callback.a(apiResponse.data, 0, apiResponse.data.size(), null, 1);
                    } else {
                        // 没有后面的页数
                        callback.a(apiResponse.data, 0, apiResponse.data.size(), null, null);
                    }
                }else{
                    networkState.a(LoadState.fromResponse(apiResponse.code, apiResponse.message));
                }
            }else{
                networkState.a(LoadState.fromResponse(response.b(), response.e()));
            }

        } catch (Exception e) {
            // Any exception, including one from U(), becomes plain ERROR with no message.
            networkState.a(LoadState.ERROR);
        }
    }

    /**
     * This only logs. The first page already passes a null previous key.
     */
    @Override
    public void b(e.u.f_2.f_3<Integer> params, e.u.f_2.a<Integer, UserItem> callback) {
        AppLogger.log("DataSource  loadBefore,parms:"+params.b +" ,"+params.a);
    }
    // 持续加载
    @Override
    public void a(e.u.f_2.f_3<Integer> params, e.u.f_2.a<Integer, UserItem> callback) {
        AppLogger.log("DataSource  loadAfter,parms:"+params.b +" ,"+params.a);
        // Only failures reach networkState here. No LOADING or SUCCESS is posted for later pages.
        try {
            // params.a is the last page number loaded, so this asks for params.a + 1. For example,
            // key 1 from the first load fetches page 2, and a full page then hands on key 2.
            UserListRequest request = buildRequest(params.a + 1, 20);
            t<ApiResponse<List<UserItem>>> response = repository.fetchUserList(request).U();
            AppLogger.log("request user list response code:"+ response.b());
            if(response.b() == 200){
                ApiResponse<List<UserItem>> apiResponse = response.a();
                if(apiResponse.code == 200 ){
                    // The 20 must equal the page size passed to buildRequest. Otherwise a full
                    // page would be read as the last one, or a short page as not the last.
                    if (apiResponse.data.size() >= 20) {
                        callback.a(apiResponse.data, params.a + 1);
                    } else {
                        callback.a(apiResponse.data, null);
                    }
                }else{
                    networkState.a(LoadState.fromResponse(apiResponse.code, apiResponse.message));
                }
            }else{
                networkState.a(LoadState.fromResponse(response.b(), response.e()));
            }

        } catch (Exception e) {
            networkState.a(LoadState.ERROR);
        }
    }


    /**
     * 用户列表请求
     */
    public final UserListRequest buildRequest(int pageIndex, int pageSize){
        // Location is read from the session on every build, so each page uses the current
        // location.
        LocationInfo locationInfo = SessionManager.getInstance().getLocationInfo();
        UserListRequest request = new UserListRequest();
        request.setLocationInfo(locationInfo);
        request.setCityId(filter.getCityId());
        request.setGender(filter.getGender());
        request.setType(filter.getType().getValue());
        request.setKeyword(filter.getKeyword());
        request.setPn(pageIndex);
        // isPriority maps to priorityType 10, otherwise 20.
        if (filter.isPriority()) {
            request.setPriorityType(10);
        } else {
            request.setPriorityType(20);
        }
        request.setPs(pageSize);
        return request;
    }


    /**
     * A new UserDataSource is made on each a() call, but all of them share this factory's
     * networkState. Observers therefore keep one state stream across refreshes.
     */
    public static class UserDataSourceFactory extends e.u.d_2.a<Integer,UserItem> {
        public q<LoadState> networkState = new q<>();
        public FilterParams filter;
        /**
         * Only the latest source is held, weakly, so a replaced source is not kept alive by the
         * factory.
         */
        public WeakReference<UserDataSource> dataSourceRef;

        public PagedResult.ProgramDataSourceFactory refreshListener = new PagedResult.ProgramDataSourceFactory() {
            @Override
            public void refresh() {
                // dataSourceRef stays null until a() has run at least once.
                if(dataSourceRef.get() != null){
                    dataSourceRef.get().a();

                }
            }
        };

        public UserDataSourceFactory(FilterParams filter) {
            this.filter = filter;
        }

        public q<LoadState> getNetworkState() {
            return networkState;
        }

        @Override
        public e.u.d_2<Integer, UserItem> a() {
            UserDataSource userDataSource = new UserDataSource(filter,networkState);
            dataSourceRef = new WeakReference<>(userDataSource);
            return userDataSource;
        }
    }

}
