/*
 * Declares the Retrofit endpoints of the server API. Each method maps to one relative .action path
 * and returns an unexecuted Call whose response body is converted into the declared bean type.
 * Nothing is sent until the caller executes or enqueues that Call. Every method takes a header
 * map, which RequestHeaders.buildHeaders can supply. All methods except getOssToken and
 * getVodToken also take a prebuilt RequestBody, such as the one RequestHeaders.buildRequestBody
 * returns. Paths begin with "/", so Retrofit resolves them from the host root of the base URL
 * rather than appending them to its path.
 */
package com.ixnetix.allpai.common.api;


import com.ixnetix.allpai.common.bean.LoginRresultBean;
import com.ixnetix.allpai.common.bean.ResultBean;
import com.ixnetix.allpai.common.bean.ResultWithData;
import com.ixnetix.allpai.common.bean.VersionBean;
import com.ixnetix.allpai.home.bean.SearchHotBean;
import com.ixnetix.allpai.home.bean.SearchSynthesisBean;
import com.ixnetix.allpai.home.bean.SearchTopicBean;
import com.ixnetix.allpai.home.bean.SearchUserBean;
import com.ixnetix.allpai.home.bean.SearchVideoBean;
import com.ixnetix.allpai.home.bean.TopicInfoBean;
import com.ixnetix.allpai.home.bean.TopicVideoBean;
import com.ixnetix.allpai.personalmsg.bean.BlackListBean;
import com.ixnetix.allpai.personalmsg.bean.NoticeInfoBean;
import com.ixnetix.allpai.personalmsg.bean.OOSTakenBean;
import com.ixnetix.allpai.personalmsg.bean.PersonInfoBean;
import com.ixnetix.allpai.personalmsg.bean.PrivacyInfoBean;
import com.ixnetix.allpai.personalmsg.bean.UserAttentionBean;
import com.ixnetix.allpai.personalmsg.bean.UserCommentBean;
import com.ixnetix.allpai.personalmsg.bean.UserLikeVideoBean;
import com.ixnetix.allpai.personalmsg.bean.UserPreductionBean;
import com.ixnetix.allpai.show.bean.CommentVideoBean;
import com.ixnetix.allpai.show.bean.HomeVedioBean;
import com.ixnetix.allpai.show.bean.ShareVideoBean;
import com.ixnetix.allpai.show.bean.SingleVedioBean;
import com.ixnetix.allpai.show.bean.VideoCommentBean;
import com.ixnetix.allpai.show.bean.VideoCommentSubBean;
import com.ixnetix.allpai.show.bean.WifiPaleyResultBean;
import com.ixnetix.allpai.start.bean.ADBean;
import com.ixnetix.allpai.takevideo.bean.AddTalkBean;
import com.ixnetix.allpai.takevideo.bean.TalkListBean;
import com.ixnetix.allpai.takevideo.bean.UserMusicBean;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Several methods share one path and differ only in their result type. searchSynthesis,
 * searchVideos, searchUsers and searchTopics all post to homePageSearch.action. listComments and
 * listSubComments post to comment/list.action, and findPersonInfo and findUser post to
 * findUserInfo.action. For these, the body sent is the only thing that sets the requests apart,
 * and the caller must pick the method whose bean matches the reply. getOssToken is a GET, while
 * getVodToken is a POST with no body.
 */
public interface ApiService {

