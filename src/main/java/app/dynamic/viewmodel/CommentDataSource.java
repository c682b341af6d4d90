/*
 * Pages the comments for one radio id from the comment search endpoint into a Paging list, reading
 * each page with a blocking Retrofit call. The factory reads radioId when it builds each source
 * and keeps a weak reference to the newest one. Its refreshCallback can then invalidate that
 * source, and the paging library asks the factory for a fresh one. Pages are numbered from 1:
 * loadInitial fetches page 1, and loadAfter fetches whatever key the previous result handed on.
 */
package app.dynamic.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import app.client.core.net.response.ApiResponse;
import app.net.data.CommentItem;
import app.net.data.CommentSearchRequest;
import app.user.model.PagedResult;
import app.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Response;

/**
 * Keys are 1-based page numbers sent as pn. The previous key is always null, so paging only moves
 * forward.
 */
public class CommentDataSource  extends PageKeyedDataSource<Integer, CommentItem> {

    public Long radioId;

    public RadioRepository repository;
    public CommentDataSource(Long radioId) {
        this.radioId =radioId;
        repository =new RadioRepository();

    }


    @Override
    public void loadInitial(LoadInitialParams<Integer> params, LoadInitialCallback<Integer, CommentItem> callback) {
        try {
            // Ignores params and always asks for page 1 with 20 items. A page of 20 or more hands
            // on key 2, and a shorter page passes null as the next key, so no more pages are
            // requested. Example: 20 comments back gives next key 2, while 7 give null.
            retrofit2.Call<ApiResponse<List<CommentItem>>> call = repository.searchComments(buildRequest(1,20));
            //同步线程调用
            Response<ApiResponse<List<CommentItem>>> httpResponse= call.execute();
            if (httpResponse.code()==200){
                ApiResponse<List<CommentItem>> response=httpResponse.body();
                // If either status is not 200, or the call throws, the callback is not invoked and
                // this source reports nothing else.
                if (response.code==200){
                    if (response.data.size()>=20){
                        // A null previous key tells the paging library there is nothing before
                        // page 1, so loadBefore never has data to supply.
                        callback.onResult(response.data, 0,response.data.size(), null, 2);
                    }else{
                        callback.onResult(response.data, 0,response.data.size(), null, null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void loadBefore(LoadParams<Integer> params, LoadCallback<Integer, CommentItem> callback) {
    }

    @Override
    public void loadAfter(LoadParams<Integer> params, LoadCallback<Integer, CommentItem> callback) {
        AppLogger.log("comment  loadAfter,parms:"+params.requestedLoadSize +" ,"+params.key);
        try {
            // Requests page params.key, 20 items per page. params.key+1 is handed on only when at
            // least 10 items came back; otherwise null is passed.
            retrofit2.Call<ApiResponse<List<CommentItem>>> call = repository.searchComments(buildRequest(params.key,20));
            //同步线程调用
            Response<ApiResponse<List<CommentItem>>> httpResponse= call.execute();
            AppLogger.log("request trend list response code:"+httpResponse.code());
            if (httpResponse.code()==200){
                ApiResponse<List<CommentItem>> response=httpResponse.body();
                if (response.code==200){
                    if (response.data.size()>=10){
                        callback.onResult(response.data, params.key+1);
                    }else{
                        callback.onResult(response.data, null);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds the search body. pn is the 1-based page number, ps is the page size, and radioId is
     * the value this source was created with.
     */
    public final CommentSearchRequest buildRequest(int pageNum, int pageSize){
        CommentSearchRequest commentSearchRequest = new CommentSearchRequest();
        commentSearchRequest.setPn(pageNum);
        commentSearchRequest.setPs(pageSize);
        commentSearchRequest.setRadioId(radioId);
        return commentSearchRequest;
    }

    /**
     * 电台留言 DataSourceFactory
     */
    public static class CommentDataSourceFactory extends DataSource.Factory<Integer,CommentItem> {


        public PagedResult.ProgramDataSourceFactory refreshCallback;
        public WeakReference<CommentDataSource> dataSourceRef;

        public Long radioId;

        public CommentDataSourceFactory() {
            super();
            //创建后未被使用
            new MutableLiveData<>();
            // Defaults to 0 until setRadioId is called. The value is read when create() makes a
            // source, so it must be set before that.
            radioId=0L;
            refreshCallback = new PagedResult.ProgramDataSourceFactory() {
                @Override
                public void refresh() {
                    // dataSourceRef only points at the source created most recently by create(), so
                    // refresh acts on that one alone.
                    if (dataSourceRef.get() != null) {
                        dataSourceRef.get().invalidate();
                    }
                }
            };
        }

        public void setRadioId(long radioId) {
            this.radioId = radioId;
        }


        @Override
        public DataSource<Integer, CommentItem> create() {
            // radioId is read at this point. A later setRadioId only reaches sources created after
            // it, such as the one made after refresh invalidates this source.
            CommentDataSource dataSource = new CommentDataSource(radioId);
            // Replaced on every create() call. Being weak, it does not keep an old source reachable.
            dataSourceRef = new WeakReference<>(dataSource);
            return dataSource;
        }
    }

}
