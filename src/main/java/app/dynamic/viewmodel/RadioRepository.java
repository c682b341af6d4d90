/*
 * Builds Retrofit requests for the radio endpoints, attaching the current session token to each
 * and filling request bodies from plain arguments. Methods returning Call use the Call-style
 * Retrofit instance and send nothing until the caller runs execute or enqueue, as the paging
 * sources do. Methods returning LiveData use the LiveData-style instance. Each method creates a
 * fresh RadioApi proxy and reads the token at the moment it is called, so a later token change
 * does not reach requests already built. The class has no fields, and every method is static.
 */
package app.dynamic.viewmodel;

import androidx.lifecycle.LiveData;

import app.dynamic.model.BannerItem;
import app.dynamic.model.CommentReadRequest;
import app.dynamic.model.DynamicItem;
import app.dynamic.model.DynamicSearchRequest;
import app.dynamic.model.EnrollRequest;
import app.dynamic.model.OtherDynamicRequest;
import app.dynamic.model.PraiseRequest;
import app.dynamic.model.RadioProgram;
import app.api.ApiClient;
import app.client.core.net.response.ApiResponse;
import app.net.data.CodeResult;
import app.net.data.CommentAddRequest;
import app.net.data.CommentItem;
import app.net.data.CommentSearchRequest;
import app.net.data.CommentToggleParm;
import app.net.data.DeleteCommentParm;
import app.net.data.DynamicInfo;
import app.net.data.DynamicPageParm;
import app.net.data.ValueResult;
import app.client.core.session.SessionManager;

import java.util.List;

public class RadioRepository {


        //获取动态列表
        public static retrofit2.Call<ApiResponse<List<DynamicItem>>> fetchDynamicList(DynamicSearchRequest request) {

            //创建一个调用实例
            retrofit2.Call<ApiResponse<List<DynamicItem>>> call =
                    ApiClient.getCallRetrofit().create(RadioApi.class)
                            .searchDynamics(SessionManager.getInstance().getToken(),request);
            // Returned unexecuted; DynamicDataSource runs it synchronously with execute().
            return call;
        }

        //获取他人的动态列表
        public static retrofit2.Call<ApiResponse<List<DynamicItem>>> fetchOtherDynamics(OtherDynamicRequest request) {

            //创建一个调用实例
            retrofit2.Call<ApiResponse<List<DynamicItem>>> call =
                    ApiClient.getCallRetrofit().create(RadioApi.class)
                            .listOtherDynamics(SessionManager.getInstance().getToken(),request);
            // Returned unexecuted; TrendDataSource runs it with execute() inside its loads.
            return call;
        }

    //删除动态
    public static LiveData<ApiResponse<Void>> deleteRadio(long radioId) {

        //创建一个调用实例
        LiveData<ApiResponse<Void>> call =
                ApiClient.getLiveDataRetrofit().create(RadioApi.class)
                        .deleteRadio(SessionManager.getInstance().getToken(),radioId,new ValueResult());
        // The dynamic id travels in the URL path, and the body is a newly created ValueResult with
        // nothing set on it.
        return call;
    }

    //获取首页图列表
    public static retrofit2.Call<ApiResponse<List<BannerItem>>> fetchBanners() {

        //创建一个调用实例
        retrofit2.Call<ApiResponse<List<BannerItem>>> call =
                ApiClient.getCallRetrofit().create(RadioApi.class)
                        .listBanners(SessionManager.getInstance().getToken(), new CodeResult());
        // The body is a new CodeResult with no fields set, and the banner list arrives only when
        // the Call is run.
        return call;
    }

    //获取主播信息
    public static LiveData<ApiResponse<RadioProgram>> getProgram(long userId) {

        //创建一个调用实例
        LiveData<ApiResponse<RadioProgram>> call =
                ApiClient.getLiveDataRetrofit().create(RadioApi.class)
                        .getProgram(SessionManager.getInstance().getToken(), userId, new ValueResult());
        // The user id goes in the path, and the body is again a new ValueResult with nothing set.
        return call;
    }

    //评论列表
    public static retrofit2.Call<ApiResponse<List<CommentItem>>> searchComments(CommentSearchRequest request) {
        // CommentDataSource executes this Call synchronously for each page.
        return  ApiClient.getCallRetrofit().create(RadioApi.class)
                .searchComments(SessionManager.getInstance().getToken(),request);
    }

