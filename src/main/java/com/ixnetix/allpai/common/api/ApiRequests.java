/*
 * Turns app actions such as login, search, comments, likes, uploads and profile edits into
 * asynchronous server calls, and hands each outcome to the rest of the app as an event object.
 * Several methods take flags that never reach the request (search, source, shareType) or test
 * whether userId is null, and these only pick which event class is posted, so one endpoint can
 * feed several screens. Some calls write shared static state: both login paths set
 * SettingActivity.hideCountManager, and getHomeVideos fills NormalActivity.wifiSettingLoaded and
 * wifiPlayState before it chains into requestHomeVideos. The token and version calls post bare
 * beans instead of wrapper events, recordTopicShare posts nothing, and the two share-link helpers
 * make no request at all.
 */
package com.ixnetix.allpai.common.api;

import android.content.Context;
import android.util.Log;


import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.common.bean.LoginRresultBean;
import com.ixnetix.allpai.common.bean.RequestBodyBean;
import com.ixnetix.allpai.common.bean.ResultBean;
import com.ixnetix.allpai.common.bean.ResultWithData;
import com.ixnetix.allpai.common.bean.VersionBean;
import com.ixnetix.allpai.common.config.ServerConfig;
import com.ixnetix.allpai.common.util.AppUtils;
import com.ixnetix.allpai.common.util.EventBusUtils;
import com.ixnetix.allpai.common.util.Logger;
import com.ixnetix.allpai.common.util.PasswordUtils;
import com.ixnetix.allpai.home.bean.AddReportEvent;
import com.ixnetix.allpai.home.bean.AttentUserSearchEvent;
import com.ixnetix.allpai.home.bean.SearchCommentVideoEvent;
import com.ixnetix.allpai.home.bean.SearchDeleteCommentEvent;
import com.ixnetix.allpai.home.bean.SearchHotBean;
import com.ixnetix.allpai.home.bean.SearchHotEvent;
import com.ixnetix.allpai.home.bean.SearchLikeCommentEvent;
import com.ixnetix.allpai.home.bean.SearchLikeVideoEvent;
import com.ixnetix.allpai.home.bean.SearchSynthesisBean;
import com.ixnetix.allpai.home.bean.SearchSynthesisEvent;
import com.ixnetix.allpai.home.bean.SearchTopicBean;
import com.ixnetix.allpai.home.bean.SearchTopicEvent;
import com.ixnetix.allpai.home.bean.SearchUserBean;
import com.ixnetix.allpai.home.bean.SearchUserEvent;
import com.ixnetix.allpai.home.bean.SearchVideoBean;
import com.ixnetix.allpai.home.bean.SearchVideoCommentEvent;
import com.ixnetix.allpai.home.bean.SearchVideoCommentSubEvent;
import com.ixnetix.allpai.home.bean.SearchVideoEvent;
import com.ixnetix.allpai.home.bean.ShareVideoSearchEvent;
import com.ixnetix.allpai.home.bean.TopicInfoBean;
import com.ixnetix.allpai.home.bean.TopicInfoEvent;
import com.ixnetix.allpai.home.bean.TopicVideoBean;
import com.ixnetix.allpai.home.bean.TopicVideoEvent;
import com.ixnetix.allpai.login.bean.LogUpREvent;
import com.ixnetix.allpai.login.bean.LoginResultEvent;
import com.ixnetix.allpai.login.bean.RestPassREvent;
import com.ixnetix.allpai.login.bean.SendSortMessageEvent;
import com.ixnetix.allpai.personalmsg.NormalActivity;
import com.ixnetix.allpai.personalmsg.SettingActivity;
import com.ixnetix.allpai.personalmsg.bean.AttentUserEvent;
import com.ixnetix.allpai.personalmsg.bean.AttentUserHomeEvent;
import com.ixnetix.allpai.personalmsg.bean.BlackListBean;
import com.ixnetix.allpai.personalmsg.bean.BlackToListEvent;
import com.ixnetix.allpai.personalmsg.bean.BlacklistEvent;
import com.ixnetix.allpai.personalmsg.bean.CommentControlEvent;
import com.ixnetix.allpai.personalmsg.bean.CommentUserEvent;
import com.ixnetix.allpai.personalmsg.bean.DeleteVideoEvent;
import com.ixnetix.allpai.personalmsg.bean.FeedbackEvent;
import com.ixnetix.allpai.personalmsg.bean.NoticeEvent;
import com.ixnetix.allpai.personalmsg.bean.NoticeInfoBean;
import com.ixnetix.allpai.personalmsg.bean.NoticeInfoEvent;
import com.ixnetix.allpai.personalmsg.bean.OOSTakenBean;
import com.ixnetix.allpai.personalmsg.bean.PersonInfoBean;
import com.ixnetix.allpai.personalmsg.bean.PersonInfoEvent;
import com.ixnetix.allpai.personalmsg.bean.PersonInfoMyselfEvent;
import com.ixnetix.allpai.personalmsg.bean.PrivacyInfoBean;
import com.ixnetix.allpai.personalmsg.bean.PrivacyInfoEvent;
import com.ixnetix.allpai.personalmsg.bean.UpdatePwdEvent;
import com.ixnetix.allpai.personalmsg.bean.UpdateUserEvent;
import com.ixnetix.allpai.personalmsg.bean.UserAttenionEvent;
import com.ixnetix.allpai.personalmsg.bean.UserAttentionBean;
import com.ixnetix.allpai.personalmsg.bean.UserCommentBean;
import com.ixnetix.allpai.personalmsg.bean.UserCommentEvent;
import com.ixnetix.allpai.personalmsg.bean.UserLikeVideoBean;
import com.ixnetix.allpai.personalmsg.bean.UserLikeVideoEvent;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionBean;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionEvent;
import com.ixnetix.allpai.personalmsg.bean.WifiPlayEvent;
import com.ixnetix.allpai.show.bean.CommentVideoBean;
import com.ixnetix.allpai.show.bean.CommentVideoEvent;
import com.ixnetix.allpai.show.bean.DeleteCommentEvent;
import com.ixnetix.allpai.show.bean.HomeVedioBean;
import com.ixnetix.allpai.show.bean.HomeVedioEvent;
import com.ixnetix.allpai.show.bean.IgnoreVideoEvent;
import com.ixnetix.allpai.show.bean.LikeCommentEvent;
import com.ixnetix.allpai.show.bean.LikeVideoEvent;
import com.ixnetix.allpai.show.bean.ShareVideoBean;
import com.ixnetix.allpai.show.bean.ShareVideoEvent;
import com.ixnetix.allpai.show.bean.ShareVideoSingleEvent;
import com.ixnetix.allpai.show.bean.SingleVedioBean;
import com.ixnetix.allpai.show.bean.SingleVedioEvent;
import com.ixnetix.allpai.show.bean.VideoCommentBean;
import com.ixnetix.allpai.show.bean.VideoCommentEvent;
import com.ixnetix.allpai.show.bean.VideoCommentSubBean;
import com.ixnetix.allpai.show.bean.VideoCommentSubEvent;
import com.ixnetix.allpai.show.bean.WifiPaleyResultBean;
import com.ixnetix.allpai.start.bean.ADBean;
import com.ixnetix.allpai.start.bean.GetAdEvent;
import com.ixnetix.allpai.takevideo.bean.AddTalkBean;
import com.ixnetix.allpai.takevideo.bean.AddTalkEvent;
import com.ixnetix.allpai.takevideo.bean.MusicItemEvent;
import com.ixnetix.allpai.takevideo.bean.MusicTypeEvent;
import com.ixnetix.allpai.takevideo.bean.TalkListBean;
import com.ixnetix.allpai.takevideo.bean.TalkListEvent;
import com.ixnetix.allpai.takevideo.bean.UserMusicBean;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Static wrappers, one per server call. Each method builds a parameter map, turns it into a body
 * and matching headers through RequestHeaders, and enqueues the call on FanApplication.apiService.
 * Results come back only through EventBusUtils.post, so a caller gets no return value and must
 * subscribe to the event type each method posts. Events take 1 as the first argument when
 * response.body() is non-null and -1 otherwise. On a transport failure the message is
 * throwable.toString().
 */
