package app.dynamic.viewmodel;

import e.p.q;

import app.dynamic.model.DynamicImage;
import app.dynamic.model.DynamicItem;
import app.dynamic.model.DynamicSearchRequest;
import app.net.core.ApiResponse;
import app.net.core.LoadState;
import app.session.SessionManager;
import app.user.model.PagedResult;
import app.net.data.LocationInfo;
import app.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.List;

import m.t;

/**
 * Paged source of dynamics filtered by queryType. Load progress and errors go to the shared
 * stateLiveData rather than through the callbacks.
 */
public class DynamicDataSource extends e.u.f_2<Integer, DynamicItem> {

    public int queryType;

    public q<LoadState> stateLiveData;

    public DynamicDataSource(int queryType, q<LoadState> stateLiveData) {
        this.queryType = queryType;
        this.stateLiveData =stateLiveData;
    }

    @Override
    public void a(e_2<Integer> params, c_2<Integer, DynamicItem> callback) {

        try {
            AppLogger.log("dynamic  loadInitial");
            // LOADING is posted before the request, so observers see it even when the call then
            // fails.
            stateLiveData.a(LoadState.LOADING);
            m.d_2<ApiResponse<List<DynamicItem>>> commentDTo = RadioRepository.fetchDynamicList(buildRequest(1,10));
            //同步线程调用
            t<ApiResponse<List<DynamicItem>>> commentDTo2= commentDTo.U();
            // Both checks must pass: commentDTo2.b() and the body's response.code must each equal
            // 200. Each failure posts a different error state.
            if (commentDTo2.b()==200){
                ApiResponse<List<DynamicItem>> response=commentDTo2.a();
                if (response.code==200){
                    // SUCCESS is posted before the ids are renumbered and before the callback
                    // runs.
                    stateLiveData.a(LoadState.SUCCESS);
                    List<DynamicItem> list = response.getData();
                    AppLogger.log("dynamic  loadInitial list size:"+list.size());
                    // Image ids are 1-based and restart for every item: three images get ids 1, 2
                    // and 3. Items with a null or empty image list are skipped.
                    for (DynamicItem item: list) {
                        List<DynamicImage> images= item.getDynamicImageVos();
                        if (images!=null &&images.size()>0){
                            for (int i = 0; i < images.size(); i++) {
                                DynamicImage image=images.get(i);
                                image.setId(i+1);
                            }
                        }
                    }
                    // A full first page of 10 hands on 2 as the next page number, and fewer than
                    // 10 hands on null. The threshold must match the page size passed to
                    // buildRequest.
                    if (response.data.size()>=10){
                        callback.a(response.data, 0,response.data.size(), null, 2);
                    }else{
                        callback.a(response.data, 0,response.data.size(), null, null);
                    }
                }else {
                    LoadState loadState = LoadState.error(response.code,response.message);
                    stateLiveData.a(loadState);
                }
            }else {
                //请求失败
                LoadState loadState = LoadState.error(commentDTo2.b(),commentDTo2.e());
                stateLiveData.a(loadState);
            }
        } catch (Exception e) {
            LoadState loadState = LoadState.FAILED;
            stateLiveData.a(loadState);
        }

    }

    @Override
    public void b(f_3<Integer> params, a<Integer, DynamicItem> callback) {
        // Only logs. No items are delivered from this method.
        AppLogger.log("dynamic DataSource  loadBefore,parms:"+params.b +" ,"+params.a);
    }

    @Override
    public void a(f_3<Integer> params, a<Integer, DynamicItem> callback) {
        AppLogger.log("dynamic  loadAfter,parms:"+params.b +" ,"+params.a);
        try {
            // Requests page params.a with 10 per page. A full page hands on params.a+1, and a
            // shorter one stops paging with null.
            m.d_2<ApiResponse<List<DynamicItem>>> commentDTo = RadioRepository.fetchDynamicList(buildRequest(params.a,10));
            //同步线程调用
            t<ApiResponse<List<DynamicItem>>> commentDTo2= commentDTo.U();
            if (commentDTo2.b()==200){
                ApiResponse<List<DynamicItem>> response=commentDTo2.a();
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
                        callback.a(response.data, params.a+1);
                    }else{
                        callback.a(response.data, null);
                    }
                }else {
                    LoadState loadState = LoadState.error(response.code,response.message);
                    stateLiveData.a(loadState);
                }
            }else {
                //请求失败
                LoadState loadState = LoadState.error(commentDTo2.b(),commentDTo2.e());
                stateLiveData.a(loadState);
            }
        } catch (Exception e) {
            LoadState loadState = LoadState.FAILED;
            stateLiveData.a(loadState);
        }
    }

    public final DynamicSearchRequest buildRequest(int pageNum, int pageSize){
        // The location is read from SessionManager on every request, so later pages use the
        // location current at that moment.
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
    public static class DynamicDataSourceFactory extends e.u.d_2.a<Integer, DynamicItem> {


        /**
         * One state object is shared by every source this factory creates, so the ViewModel keeps
         * observing it across refreshes.
         */
        public q<LoadState> state = new q<>();
        public PagedResult.ProgramDataSourceFactory refreshCallback;
        public WeakReference<DynamicDataSource> dataSourceRef;
        public int queryType;

        public DynamicDataSourceFactory(int queryType) {
            super();
            refreshCallback = new PagedResult.ProgramDataSourceFactory() {
                @Override
                public void refresh() {
                    if (dataSourceRef.get() != null) {
                        dataSourceRef.get().a();
                    }
                }
            };

            this.queryType = queryType;
        }


        public q<LoadState> getState() {
            return state;
        }


        @Override
        public e.u.d_2<Integer, DynamicItem> a() {
            DynamicDataSource dataSource = new DynamicDataSource(queryType,state);
            // Overwritten on each a(), so refresh reaches only the newest source.
            dataSourceRef = new WeakReference<>(dataSource);
            return dataSource;
        }
    }

}