    //新增留言
    public static LiveData<ApiResponse<Void>> addComment(long radioId,String content,boolean answer,long answerId) {

        RadioApi api = ApiClient.getLiveDataRetrofit().create(RadioApi.class);
        // The token is read once for this request and sent in the aqsToken header declared by the
        // interface.
        String token = SessionManager.getInstance().getToken();
        CommentAddRequest request = new CommentAddRequest();
        request.setContent(content);
        request.setRadioId(radioId);
        request.setAnswer(answer);
        // answerId is sent as the request's userId, and answer carries the flag passed in.
        request.setUserId(answerId);
        //创建一个调用实例
        LiveData<ApiResponse<Void>> call = api.addComment(token, request);
        // Handed back for the caller to observe; the result arrives as an ApiResponse with no data
        // payload.
        return call;
    }

    //删除留言
    public static LiveData<ApiResponse<Void>> deleteComment(long id) {

        RadioApi api = ApiClient.getLiveDataRetrofit().create(RadioApi.class);
        String token = SessionManager.getInstance().getToken();
        DeleteCommentParm request = new DeleteCommentParm();
        request.setId(id);
        //创建一个调用实例
        LiveData<ApiResponse<Void>> call = api.deleteComment(token, request);
        return call;
    }



    //新增动态报名
    public static LiveData<ApiResponse<Void>> addEnroll(long radioId , String imgUrl) {

        RadioApi api = ApiClient.getLiveDataRetrofit().create(RadioApi.class);
        String token = SessionManager.getInstance().getToken();
        EnrollRequest request = new EnrollRequest();
        request.setRadioId(radioId);
        // imgUrl is stored as the request's imageUrl with no check on it here.
        request.setImageUrl(imgUrl);
        //创建一个调用实例
        LiveData<ApiResponse<Void>> call = api.addEnroll(token, request);
        return call;
    }

    //标记留言已读
    public static LiveData<ApiResponse<Void>> markCommentRead(int imageIndex , long radioId) {

        RadioApi api = ApiClient.getLiveDataRetrofit().create(RadioApi.class);
        String token = SessionManager.getInstance().getToken();
        CommentReadRequest request = new CommentReadRequest();
        // fired is always set to 1; callers choose only the image index and the radio id.
        request.setFired((byte) 1);
        request.setImageIndex(imageIndex);
        request.setRadioId(radioId);
        //创建一个调用实例
        LiveData<ApiResponse<Void>> call = api.markCommentRead(token, request);
        return call;
    }



    //获取自己的动态
    public static retrofit2.Call<ApiResponse<List<DynamicInfo>>> fetchOwnDynamics(int pageNum,int pageSize) {

        RadioApi api = ApiClient.getCallRetrofit().create(RadioApi.class);
        String token = SessionManager.getInstance().getToken();
        DynamicPageParm request = new DynamicPageParm();
        request.setPn(pageNum);
        // Unlike the search endpoints, this one takes the page number and size directly, and it
        // returns DynamicInfo entries rather than DynamicItem.
        request.setPs(pageSize);
        //创建一个调用实例
        retrofit2.Call<ApiResponse<List<DynamicInfo>>> call = api.listOwnDynamics(token, request);
        return call;
    }

    //更新留言
    public static LiveData<ApiResponse<Void>> updateComment(long id,int type) {

        RadioApi api = ApiClient.getLiveDataRetrofit().create(RadioApi.class);
        String token = SessionManager.getInstance().getToken();
        CommentToggleParm request = new CommentToggleParm();
        request.setId(id);
        request.setType(type);
        //创建一个调用实例
        LiveData<ApiResponse<Void>> call = api.updateComment(token, request);
        return call;
    }


    //动态点赞
    public static LiveData<ApiResponse<Void>> addPraise(long radioId) {

        RadioApi api = ApiClient.getLiveDataRetrofit().create(RadioApi.class);
        String token = SessionManager.getInstance().getToken();
        PraiseRequest request = new PraiseRequest();
        // Only the radio id is set on the body.
        request.setRadioId(radioId);
        //创建一个调用实例
        LiveData<ApiResponse<Void>> call = api.addPraise(token, request);
        return call;
    }



}