public class ApiRequests {
    /**
     * Tag used by the Logger.log and Log.d calls in this class; checkVersion's two Log.e calls use
     * the tag "cc" instead.
     */
    public static final String LOG_TAG = "asd";

    /**
     * Fetches one topic by id; the whole TopicInfoBean, not just a data part, travels in the
     * success event, so listeners read the topic fields from the bean themselves.
     */
    public static void getTopicInfo(long topicId) {
        // The argument is only an initial capacity for the map. When more keys are put than it
        // holds, the HashMap grows, so the number never caps the parameters that are sent.
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("topicId", topicId);
        // The body is built before the headers because buildHeaders is given that body's exact
        // string. Every method here that sends a body follows this order, and headers and body
        // come from the same RequestBodyBean.
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.findTopic(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<TopicInfoBean>() {
            @Override
            public void onResponse(Call<TopicInfoBean> call, Response<TopicInfoBean> response) {
                // ApiCallback's own onResponse runs before anything is logged or posted.
                super.onResponse(call, response);
                // Logs the body through Logger; what appears depends on the bean's toString.
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                // A null response.body() is reported with status -1 and an empty message, which is
                // the same status as a transport failure. Listeners can only tell the two apart by
                // the message text.
                if (response.body() != null) {
                    // Code and msg are copied out of the bean and the bean is passed as well, so a
                    // listener can check the server code before reading any topic data.
                    EventBusUtils.post(new TopicInfoEvent(1,
                            response.body().getCode(), response.body().getMsg(), response.body()));
                } else {
                    EventBusUtils.post(new TopicInfoEvent(-1,
                            ""));
                }
            }

            @Override
            public void onFailure(Call<TopicInfoBean> call, Throwable throwable) {
                // ApiCallback's onFailure runs first; then the failure is logged and posted.
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: " + throwable.toString());
                EventBusUtils.post(new TopicInfoEvent(-1,
                        throwable.toString()));
            }
        });
    }

    /**
     * Pages through the videos of one topic. listType is forwarded untouched, so its meaning is
     * whatever listTopicVideos gives it.
     */
    public static void getTopicVideos(int page, int limit, int listType, long topicId) {
        // Four keys go into a map created with capacity 2. The HashMap resizes itself, so all four
        // reach buildRequestBody.
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        bodyParams.put("listType", listType);
        bodyParams.put("topicId", topicId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listTopicVideos(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<TopicVideoBean>() {
            @Override
            public void onResponse(Call<TopicVideoBean> call, Response<TopicVideoBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                if (response.body() != null) {
                    // The whole TopicVideoBean is posted, but the page number of the request is
                    // not echoed back, so a listener that has several page requests in flight
                    // cannot tell from the event which one answered.
                    EventBusUtils.post(new TopicVideoEvent(1,
                            response.body().getCode(), response.body().getMsg(), response.body()));
                } else {
                    EventBusUtils.post(new TopicVideoEvent(-1,
                            ""));
                }
            }

            @Override
            public void onFailure(Call<TopicVideoBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: " + throwable.toString());
                EventBusUtils.post(new TopicVideoEvent(-1,
                        throwable.toString()));
            }
        });
    }

    /**
     * Hot-search suggestions for a query string. The query itself comes back in the success event.
     */
    public static void searchHot(String content) {
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("content", content);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.searchHot(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<SearchHotBean>() {
            @Override
            public void onResponse(Call<SearchHotBean> call, Response<SearchHotBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                if (response.body() != null) {
                    // content is the captured method argument, so the listener can compare it with
                    // the text now in the search box and drop an answer to an older query. Only
                    // getData() is forwarded, not the bean itself.
                    EventBusUtils.post(new SearchHotEvent(1,
                            response.body().getCode(), response.body().getMsg(), response.body().getData(), content
                    ));
                } else {
                    EventBusUtils.post(new SearchHotEvent(-1,
                            ""));
                }
            }

            @Override
            public void onFailure(Call<SearchHotBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: " + throwable.toString());
                // The failure and null-body events carry no query text, unlike the success event
                // above, so they cannot be matched to a particular query.
                EventBusUtils.post(new SearchHotEvent(-1,
                        throwable.toString()));
            }
        });
    }

    /**
     * Combined search. searchVideos, searchUsers and searchTopics build the same four-key body and
     * differ only in the fixed type value and the endpoint they call.
     */
    public static void searchSynthesis(int page, int limit, String content) {
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        // type is fixed at 0 here, and the sibling methods send 1 for videos, 2 for users and 3
        // for topics, so callers never choose it.
        bodyParams.put("type", 0);
        bodyParams.put("content", content);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.searchSynthesis(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<SearchSynthesisBean>() {
            @Override
            public void onResponse(Call<SearchSynthesisBean> call, Response<SearchSynthesisBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                if (response.body() != null) {
                    // Only getPage() is forwarded with code and msg; any other fields of the bean
                    // are dropped before the listener sees them.
                    EventBusUtils.post(new SearchSynthesisEvent(1,
                            response.body().getCode(), response.body().getMsg(), response.body().getPage()));
                } else {
                    EventBusUtils.post(new SearchSynthesisEvent(-1,
                            ""));
                }
            }

            @Override
            public void onFailure(Call<SearchSynthesisBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: " + throwable.toString());
                EventBusUtils.post(new SearchSynthesisEvent(-1,
                        throwable.toString()));
            }
        });
    }

    /**
     * Video search: the body of searchSynthesis with type 1, sent to the searchVideos endpoint.
     */
    public static void searchVideos(int page, int limit, String content) {
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        bodyParams.put("type", 1);
        bodyParams.put("content", content);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.searchVideos(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<SearchVideoBean>() {
            @Override
            public void onResponse(Call<SearchVideoBean> call, Response<SearchVideoBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                if (response.body() != null) {
                    // SearchVideoEvent carries the page object read from the response.
                    EventBusUtils.post(new SearchVideoEvent(1,
                            response.body().getCode(), response.body().getMsg(), response.body().getPage()));
                } else {
                    EventBusUtils.post(new SearchVideoEvent(-1,
                            ""));
                }
            }

            @Override
            public void onFailure(Call<SearchVideoBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: " + throwable.toString());
                EventBusUtils.post(new SearchVideoEvent(-1,
                        throwable.toString()));
            }
        });
    }

    /**
     * User search: type 2 on the searchUsers endpoint, with the result in SearchUserEvent.
     */
    public static void searchUsers(int page, int limit, String content) {
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        bodyParams.put("type", 2);
        bodyParams.put("content", content);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.searchUsers(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<SearchUserBean>() {
            @Override
            public void onResponse(Call<SearchUserBean> call, Response<SearchUserBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                if (response.body() != null) {
                    EventBusUtils.post(new SearchUserEvent(1,
                            response.body().getCode(), response.body().getMsg(), response.body().getPage()));
                } else {
                    EventBusUtils.post(new SearchUserEvent(-1,
                            ""));
                }
            }

            @Override
            public void onFailure(Call<SearchUserBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: " + throwable.toString());
                EventBusUtils.post(new SearchUserEvent(-1,
                        throwable.toString()));
            }
        });
    }

    /**
     * Topic search: type 3 on the searchTopics endpoint, with the result in SearchTopicEvent.
     */
    public static void searchTopics(int page, int limit, String content) {
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        bodyParams.put("type", 3);
        bodyParams.put("content", content);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.searchTopics(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<SearchTopicBean>() {
            @Override
            public void onResponse(Call<SearchTopicBean> call, Response<SearchTopicBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                if (response.body() != null) {
                    EventBusUtils.post(new SearchTopicEvent(1,
                            response.body().getCode(), response.body().getMsg(), response.body().getPage()));
                } else {
                    EventBusUtils.post(new SearchTopicEvent(-1,
                            ""));
                }
            }

            @Override
            public void onFailure(Call<SearchTopicBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: " + throwable.toString());
                EventBusUtils.post(new SearchTopicEvent(-1,
                        throwable.toString()));
            }
        });
    }

    /**
     * Asks for an SMS code through the sendCode endpoint. type is a String passed through as
     * given, so the values it accepts are whatever that endpoint understands.
     */
    public static void sendSmsCodeRegister(String mobile, String type) {
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("mobile", mobile);
        bodyParams.put("type", type);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.sendCode(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                if (response.body() != null) {
                    // Code and msg come straight from the server. The listener has to read the
                    // code to learn whether a message was sent, since status 1 only means a body
                    // arrived.
                    EventBusUtils.post(new SendSortMessageEvent(1,
                            response.body().getCode(), response.body().getMsg()));
                } else {
                    EventBusUtils.post(new SendSortMessageEvent(-1,
                            ""));
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: " + throwable.toString());
                EventBusUtils.post(new SendSortMessageEvent(-1,
                        throwable.toString()));
            }
        });

    }