    //登录
    @POST("/allpai/app/user/userlogin/login.action")
    Call<LoginRresultBean> login(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    //授权登录
    @POST("/allpai/app/user/userlogin/authLogin.action")
    Call<LoginRresultBean> authLogin(@HeaderMap Map<String, String> headers, @Body RequestBody body);



    /**
     * 比较版本
     */
    @POST("/allpai/app/open/data/updateVersion.action")
    Call<ResultWithData<VersionBean>> checkVersion(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 获取阿里token
     */
    @GET("/allpai/other/aliyun/token/ossToken.action")
    Call<OOSTakenBean> getOssToken(@HeaderMap Map<String, String> headers);


    /**
     * 获取阿里视频token
     */
    @POST("/allpai/other/aliyun/token/vodToken.action")
    Call<OOSTakenBean> getVodToken(@HeaderMap Map<String, String> headers);

    /**
     * 视频点赞
     */
    @POST("/allpai/app/relation/uservideo/like.action")
    Call<ResultBean> likeVideo(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 视频点踩
     */
    @POST("/allpai/app/relation/uservideo/dislike.action")
    Call<ResultBean> dislikeVideo(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 查看视频分享回调
     */
    @POST("/allpai/app/open/data/share.action")
    Call<ShareVideoBean> shareVideo(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 查看话题分享回调
     */
    @POST("/allpai/app/open/data/topicShare.action")
    Call<ShareVideoBean> shareTopic(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 评论点赞
     */
    @POST("/allpai/app/video/comment/like.action")
    Call<ResultBean> likeComment(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 关注用户
     */
    @POST("/allpai/app/relation/useruser/attentUser.action")
    Call<ResultBean> attentUser(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 举报
     */
    @POST("/allpai/app/user/report/add.action")
    Call<ResultBean> addReport(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 屏蔽评论
     */
    @POST("/allpai/app/user/userinfo/commentControl.action")
    Call<ResultBean> controlComment(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 主要查询视频信息
     */
    @POST("/allpai/app/open/data/findVideoInfo.action")
    Call<SingleVedioBean> findVideo(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 话题视频列表
     */
    @POST("/allpai/app/open/data/findTopicVideoList.action")
    Call<TopicVideoBean> listTopicVideos(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 搜索  首页查询热搜词
     */
    @POST("/allpai/app/open/data/homePageHotSearch.action")
    Call<SearchHotBean> searchHot(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 搜索 综合
     */
    @POST("/allpai/app/open/data/homePageSearch.action")
    Call<SearchSynthesisBean> searchSynthesis(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 搜索 视频
     */
    @POST("/allpai/app/open/data/homePageSearch.action")
    Call<SearchVideoBean> searchVideos(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 搜索 用户
     */
    @POST("/allpai/app/open/data/homePageSearch.action")
    Call<SearchUserBean> searchUsers(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 搜索 话题
     */
    @POST("/allpai/app/open/data/homePageSearch.action")
    Call<SearchTopicBean> searchTopics(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 主要查询话题信息
     */

    @POST("/allpai/app/open/data/findTopicInfo.action")
    Call<TopicInfoBean> findTopic(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 获取热门首页
     */
    @POST("/allpai/app/open/data/hotlist.action")
    Call<HomeVedioBean> listHotVideos(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * wifi提醒
     */
    @POST("/allpai/app/user/config/wifiNotifiy.action")
    Call<WifiPaleyResultBean> wifiNotify(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 获取最近观看视频列表
     */
    @POST("/allpai/app/video/videoinfo/looklist.action")
    Call<HomeVedioBean> listWatchedVideos(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 热门话题排行
     */
    @POST("/allpai/app/video/topic/hotTopicRank.action")
    Call<TalkListBean> listHotTopics(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 创建话题
     */
    @POST("/allpai/app/video/topic/add.action")
    Call<AddTalkBean> addTopic(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 查询音乐列表
     */
    @POST("/allpai/app/video/music/musicList.action")
    Call<UserMusicBean> listMusic(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 搜索音乐
     */
    @POST("/allpai/app/video/music/musicSearch.action")
    Call<UserMusicBean> searchMusic(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 上传作品
     */
    @POST("/allpai/app/video/videoinfo/publish.action")
    Call<ResultBean> publishVideo(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 查询作品列表
     */
    @POST("/allpai/app/open/data/worklist.action")
    Call<UserPreductionBean> listWorks(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 删除作品
     */
    @POST("/allpai/app/video/videoinfo/delete.action")
    Call<ResultBean> deleteVideo(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 点赞视频列表
     */
    @POST("/allpai/app/video/videoinfo/likelist.action")
    Call<UserLikeVideoBean> listLikedVideos(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 谁看过我
     */
    @POST("/allpai/app/user/userinfo/looklist.action")
    Call<UserAttentionBean> listViewers(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 视频评论列表
     */
    @POST("/allpai/app/video/comment/list.action")
    Call<VideoCommentBean> listComments(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 视频二级评论列表
     */
    @POST("/allpai/app/video/comment/list.action")
    Call<VideoCommentSubBean> listSubComments(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 删除评论
     */
    @POST("/allpai/app/video/comment/delete.action")
    Call<ResultBean> deleteComment(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 发表评论
     */
    @POST("/allpai/app/video/comment/add.action")
    Call<CommentVideoBean> addComment(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 用户中心模块评论列表
     */
    @POST("/allpai/app/video/comment/userCommentList.action")
    Call<UserCommentBean> listUserComments(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 用户设置 - 黑名单列表
     */
    @POST("/allpai/app/user/userinfo/blacklist.action")
    Call<BlackListBean> listBlacklist(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 用户设置 - 加入黑名单
     */
    @POST("/allpai/app/relation/useruser/addBlack.action")
    Call<ResultBean> addToBlacklist(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 个人中心信息显示
     */
    @POST("/allpai/app/open/data/findUserInfo.action")
    Call<ResultWithData<PersonInfoBean>> findPersonInfo(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 启动页图片
     */
    @POST("/allpai/app/open/data/startPage.action")
    Call<ResultWithData<ADBean>> fetchSplash(@HeaderMap Map<String, String> headers, @Body RequestBody body);



    /**
     * 重置密码
     */
    @POST("/allpai/app/user/userlogin/findPwd.action")
    Call<LoginRresultBean> resetPassword(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 验证码
     */
    @POST("/allpai/app/user/userlogin/sendCode.action")
    Call<ResultBean> sendCode(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 信息发送验证码
     */
    @POST("/allpai/app/user/userinfo/sendCodeInfo.action")
    Call<ResultBean> sendInfoCode(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 注册请求
     */
    @POST("/allpai/app/user/userlogin/regist.action")
    Call<ResultBean> register(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 根据用户id查询用户信息
     */
    @POST("/allpai/app/open/data/findUserInfo.action")
    Call<LoginRresultBean> findUser(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 修改用户信息
     */
    @POST("/allpai/app/user/userinfo/updateInfo.action")
    Call<ResultBean> updateUserInfo(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 更改密码
     */
    @POST("/allpai/app/user/userinfo/modifyPwd.action")
    Call<ResultBean> changePassword(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 用户提交反馈
     */
    @POST("/allpai/app/user/userfeedback/add.action")
    Call<ResultBean> addFeedback(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * wifi开关是否开启
     */
    @POST("/allpai/app/user/config/wifiFalgUpdate.action")
    Call<ResultBean> updateWifiFlag(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 获取隐私信息列表
     */
    @POST("/allpai/app/user/config/findPrivacyInfo.action")
    Call<ResultWithData<PrivacyInfoBean>> findPrivacyInfo(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 获取通知信息
     */
    @POST("/allpai/app/user/config/findNotifyInfo.action")
    Call<ResultWithData<NoticeInfoBean>> findNotifyInfo(@HeaderMap Map<String, String> headers, @Body RequestBody body);


    /**
     * 更新通知开关接口
     */
    @POST("/allpai/app/user/config/setNotify.action")
    Call<ResultBean> setNotify(@HeaderMap Map<String, String> headers, @Body RequestBody body);


}
