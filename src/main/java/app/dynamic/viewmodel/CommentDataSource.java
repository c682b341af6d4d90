package app.dynamic.viewmodel;

import e.p.q;

import app.net.core.ApiResponse;
import app.net.data.CommentItem;
import app.net.data.CommentSearchRequest;
import app.user.model.PagedResult;
import app.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.List;

import m.t;

/**
 * Paged source of radio comments for one radioId. Pages are numbered from 1, and the next page
 * number is carried as the Integer key.
 */
public class CommentDataSource  extends e.u.f_2<Integer, CommentItem> {

    public Long radioId;

    public RadioRepository repository;
    /**
     * radioId is copied into every request built by buildRequest, so each instance serves exactly
     * one radio.
     */
    public CommentDataSource(Long radioId) {
        this.radioId =radioId;
        repository =new RadioRepository();

    }


    @Override
    public void a(e_2<Integer> params, c_2<Integer, CommentItem> callback) {
        try {
            // The first load always asks for page 1 with 20 items.
            m.d_2<ApiResponse<List<CommentItem>>> commentDTo = repository.searchComments(buildRequest(1,20));
            //同步线程调用
            t<ApiResponse<List<CommentItem>>> commentDTo2= commentDTo.U();
            if (commentDTo2.b()==200){
                ApiResponse<List<CommentItem>> response=commentDTo2.a();
                if (response.code==200){
                    // A full first page (20 items) hands on 2 as the next page number. A shorter
                    // page hands on null, so no further page is requested.
                    if (response.data.size()>=20){
                        callback.a(response.data, 0,response.data.size(), null, 2);
                    }else{
                        callback.a(response.data, 0,response.data.size(), null, null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void b(f_3<Integer> params, a<Integer, CommentItem> callback) {
    }

    @Override
    public void a(f_3<Integer> params, a<Integer, CommentItem> callback) {
        AppLogger.log("comment  loadAfter,parms:"+params.b +" ,"+params.a);
        try {
            // Requests page params.a, 20 items per page. params.a+1 is handed on only when at
            // least 10 items came back; otherwise null is passed.
            m.d_2<ApiResponse<List<CommentItem>>> commentDTo = repository.searchComments(buildRequest(params.a,20));
            //同步线程调用
            t<ApiResponse<List<CommentItem>>> commentDTo2= commentDTo.U();
            AppLogger.log("request trend list response code:"+commentDTo2.b());
            if (commentDTo2.b()==200){
                ApiResponse<List<CommentItem>> response=commentDTo2.a();
                if (response.code==200){
                    if (response.data.size()>=10){
                        callback.a(response.data, params.a+1);
                    }else{
                        callback.a(response.data, null);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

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
    public static class CommentDataSourceFactory extends e.u.d_2.a<Integer,CommentItem> {


        public PagedResult.ProgramDataSourceFactory refreshCallback;
        public WeakReference<CommentDataSource> dataSourceRef;

        public Long radioId;

        public CommentDataSourceFactory() {
            super();
            //创建后未被使用
            new q<>();
            // Defaults to 0 until setRadioId is called. The value is read when a() creates a
            // source, so it must be set before that.
            radioId=new Long(0);
            refreshCallback = new PagedResult.ProgramDataSourceFactory() {
                @Override
                public void refresh() {
                    // dataSourceRef only points at the source created most recently by a(), so
                    // refresh acts on that one alone.
                    if (dataSourceRef.get() != null) {
                        dataSourceRef.get().a();
                    }
                }
            };
        }

        public void setRadioId(long radioId) {
            this.radioId = radioId;
        }


        @Override
        public e.u.d_2<Integer, CommentItem> a() {
            CommentDataSource dataSource = new CommentDataSource(radioId);
            // Replaced on every a() call. Being weak, it does not keep an old source reachable.
            dataSourceRef = new WeakReference<>(dataSource);
            return dataSource;
        }
    }

}