    /**
     * Creates an account from a mobile number, a password and the SMS code. Only
     * PasswordUtils.encrypt's output enters the map, never the password argument itself.
     */
    public static void register(String mobile, String password, String code) {
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("mobile", mobile);
        bodyParams.put("code", code);
        // The encryption happens before the put, so the body string that the headers are built
        // from holds the encrypted form as well.
        bodyParams.put("password", PasswordUtils.encrypt(password));
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.register(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                // Logs through android.util.Log directly, not through Logger, under the same tag.
                Log.d(LOG_TAG, "onResponse: " + response.body());
                if (response.body() != null) {
                    // LogUpREvent carries only code and msg; registration hands no user data to
                    // the listener.
                    EventBusUtils.post(new LogUpREvent(1,
                            response.body().getCode(), response.body().getMsg()));
                } else {
                    EventBusUtils.post(new LogUpREvent(-1,
                            ""));
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Log.d(LOG_TAG, "onFailure: " + throwable.toString());
                EventBusUtils.post(new LogUpREvent(-1,
                        throwable.toString()));
            }
        });
    }

    /**
     * Password login. jpushId is sent with the credentials, and mobile and password also come back
     * in the success event.
     */
    public static void login(String mobile,String password,String jpushId){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("mobile", mobile);
        // Only the encrypted password is sent. The plain argument stays in the captured variable
        // that the success event uses below.
        bodyParams.put("password", PasswordUtils.encrypt(password));
        bodyParams.put("jpushId", jpushId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.login(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<LoginRresultBean>() {
            @Override
            public void onResponse(Call<LoginRresultBean> call, Response<LoginRresultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                // A null response.body() posts a -1 LoginResultEvent, as a transport failure does.
                if(response.body()!=null){

                    // Set before the event is posted, so a listener reacting to the login already
                    // sees false. Any non-null body sets it, whatever code the server returned,
                    // and loginByAuth sets the same flag to true.
                    SettingActivity.hideCountManager = false;

                    // mobile and password are the method arguments as passed in, not the encrypted
                    // value sent to the server, so the listener receives exactly what the caller
                    // supplied.
                    EventBusUtils.post(new LoginResultEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg(),
                            response.body().getUserB(),
                            mobile,
                            password
                    )
                    );
                }else {
                    EventBusUtils.post(new LoginResultEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<LoginRresultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new LoginResultEvent(
                        -1,
                        throwable.toString()
                )
                );

            }
        });
    }
    /**
     * Login through an external account. authKey and type are sent with the nickName, sex and
     * jpushId.
     */
    public static void loginByAuth(String nickName, int sex, String authKey, String type, String jpushId){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("nickName", nickName);
        // sex goes in as an int here, while updateUserInfo converts it to a String first.
        bodyParams.put("sex", sex);
        bodyParams.put("authKey", authKey);
        bodyParams.put("type", type);
        bodyParams.put("jpushId", jpushId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.authLogin(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<LoginRresultBean>() {
            @Override
            public void onResponse(Call<LoginRresultBean> call, Response<LoginRresultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                if(response.body()!=null){

                    // Marks the session as an external-account login before the event reaches
                    // listeners. Any non-null body sets it, even one whose code reports an error.
                    SettingActivity.hideCountManager = true;

                    // This constructor takes the four external-account arguments in place of
                    // mobile and password, so one LoginResultEvent class serves both login paths
                    // with different fields filled in.
                    EventBusUtils.post(new LoginResultEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg(),
                            response.body().getUserB(),
                            nickName, sex, authKey, type
                    )
                    );
                }else {
                    // The same fixed failure text as login's null-body case, so a listener shared
                    // by both paths cannot tell from it which login produced the failure.
                    EventBusUtils.post(new LoginResultEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<LoginRresultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new LoginResultEvent(
                        -1,
                        throwable.toString()
                )
                );

            }
        });
    }


    /**
     * Resets a password with the mobile number and an SMS code. The new password is encrypted
     * before it goes into the map.
     */
    public static void resetPassword(String mobile,String password,String code){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("mobile", mobile);
        bodyParams.put("password", PasswordUtils.encrypt(password));
        bodyParams.put("code", code);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        // The response is typed as LoginRresultBean, but only code and msg reach RestPassREvent,
        // and no user object is forwarded.
        FanApplication.apiService.resetPassword(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<LoginRresultBean>() {
            @Override
            public void onResponse(Call<LoginRresultBean> call, Response<LoginRresultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: " + response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new RestPassREvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()

                    )
                    );
                }else{
                    // A null body posts -1 with an empty message, unlike the fixed failure text
                    // that login uses.
                    EventBusUtils.post(new RestPassREvent(
                            -1,""
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<LoginRresultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new RestPassREvent(
                        -1,
                        throwable.toString()
                )
                );

            }
        });
    }

    /**
     * Fetches splash advertisements. count is forwarded as the number to ask for.
     */
    public static void getAdvertisements(int count){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("count", count);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.fetchSplash(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultWithData<ADBean>>() {
            @Override
            public void onResponse(Call<ResultWithData<ADBean>> call, Response<ResultWithData<ADBean>> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // The message slot is filled with "" on success, so the server's msg never
                    // reaches the listener. Only code and the ADBean data are passed.
                    EventBusUtils.post(new GetAdEvent(
                            1,
                            response.body().getCode(),
                            "",
                            response.body().getData()

                    )
                    );
                }else {
                    // A null response.body() is reported with a fixed failure text rather than an
                    // empty message. Many methods below follow the same pattern.
                    EventBusUtils.post(new GetAdEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultWithData<ADBean>> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                // The failure event holds only the status and the throwable text, with no ADBean
                // data, so a splash screen waiting on it has nothing to show.
                EventBusUtils.post(new GetAdEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Fetches a profile. A null userId routes every outcome to PersonInfoMyselfEvent and a
     * non-null one to PersonInfoEvent. Example: getPersonInfo(null, 1) posts PersonInfoMyselfEvent
     * and getPersonInfo(7L, 1) posts PersonInfoEvent.
     */
    public static void getPersonInfo(Long userId, Integer source){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        // Both values are boxed and either may be null. HashMap accepts null values, so a null
        // userId is stored under its key and handed to buildRequestBody as it is.
        bodyParams.put("userId", userId);
        bodyParams.put("source", source);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.findPersonInfo(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultWithData<PersonInfoBean>>() {
            @Override
            public void onResponse(Call<ResultWithData<PersonInfoBean>> call, Response<ResultWithData<PersonInfoBean>> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // userId is the captured argument and the same null test is repeated in every
                    // callback branch, so the event class is the same for success, a null body and
                    // failure.
                    if(userId==null){
                        // The message is "" on success in both branches; only code and the
                        // PersonInfoBean data are passed.
                        EventBusUtils.post(new PersonInfoMyselfEvent(
                                1,
                                response.body().getCode(),
                                "",
                                response.body().getData()
                        )
                        );
                    }else {
                        EventBusUtils.post(new PersonInfoEvent(
                                1,
                                response.body().getCode(),
                                "",
                                response.body().getData()
                        )
                        );
                    }

                }else {
                    if(userId==null){
                        EventBusUtils.post(new PersonInfoMyselfEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }else {
                        EventBusUtils.post(new PersonInfoEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }

                }
            }

            @Override
            public void onFailure(Call<ResultWithData<PersonInfoBean>> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                if(userId==null){
                    EventBusUtils.post(new PersonInfoMyselfEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }else{
                    EventBusUtils.post(new PersonInfoEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }

            }
        });


    }


    /**
     * Adds a user to the blacklist or takes one off it, as type says. position is not sent; it is
     * the caller's list row, returned in the success event.
     */
    public static void setUserBlocked(long userId, int type, int position){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("userId", userId);
        bodyParams.put("type", type);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.addToBlacklist(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // position is carried only here; the null-body and failure events below are
                    // built without it, so a listener cannot tell from them which row failed.
                    EventBusUtils.post(new BlackToListEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg(),
                            position

                    )
                    );
                }else {
                    EventBusUtils.post(new BlackToListEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new BlackToListEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });


    }


    /**
     * Pages through the blacklist with page and limit. The whole BlackListBean is posted, with an
     * empty message on success.
     */
    public static void getBlacklist(int page, int limit){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listBlacklist(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<BlackListBean>() {
            @Override
            public void onResponse(Call<BlackListBean> call, Response<BlackListBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new BlacklistEvent(
                            1,
                            response.body().getCode(),
                            "",
                            response.body()

                    )
                    );
                }else {
                    // A null body uses the fixed failure text, as most calls after
                    // getAdvertisements do.
                    EventBusUtils.post(new BlacklistEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<BlackListBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new BlacklistEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });

    }


    /**
     * Pages through comments from listUserComments. No user id goes into the body, only page and
     * limit.
     */
    public static void getUserComments(int page, int limit){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listUserComments(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<UserCommentBean>() {
            @Override
            public void onResponse(Call<UserCommentBean> call, Response<UserCommentBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // The whole UserCommentBean is forwarded with an empty message.
                    EventBusUtils.post(new UserCommentEvent(
                            1,
                            response.body().getCode(),
                            "",
                            response.body()

                    )
                    );
                }else {
                    EventBusUtils.post(new UserCommentEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<UserCommentBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new UserCommentEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });

    }

    /**
     * Sends wifiType only. This method does not change NormalActivity.wifiPlayState; that value is set
     * in getHomeVideos.
     */
    public static void setWifiPlay(int wifiType){
        // wifiType is the only key in the body.
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("wifiType", wifiType);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.updateWifiFlag(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // Listeners get only code and msg. The wifiType sent is not echoed back, so a
                    // screen that updates its local state has to keep the value it sent.
                    EventBusUtils.post(new WifiPlayEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()

                    )
                    );
                }else {
                    EventBusUtils.post(new WifiPlayEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new WifiPlayEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });

    }

    /**
     * Sends feedback with a contact, the text and an image path. imgPath goes in as a plain
     * string; this method uploads no file.
     */
    public static void submitFeedback(String contact,String content,String imgPath){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("contact", contact);
        bodyParams.put("content", content);
        bodyParams.put("imgPath", imgPath);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.addFeedback(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // FeedbackEvent receives only code and msg.
                    EventBusUtils.post(new FeedbackEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()

                    )
                    );
                }else {
                    EventBusUtils.post(new FeedbackEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new FeedbackEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });


    }

    /**
     * Privacy settings take no parameters. The map stays empty, yet it is still turned into a body
     * and the headers are built from that body string.
     */
    public static void getPrivacyInfo(){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.findPrivacyInfo(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultWithData<PrivacyInfoBean>>() {
            @Override
            public void onResponse(Call<ResultWithData<PrivacyInfoBean>> call, Response<ResultWithData<PrivacyInfoBean>> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // Unlike getAdvertisements, the server msg is kept here along with code and
                    // the PrivacyInfoBean data.
                    EventBusUtils.post(new PrivacyInfoEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg(),
                            response.body().getData()
                    )
                    );
                }else {
                    EventBusUtils.post(new PrivacyInfoEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultWithData<PrivacyInfoBean>> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new PrivacyInfoEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });

    }

    /**
     * The same empty-map request as getPrivacyInfo, sent to findNotifyInfo and returning
     * NoticeInfoBean data.
     */
    public static void getNoticeInfo(){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.findNotifyInfo(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultWithData<NoticeInfoBean>>() {
            @Override
            public void onResponse(Call<ResultWithData<NoticeInfoBean>> call, Response<ResultWithData<NoticeInfoBean>> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new NoticeInfoEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg(),
                            response.body().getData()
                    )
                    );
                }else {
                    EventBusUtils.post(new NoticeInfoEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultWithData<NoticeInfoBean>> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new NoticeInfoEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });

    }

    /**
     * Changes one notification switch. notifyType picks the switch and operateType is sent with
     * it.
     */
    public static void updateNoticeSetting(int notifyType, int operateType){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("notifyType", notifyType);
        bodyParams.put("operateType", operateType);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.setNotify(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // notifyType goes into the success, null-body and failure events alike, so a
                    // screen with several switches can find the one to update or roll back.
                    // Example: a failure for notifyType 2 posts NoticeEvent(-1, message, 2).
                    EventBusUtils.post(new NoticeEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg(),
                            notifyType)
                    );
                }else {
                    EventBusUtils.post(new NoticeEvent(
                            -1, "获取信息失败", notifyType
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new NoticeEvent(
                        -1,
                        throwable.toString(), notifyType
                )
                );
            }
        });

    }

    /**
     * Sets the comment permission from a single type value.
     */
    public static void setCommentControl(int type){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("type", type);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.controlComment(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // Only code and msg come back; the type that was sent is not echoed.
                    EventBusUtils.post(new CommentControlEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()

                    )
                    );
                }else {
                    EventBusUtils.post(new CommentControlEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new CommentControlEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });

    }

    /**
     * Files a report. toId and type are sent as given, together with the content text.
     */
    public static void addReport(long toId, String content, int type){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("toId", toId);
        bodyParams.put("content", content);
        bodyParams.put("type", type);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.addReport(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // AddReportEvent receives only code and msg.
                    EventBusUtils.post(new AddReportEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()

                    )
                    );
                }else {
                    EventBusUtils.post(new AddReportEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new AddReportEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });


    }

    /**
     * Follow or unfollow from search results. The body, including videoId, is identical to
     * followUserHome and followUser; only the posted event class differs.
     */
    public static void followUserFromSearch(long userId, int type, String videoId, int position){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("userId", userId);
        bodyParams.put("type", type);
        bodyParams.put("videoId", videoId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.attentUser(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // position is passed in all three outcomes here, so the search list can update
                    // or restore the right row even when the call fails.
                    EventBusUtils.post(new AttentUserSearchEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg(),
                            position

                    )
                    );
                }else {
                    EventBusUtils.post(new AttentUserSearchEvent(
                            -1, "获取信息失败", position
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new AttentUserSearchEvent(
                        -1,
                        throwable.toString(), position
                )
                );
            }
        });

    }

    /**
     * The same attentUser request as followUserFromSearch. It posts AttentUserHomeEvent, which
     * carries no position.
     */
    public static void followUserHome(long userId, int type, String videoId){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("userId", userId);
        bodyParams.put("type", type);
        bodyParams.put("videoId", videoId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.attentUser(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new AttentUserHomeEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()


                    )
                    );
                }else {
                    EventBusUtils.post(new AttentUserHomeEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new AttentUserHomeEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });

    }


    /**
     * A third wrapper on attentUser with the same body. AttentUserEvent differs from
     * AttentUserHomeEvent only by class, so two screens can subscribe without catching each
     * other's results.
     */
    public static void followUser(long userId, int type, String videoId){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("userId", userId);
        bodyParams.put("type", type);
        bodyParams.put("videoId", videoId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.attentUser(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new AttentUserEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()

                    )
                    );
                }else {
                    EventBusUtils.post(new AttentUserEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new AttentUserEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Likes a comment or removes the like, as type says. search picks SearchLikeCommentEvent over
     * LikeCommentEvent in every outcome, position is returned only on success, and neither
     * callback logs.
     */
    public static void likeComment(final long commentId, int type, final int position, final boolean search){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("commentId", commentId);
        bodyParams.put("type", type);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.likeComment(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                // search is captured as a final argument, so the flag given at call time decides
                // the routing even if the caller's state changes before the answer arrives.
                if(search){
                    if(response.body()!=null){
                        EventBusUtils.post(new SearchLikeCommentEvent(
                                1,
                                response.body().getCode(),
                                response.body().getMsg(),
                                position

                        )
                        );
                    }else {
                        EventBusUtils.post(new SearchLikeCommentEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }
                }else{
                    if(response.body()!=null){
                        EventBusUtils.post(new LikeCommentEvent(
                                1,
                                response.body().getCode(),
                                response.body().getMsg(),
                                position

                        )
                        );
                    }else {
                        EventBusUtils.post(new LikeCommentEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }
                }


            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                if(search){
                    EventBusUtils.post(new SearchLikeCommentEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }else{
                    EventBusUtils.post(new LikeCommentEvent(
                            -1,
                            throwable.toString()

                            )
                    );

                }


            }
        });

    }

    /**
     * Marks a video as unwanted through the dislikeVideo endpoint. Only code and msg come back.
     */
    public static void ignoreVideo(long videoId){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("videoId", videoId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.dislikeVideo(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new IgnoreVideoEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()

                    )
                    );
                }else {
                    EventBusUtils.post(new IgnoreVideoEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new IgnoreVideoEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });

    }


    /**
     * Builds a share link without any request. Example: videoId 42 gives ServerConfig.baseUrl +
     * "allpai/front/share/index.html?videoId=42". The path is appended directly, so any slash
     * between them has to come from the end of baseUrl.
     */
    public static String getVideoShareUrl(long videoId){


        return ServerConfig.baseUrl+"allpai/front/share/index.html?videoId="+videoId;
    }
    /****
     * 获取主题分享的链接
     */
    public static String getThemeShareUrl(long themeId){


        // The same pattern for topics: themeId 7 gives ServerConfig.baseUrl +
        // "allpai/front/share/theme.html?themeId=7".
        return ServerConfig.baseUrl+"allpai/front/share/theme.html?themeId="+themeId;
    }


    /***
     * videoId	视频id
     */
    public static void shareVideo(long videoId, final int shareType){
        // Records a share of one video. shareType is not sent; it only chooses the event class.
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("videoId", videoId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.shareVideo(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ShareVideoBean>() {
            @Override
            public void onResponse(Call<ShareVideoBean> call, Response<ShareVideoBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){

                    // shareType 0 posts ShareVideoSingleEvent and 1 posts ShareVideoEvent. Any
                    // other value, such as 2 or -1, falls through to ShareVideoSearchEvent. The
                    // same three-way test is repeated for the null-body and failure cases.
                    if(shareType==0){
                        // getShareNum() is forwarded, so the listener gets the count from the
                        // server's answer.
                        EventBusUtils.post(new ShareVideoSingleEvent(
                                        1,
                                        response.body().getCode(),
                                        response.body().getMsg(),
                                        response.body().getShareNum()

                                )
                        );
                    }else if(shareType==1){
                        EventBusUtils.post(new ShareVideoEvent(
                                        1,
                                        response.body().getCode(),
                                        response.body().getMsg(),
                                        response.body().getShareNum()

                                )
                        );
                    }else{
                        EventBusUtils.post(new ShareVideoSearchEvent(
                                        1,
                                        response.body().getCode(),
                                        response.body().getMsg(),
                                        response.body().getShareNum()

                                )
                        );
                    }

                }else {
                    if(shareType==0){
                        EventBusUtils.post(new ShareVideoSingleEvent(
                                        -1, "获取信息失败"
                                )
                        );
                    }else if(shareType==1){
                        EventBusUtils.post(new ShareVideoEvent(
                                        -1, "获取信息失败"
                                )
                        );
                    }else{
                        EventBusUtils.post(new ShareVideoSearchEvent(
                                        -1, "获取信息失败"
                                )
                        );
                    }

                }
            }

            @Override
            public void onFailure(Call<ShareVideoBean> call, Throwable throwable) {
                super.onFailure(call, throwable);

                    if(shareType==0){
                        EventBusUtils.post(new ShareVideoSingleEvent(
                                        -1,
                                        throwable.toString()
                                )
                        );
                    }else if(shareType==1){
                        EventBusUtils.post(new ShareVideoEvent(
                                        -1,
                                        throwable.toString()
                                )
                        );
                    }else{
                        EventBusUtils.post(new ShareVideoSearchEvent(
                                        -1,
                                        throwable.toString()
                                )
                        );
                    }

            }
        });

    }

    /**
     * Records a topic share and ignores the answer. Both callbacks only call the ApiCallback base,
     * so no event is posted and the caller gets no confirmation.
     */
    public static void recordTopicShare(long topicId) {
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("topicId", topicId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.shareTopic(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ShareVideoBean>() {
            @Override
            public void onResponse(Call<ShareVideoBean> call, Response<ShareVideoBean> response) {
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ShareVideoBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
            }
        });
    }


    /**
     * Likes a video or removes the like, as type says. source 0 routes to LikeVideoEvent and any
     * other value to SearchLikeVideoEvent, and unlike likeComment the position is passed in every
     * outcome.
     */
    public static void likeVideo(long videoId, int type, final int position, final int source){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("videoId", videoId);
        bodyParams.put("type", type);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.likeVideo(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                // Example: likeVideo(id, 1, 5, 3) posts SearchLikeVideoEvent carrying position 5,
                // since source 3 is not 0.
                if(source==0){
                    if(response.body()!=null){
                        EventBusUtils.post(new LikeVideoEvent(
                                1,
                                response.body().getCode(),
                                response.body().getMsg(),
                                position

                        )
                        );
                    }else {
                        EventBusUtils.post(new LikeVideoEvent(
                                -1, "获取信息失败", position
                        )
                        );
                    }
                }else{
                    if(response.body()!=null){
                        EventBusUtils.post(new SearchLikeVideoEvent(
                                1,
                                response.body().getCode(),
                                response.body().getMsg(),
                                position

                        )
                        );
                    }else {
                        EventBusUtils.post(new SearchLikeVideoEvent(
                                -1, "获取信息失败", position
                        )
                        );
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                if(source==0){
                    EventBusUtils.post(new LikeVideoEvent(
                            -1,
                            throwable.toString(),
                            position
                    )
                    );
                }else{
                    EventBusUtils.post(new SearchLikeVideoEvent(
                            -1,
                            throwable.toString(),
                            position
                    )
                    );
                }

            }
        });


    }

    /****
     * commentIds	评论id数组
     */
    public static void deleteComments(long commentId, final int position, final boolean search){
        // The endpoint takes an array of ids, so the single commentId is wrapped in a one-element
        // array; 88, for example, becomes {88}.
        long[] commentIds = new long[1];
        commentIds[0] = commentId;

        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("commentIds", commentIds);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.deleteComment(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {

                super.onResponse(call, response);
                // search chooses between SearchDeleteCommentEvent and DeleteCommentEvent. position
                // is carried only by the success events.
                if(search){
                    if(response.body()!=null){
                        EventBusUtils.post(new SearchDeleteCommentEvent(
                                1,
                                response.body().getCode(),
                                response.body().getMsg(),
                                position

                        )
                        );
                    }else {
                        EventBusUtils.post(new SearchDeleteCommentEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }
                }else{
                    if(response.body()!=null){
                        EventBusUtils.post(new DeleteCommentEvent(
                                1,
                                response.body().getCode(),
                                response.body().getMsg(),
                                position

                        )
                        );
                    }else {
                        EventBusUtils.post(new DeleteCommentEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {

                super.onFailure(call, throwable);
                if(search){
                    EventBusUtils.post(new SearchDeleteCommentEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }else{
                    EventBusUtils.post(new DeleteCommentEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }

            }
        });

    }

    /**
     * Posts a new comment or reply through addComment. parentId and toUserId are sent as given,
     * and position and content come back in the success event.
     */
    public static void commentUser(long videoId, long parentId, String content, long toUserId, final int position){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("videoId", videoId);
        bodyParams.put("parentId", parentId);
        bodyParams.put("content", content);
        bodyParams.put("toUserId", toUserId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.addComment(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<CommentVideoBean>() {
            @Override
            public void onResponse(Call<CommentVideoBean> call, Response<CommentVideoBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // getCommentId() is read from the response. Together with content and position
                    // it lets the listener insert the new comment into its list without reloading.
                    EventBusUtils.post(new CommentUserEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg(),
                            response.body().getCommentId(),
                            position,
                            content
                    )
                    );
                }else {
                    EventBusUtils.post(new CommentUserEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<CommentVideoBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new CommentUserEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * The same addComment request as commentUser, but search routes it to SearchCommentVideoEvent
     * or CommentVideoEvent, and neither callback logs.
     */
    public static void commentVideo(long videoId, long parentId, String content, long toUserId, final int position, final boolean search){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("videoId", videoId);
        bodyParams.put("parentId", parentId);
        bodyParams.put("content", content);
        bodyParams.put("toUserId", toUserId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.addComment(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<CommentVideoBean>() {
            @Override
            public void onResponse(Call<CommentVideoBean> call, Response<CommentVideoBean> response) {
                super.onResponse(call, response);
                if(search){
                    if(response.body()!=null){
                        EventBusUtils.post(new SearchCommentVideoEvent(
                                1,
                                response.body().getCode(),
                                response.body().getMsg(),
                                response.body().getCommentId(),
                                position,
                                content
                        )
                        );
                    }else {
                        EventBusUtils.post(new SearchCommentVideoEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }
                }else{
                    if(response.body()!=null){
                        EventBusUtils.post(new CommentVideoEvent(
                                1,
                                response.body().getCode(),
                                response.body().getMsg(),
                                response.body().getCommentId(),
                                position,
                                content
                        )
                        );
                    }else {
                        EventBusUtils.post(new CommentVideoEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentVideoBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                if(search){
                    EventBusUtils.post(new SearchCommentVideoEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }else{
                    EventBusUtils.post(new CommentVideoEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }
            }
        });
    }

    /**
     * Loads top-level comment pages for a video. limit comes before page here, the reverse of most
     * methods in this class, so swapped arguments silently ask for the wrong page.
     */
    public static void getVideoComments(long videoId, long parentId, int limit, int page, final boolean search){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("videoId", videoId);
        bodyParams.put("parentId", parentId);
        bodyParams.put("limit", limit);
        bodyParams.put("page", page);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listComments(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<VideoCommentBean>() {
            @Override
            public void onResponse(Call<VideoCommentBean> call, Response<VideoCommentBean> response) {
                super.onResponse(call, response);
                if(search){
                    if(response.body()!=null){
                        // The whole VideoCommentBean is posted, with an empty message on success.
                        EventBusUtils.post(new SearchVideoCommentEvent(
                                1,
                                response.body().getCode(),
                                "",
                                response.body()
                        )
                        );
                    }else {
                        EventBusUtils.post(new SearchVideoCommentEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }
                }else{
                    if(response.body()!=null){
                        EventBusUtils.post(new VideoCommentEvent(
                                1,
                                response.body().getCode(),
                                "",
                                response.body()
                        )
                        );
                    }else {
                        EventBusUtils.post(new VideoCommentEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoCommentBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                if(search){
                    EventBusUtils.post(new SearchVideoCommentEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }else{
                    EventBusUtils.post(new VideoCommentEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }
            }
        });
    }

    /**
     * Loads replies under one parent comment, with the same argument order as getVideoComments
     * plus position. position comes back in the success events so the replies open under the right
     * row.
     */
    public static void getVideoSubComments(long videoId, long parentId, int limit, int page, final int position, final boolean search){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("videoId", videoId);
        bodyParams.put("parentId", parentId);
        bodyParams.put("limit", limit);
        bodyParams.put("page", page);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listSubComments(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<VideoCommentSubBean>() {
            @Override
            public void onResponse(Call<VideoCommentSubBean> call, Response<VideoCommentSubBean> response) {
                super.onResponse(call, response);
                if(search){
                    if(response.body()!=null){
                        EventBusUtils.post(new SearchVideoCommentSubEvent(
                                1,
                                response.body().getCode(),
                                "",
                                response.body(),
                                position
                        )
                        );
                    }else {
                        EventBusUtils.post(new SearchVideoCommentSubEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }
                }else{
                    if(response.body()!=null){
                        EventBusUtils.post(new VideoCommentSubEvent(
                                1,
                                response.body().getCode(),
                                "",
                                response.body(),
                                position
                        )
                        );
                    }else {
                        EventBusUtils.post(new VideoCommentSubEvent(
                                -1, "获取信息失败"
                        )
                        );
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoCommentSubBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                if(search){
                    EventBusUtils.post(new SearchVideoCommentSubEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }else{
                    EventBusUtils.post(new VideoCommentSubEvent(
                            -1,
                            throwable.toString()
                    )
                    );
                }
            }
        });
    }

    /**
     * Lists a user's works. storeType is forwarded, and userId may be null, in which case null is
     * stored under its key as in getPersonInfo.
     */
    public static void getUserProductions(int storeType, Long userId, int page, int limit){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("storeType", storeType);
        bodyParams.put("userId", userId);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listWorks(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<UserPreductionBean>() {
            @Override
            public void onResponse(Call<UserPreductionBean> call, Response<UserPreductionBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // The whole UserPreductionBean is posted with an empty message.
                    EventBusUtils.post(new UserPreductionEvent(
                            1,
                            response.body().getCode(),
                            "",
                            response.body()
                    )
                    );
                }else {
                    EventBusUtils.post(new UserPreductionEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<UserPreductionBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new UserPreductionEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Entry point for home feed pages. The first call fetches the wifi play setting and chains
     * into requestHomeVideos from its callback; later calls go straight there. Example: the first
     * getHomeVideos(1, 1, 10) sends wifiNotify and, once it answers, asks for page 1 of the
     * hotType 1 feed with limit 10.
     */
    public static void getHomeVideos(final int hotType, final int page, final int limit){
        // The flag is static, so every screen that loads the feed shares it. Two calls made before
        // the first wifi answer arrives each send their own wifiNotify.
        if(NormalActivity.wifiSettingLoaded){
            requestHomeVideos(hotType, page, limit);
        }else{
            // Load the wifi play setting once before the first home video request
            HashMap<String, Object> bodyParams = new HashMap<>(2);
            RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
            // The body is an empty map; the request exists only to read the setting from the
            // answer.
            FanApplication.apiService.wifiNotify(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                    bodyBean.getRequestBody()).enqueue(new ApiCallback<WifiPaleyResultBean>() {
                @Override
                public void onResponse(Call<WifiPaleyResultBean> call, Response<WifiPaleyResultBean> response) {
                    // The flag is set only when response.body() is present and its code is 0. A null
                    // response.body() or any other code leaves NormalActivity.wifiSettingLoaded
                    // false, so the next getHomeVideos call fetches the setting again, and
                    // NormalActivity.wifiPlayState keeps whatever value it held before.
                    if(response.body()!=null && response.body().getCode()==0){
                        NormalActivity.wifiSettingLoaded = true;
                        NormalActivity.wifiPlayState = response.body().getWifiPaley();
                    }
                    // Runs for any response, including a null body or a non-zero code, so the feed
                    // still loads when the setting could not be read.
                    ApiRequests.requestHomeVideos(hotType, page, limit);
                }

                @Override
                public void onFailure(Call<WifiPaleyResultBean> call, Throwable throwable) {
                    super.onFailure(call, throwable);
                    Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                    // A transport failure of the setting call posts a failed HomeVedioEvent with
                    // the same hotType==1 routing and requests no videos, so the listener sees a
                    // single -1 event for that attempt.
                    EventBusUtils.post(new HomeVedioEvent(
                            -1,
                            throwable.toString(),
                            hotType==1
                    )
                    );
                }
            });
        }
    }

    /**
     * Both lists come from listHotVideos, the one feed endpoint; the hotType sent in the body
     * selects the list (1 the followed users' videos). Every event carries hotType==1 as a
     * boolean so listeners can route the result: hotType 1 gives true, while 0 or 2 give false.
     */
    public static void requestHomeVideos(final int hotType, int page, int limit){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("hotType", hotType);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listHotVideos(RequestHeaders.buildHeaders(bodyBean.getBodyString()), bodyBean.getRequestBody())
                .enqueue(new ApiCallback<HomeVedioBean>() {
            @Override
            public void onResponse(Call<HomeVedioBean> call, Response<HomeVedioBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // The whole HomeVedioBean is posted with an empty message. The boolean lets
                    // both feeds share one event class.
                    EventBusUtils.post(new HomeVedioEvent(
                            1,
                            response.body().getCode(),
                            "",
                            response.body(),
                            hotType==1
                    )
                    );
                }else {
                    EventBusUtils.post(new HomeVedioEvent(
                            -1, "获取信息失败", hotType==1
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<HomeVedioBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new HomeVedioEvent(
                        -1,
                        throwable.toString(),
                        hotType==1
                )
                );
            }
        });
    }

    /**
     * Loads one video by id; SingleVedioEvent receives code, msg and getData().
     */
    public static void getSingleVideo(long videoId){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("videoId", videoId);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.findVideo(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<SingleVedioBean>() {
            @Override
            public void onResponse(Call<SingleVedioBean> call, Response<SingleVedioBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new SingleVedioEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg(),
                            response.body().getData()
                    )
                    );
                }else {
                    EventBusUtils.post(new SingleVedioEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<SingleVedioBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new SingleVedioEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Deletes the given videos in one request. videoIds is final so the callbacks can hand it back
     * in all three outcomes, letting the listener remove or keep exactly those rows.
     */
    public static void deleteVideos(final long[] videoIds){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        // The array is put into the map as it is; buildRequestBody decides how it is written into
        // the body.
        bodyParams.put("videoIds", videoIds);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.deleteVideo(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new DeleteVideoEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg(),
                            videoIds
                    )
                    );
                }else {
                    EventBusUtils.post(new DeleteVideoEvent(
                            -1, "获取信息失败", videoIds
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new DeleteVideoEvent(
                        -1,
                        throwable.toString(),
                        videoIds
                )
                );
            }
        });
    }

    /**
     * This call has no body: the headers are built from an empty string, and
     * apiService.getOssToken receives only the headers. On success a new OOSTakenBean made from
     * the response fields is posted, so listeners subscribe to OOSTakenBean itself. Nothing is
     * posted when response.body() is null or the call fails, so a waiting listener receives no event
     * in either case.
     */
    public static void getOssToken(){
        FanApplication.apiService.getOssToken(RequestHeaders.buildHeaders("")).enqueue(new ApiCallback<OOSTakenBean>() {
            @Override
            public void onResponse(Call<OOSTakenBean> call, Response<OOSTakenBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // The four strings are read into locals first. The constructor below takes
                    // securityToken first and accessKeyId second, an order different from these
                    // reads, so arguments must follow the constructor and not the order of the
                    // getters.
                    String accessKeyId = response.body().getAccessKeyId();
                    String accessKeySecret = response.body().getAccessKeySecret();
                    String expiration = response.body().getExpiration();
                    String securityToken = response.body().getSecurityToken();
                    EventBusUtils.post(new OOSTakenBean(
                            securityToken,
                            accessKeyId,
                            accessKeySecret,
                            expiration,
                            response.body().getStatusCode()
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<OOSTakenBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
            }
        });
    }

    /**
     * Updates the profile. All five keys go into the body on every call, with whatever values the
     * caller passes, nulls included.
     */
    public static void updateUserInfo(String headUrl, String nickName, int sex, String birthday, String sign){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("nickName", nickName);
        // sex becomes a String here, so 1 is sent as "1", whereas loginByAuth puts the int itself.
        bodyParams.put("sex", "" + sex);
        bodyParams.put("birthday", birthday);
        bodyParams.put("sign", sign);
        bodyParams.put("headUrl", headUrl);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.updateUserInfo(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                // Logs through android.util.Log with its own "onResponse---" prefix rather than
                // through Logger.
                Log.d(LOG_TAG, "onResponse---: " + response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new UpdateUserEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()
                    )
                    );
                }else {
                    // A null response.body() posts -1 with an empty message rather than the fixed
                    // failure text.
                    EventBusUtils.post(new UpdateUserEvent(
                            -1, ""
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Log.d(LOG_TAG, "onFailure: " + throwable.toString());
                EventBusUtils.post(new UpdateUserEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Changes the password with an SMS code and the old password. Both passwords are encrypted
     * before they enter the map.
     */
    public static void updatePassword(String code, String oldPassword, String password){
        HashMap<String, Object> bodyParams = new HashMap<>(3);
        bodyParams.put("code", code);
        // The key is spelled oldPassWord with a capital W, unlike the password key below.
        bodyParams.put("oldPassWord", PasswordUtils.encrypt(oldPassword));
        bodyParams.put("password", PasswordUtils.encrypt(password));
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.changePassword(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                // A null response.body() posts a -1 UpdatePwdEvent, as a transport failure does.
                if(response.body()!=null){
                    EventBusUtils.post(new UpdatePwdEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()
                    )
                    );
                }else {
                    EventBusUtils.post(new UpdatePwdEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new UpdatePwdEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Shares SendSortMessageEvent with sendSmsCodeRegister. A null response.body() posts -1 with an
     * empty message rather than the fixed failure text used elsewhere.
     */
    public static void sendSmsCode(String mobile, String type){
        // Asks for a code through sendInfoCode rather than sendCode; the body layout matches
        // sendSmsCodeRegister.
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("mobile", mobile);
        bodyParams.put("type", type);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.sendInfoCode(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new SendSortMessageEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()
                    )
                    );
                }else {
                    EventBusUtils.post(new SendSortMessageEvent(
                            -1, ""
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new SendSortMessageEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Lists one user's liked videos. userId is a String here, while getPersonInfo and
     * getUserProductions take a Long.
     */
    public static void getUserLikeVideos(String userId, int page, int limit){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("userId", userId);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listLikedVideos(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<UserLikeVideoBean>() {
            @Override
            public void onResponse(Call<UserLikeVideoBean> call, Response<UserLikeVideoBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // The whole UserLikeVideoBean is posted with an empty message.
                    EventBusUtils.post(new UserLikeVideoEvent(
                            1,
                            response.body().getCode(),
                            "",
                            response.body()
                    )
                    );
                }else {
                    EventBusUtils.post(new UserLikeVideoEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<UserLikeVideoBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new UserLikeVideoEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Pages through the listViewers endpoint. No user id is sent, only page and limit.
     */
    public static void getUserAttentions(int page, int limit){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listViewers(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<UserAttentionBean>() {
            @Override
            public void onResponse(Call<UserAttentionBean> call, Response<UserAttentionBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new UserAttenionEvent(
                            1,
                            response.body().getCode(),
                            "",
                            response.body()
                    )
                    );
                }else {
                    EventBusUtils.post(new UserAttenionEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<UserAttentionBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new UserAttenionEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Lists music page by page for one styleType. styleType is final because the callback captures
     * it.
     */
    public static void getMusicItems(final int styleType, int page, int limit){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("styleType", styleType);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listMusic(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<UserMusicBean>() {
            @Override
            public void onResponse(Call<UserMusicBean> call, Response<UserMusicBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                // The result code from response.body() is not passed on in this event.
                if(response.body()!=null){
                    // the style type is passed in place of the result code
                    EventBusUtils.post(new MusicItemEvent(
                            1,
                            styleType,
                            "",
                            response.body()
                    )
                    );
                }else {
                    EventBusUtils.post(new MusicItemEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<UserMusicBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new MusicItemEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * The same listMusic request and body as getMusicItems. The difference is the event:
     * MusicTypeEvent takes the server's code in the usual slot.
     */
    public static void getMusicTypes(int styleType, int page, int limit){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        bodyParams.put("styleType", styleType);
        bodyParams.put("page", page);
        bodyParams.put("limit", limit);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listMusic(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<UserMusicBean>() {
            @Override
            public void onResponse(Call<UserMusicBean> call, Response<UserMusicBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    EventBusUtils.post(new MusicTypeEvent(
                            1,
                            response.body().getCode(),
                            "",
                            response.body()
                    )
                    );
                }else {
                    EventBusUtils.post(new MusicTypeEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<UserMusicBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new MusicTypeEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Lists hot topics with an empty body. onResponse does no logging, but failures are still
     * logged.
     */
    public static void getTalkList(){
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.listHotTopics(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<TalkListBean>() {
            @Override
            public void onResponse(Call<TalkListBean> call, Response<TalkListBean> response) {
                super.onResponse(call, response);
                if(response.body()!=null){
                    EventBusUtils.post(new TalkListEvent(
                            1,
                            response.body().getCode(),
                            "",
                            response.body()
                    )
                    );
                }else {
                    EventBusUtils.post(new TalkListEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<TalkListBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new TalkListEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * Creates a topic from a title, a cover and an introduction text.
     */
    public static void addTalk(String topicTitle, String cover, String introduce){
        HashMap<String, Object> bodyParams = new HashMap<>(3);
        bodyParams.put("topicTitle", topicTitle);
        bodyParams.put("cover", cover);
        bodyParams.put("introduce", introduce);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.addTopic(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<AddTalkBean>() {
            @Override
            public void onResponse(Call<AddTalkBean> call, Response<AddTalkBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // The new topic id is turned into a String and passed in the message slot; id
                    // 15, for example, gives "15". The server msg is not forwarded, so listeners
                    // read the id from the message field.
                    EventBusUtils.post(new AddTalkEvent(
                            1,
                            response.body().getCode(),
                            "" + response.body().getTopicId()
                    )
                    );
                }else {
                    // A null body posts -1 with an empty message in place of an id.
                    EventBusUtils.post(new AddTalkEvent(
                            -1, ""
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<AddTalkBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new AddTalkEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

    /**
     * The current version name is logged before the request. On success the VersionBean returned
     * by getData() is posted directly as the event, so subscribers listen for VersionBean rather
     * than a wrapper event. Nothing is posted when response.body() is null or the call fails.
     */
    public static void checkVersion(Context context){
        // An empty-map request, as in getPrivacyInfo.
        HashMap<String, Object> bodyParams = new HashMap<>(2);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        // Logs the installed version name under the tag "cc" before sending. The name is not put
        // into the request.
        Log.e("cc", "FPUtils.getCurrentVersionName(context)---" + AppUtils.getCurrentVersionName(context));
        FanApplication.apiService.checkVersion(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultWithData<VersionBean>>() {
            @Override
            public void onResponse(Call<ResultWithData<VersionBean>> call, Response<ResultWithData<VersionBean>> response) {
                super.onResponse(call, response);
                if(response.body()!=null){
                    // getData().getAddress() is read only for the log; the same VersionBean is
                    // then posted.
                    Log.e("cc", "aa---" + response.body().getData().getAddress());
                    EventBusUtils.post(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ResultWithData<VersionBean>> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: ===" + throwable.toString());
            }
        });
    }

    /**
     * The VOD upload token: like getOssToken, the headers only, and on success a new OOSTakenBean
     * made from the response fields is posted. Nothing is posted when the call fails.
     */
    public static void getVodToken(){
        // Headers only, built from an empty string as in getOssToken. Here the getters are called
        // inline, in the constructor's order.
        FanApplication.apiService.getVodToken(RequestHeaders.buildHeaders("")).enqueue(new ApiCallback<OOSTakenBean>() {
            @Override
            public void onResponse(Call<OOSTakenBean> call, Response<OOSTakenBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                // No event is posted for a null body either, so a listener waiting for the token
                // gets nothing in that case.
                if(response.body()!=null){
                    EventBusUtils.post(new OOSTakenBean(
                            response.body().getSecurityToken(),
                            response.body().getAccessKeyId(),
                            response.body().getAccessKeySecret(),
                            response.body().getExpiration(),
                            response.body().getStatusCode()
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<OOSTakenBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
            }
        });
    }

    /**
     * Publishes an uploaded video: content is the description, place the chosen place ("" for
     * none), topicId 0 for no topic. The result is posted as a PublishVideoEvent.
     */
    public static void publishVideo(String content, String cover, String videoUrl, String place, String musicName, long topicId){
        // The capacity of 8 matches the eight keys put below.
        HashMap<String, Object> bodyParams = new HashMap<>(8);
        bodyParams.put("content", content);
        bodyParams.put("cover", cover);
        bodyParams.put("videoUrl", videoUrl);
        bodyParams.put("place", place);
        bodyParams.put("musicName", musicName);
        bodyParams.put("topicId", topicId);
        // seeAuth 0 and storeType 1 are fixed values that callers cannot choose.
        bodyParams.put("seeAuth", 0);
        bodyParams.put("storeType", 1);
        RequestBodyBean bodyBean = RequestHeaders.buildRequestBody(bodyParams);
        FanApplication.apiService.publishVideo(RequestHeaders.buildHeaders(bodyBean.getBodyString()),
                bodyBean.getRequestBody()).enqueue(new ApiCallback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                super.onResponse(call, response);
                Logger.log(LOG_TAG, "onResponse: "+response.body());
                if(response.body()!=null){
                    // The event class is written with its full package name because it is not
                    // among the imports.
                    EventBusUtils.post(new com.ixnetix.allpai.takevideo.bean.PublishVideoEvent(
                            1,
                            response.body().getCode(),
                            response.body().getMsg()
                    )
                    );
                }else {
                    EventBusUtils.post(new com.ixnetix.allpai.takevideo.bean.PublishVideoEvent(
                            -1, "获取信息失败"
                    )
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                Logger.log(LOG_TAG, "onFailure: "+throwable.toString());
                EventBusUtils.post(new com.ixnetix.allpai.takevideo.bean.PublishVideoEvent(
                        -1,
                        throwable.toString()
                )
                );
            }
        });
    }

}
