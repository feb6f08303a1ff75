package com.ixnetix.allpai.common.api;

import b.b.a_2;
import b.b.f;
import b.b.j;
import b.b.o;
import b.b_2;

import com.ixnetix.allpai.common.bean.LoginRresultBean;
import com.ixnetix.allpai.common.bean.ResultBean;
import com.ixnetix.allpai.common.bean.ResultWithData;
import com.ixnetix.allpai.common.bean.SingleBean;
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

/**
 * Every call takes a header map, and the map from RequestHeaders.buildHeaders signs the exact JSON
 * string of the body. Build the headers and the RequestBody from the same RequestBodyBean, or the
 * sign will not match the bytes sent. Several methods share one path and differ only in result
 * type: homePageSearch has four, comment/list has two, and findUserInfo has two. The request
 * parameters pick which shape comes back, so the result type must match the parameters sent.
 * getOssToken and getVodToken take headers only, and their sign is computed over whatever body
 * string the caller passes.
 */
public interface ApiService {

    //登录
    @o(a = "/allpai/app/user/userlogin/login.action")
    b_2<LoginRresultBean> login(@j Map<String, String> headers, @a_2 RequestBody body);

    //授权登录
    @o(a = "/allpai/app/user/userlogin/authLogin.action")
    b_2<LoginRresultBean> authLogin(@j Map<String, String> headers, @a_2 RequestBody body);



    /**
     * 比较版本
     */
    @o(a = "/allpai/app/open/data/updateVersion.action")
    b_2<SingleBean<VersionBean>> checkVersion(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 获取阿里token
     */
    @f(a = "/allpai/other/aliyun/token/ossToken.action")
    b_2<OOSTakenBean> getOssToken(@j Map<String, String> headers);


    /**
     * 获取阿里视频token
     */
    @o(a = "/allpai/other/aliyun/token/vodToken.action")
    b_2<OOSTakenBean> getVodToken(@j Map<String, String> headers);

    /**
     * 视频点赞
     */
    @o(a = "/allpai/app/relation/uservideo/like.action")
    b_2<ResultBean> likeVideo(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 视频点踩
     */
    @o(a = "/allpai/app/relation/uservideo/dislike.action")
    b_2<ResultBean> dislikeVideo(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 查看视频分享回调
     */
    @o(a = "/allpai/app/open/data/share.action")
    b_2<ShareVideoBean> shareVideo(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 查看话题分享回调
     */
    @o(a = "/allpai/app/open/data/topicShare.action")
    b_2<ShareVideoBean> shareTopic(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 评论点赞
     */
    @o(a = "/allpai/app/video/comment/like.action")
    b_2<ResultBean> likeComment(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 关注用户
     */
    @o(a = "/allpai/app/relation/useruser/attentUser.action")
    b_2<ResultBean> attentUser(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 举报
     */
    @o(a = "/allpai/app/user/report/add.action")
    b_2<ResultBean> addReport(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 屏蔽评论
     */
    @o(a = "/allpai/app/user/userinfo/commentControl.action")
    b_2<ResultBean> controlComment(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 主要查询视频信息
     */
    @o(a = "/allpai/app/open/data/findVideoInfo.action")
    b_2<SingleVedioBean> findVideo(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 话题视频列表
     */
    @o(a = "/allpai/app/open/data/findTopicVideoList.action")
    b_2<TopicVideoBean> listTopicVideos(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 搜索  首页查询热搜词
     */
    @o(a = "/allpai/app/open/data/homePageHotSearch.action")
    b_2<SearchHotBean> searchHot(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 搜索 综合
     */
    @o(a = "/allpai/app/open/data/homePageSearch.action")
    b_2<SearchSynthesisBean> searchSynthesis(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 搜索 视频
     */
    @o(a = "/allpai/app/open/data/homePageSearch.action")
    b_2<SearchVideoBean> searchVideos(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 搜索 用户
     */
    @o(a = "/allpai/app/open/data/homePageSearch.action")
    b_2<SearchUserBean> searchUsers(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 搜索 话题
     */
    @o(a = "/allpai/app/open/data/homePageSearch.action")
    b_2<SearchTopicBean> searchTopics(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 主要查询话题信息
     */

    @o(a = "/allpai/app/open/data/findTopicInfo.action")
    b_2<TopicInfoBean> findTopic(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 获取热门首页
     */
    @o(a = "/allpai/app/open/data/hotlist.action")
    b_2<HomeVedioBean> listHotVideos(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * wifi提醒
     */
    @o(a = "/allpai/app/user/config/wifiNotifiy.action")
    b_2<WifiPaleyResultBean> wifiNotify(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 获取最近观看视频列表
     */
    @o(a = "/allpai/app/video/videoinfo/looklist.action")
    b_2<HomeVedioBean> listWatchedVideos(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 热门话题排行
     */
    @o(a = "/allpai/app/video/topic/hotTopicRank.action")
    b_2<TalkListBean> listHotTopics(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 创建话题
     */
    @o(a = "/allpai/app/video/topic/add.action")
    b_2<AddTalkBean> addTopic(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 查询音乐列表
     */
    @o(a = "/allpai/app/video/music/musicList.action")
    b_2<UserMusicBean> listMusic(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 搜索音乐
     */
    @o(a = "/allpai/allpai/app/video/music/musicSearch.action")
    b_2<UserMusicBean> searchMusic(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 上传作品
     */
    @o(a = "/allpai/app/video/videoinfo/publish.action")
    b_2<ResultBean> publishVideo(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 查询作品列表
     */
    @o(a = "/allpai/app/open/data/worklist.action")
    b_2<UserPreductionBean> listWorks(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 删除作品
     */
    @o(a = "/allpai/app/video/videoinfo/delete.action")
    b_2<ResultBean> deleteVideo(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 点赞视频列表
     */
    @o(a = "/allpai/app/video/videoinfo/likelist.action")
    b_2<UserLikeVideoBean> listLikedVideos(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 谁看过我
     */
    @o(a = "/allpai/app/user/userinfo/looklist.action")
    b_2<UserAttentionBean> listViewers(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 视频评论列表
     */
    @o(a = "/allpai/app/video/comment/list.action")
    b_2<VideoCommentBean> listComments(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 视频二级评论列表
     */
    @o(a = "/allpai/app/video/comment/list.action")
    b_2<VideoCommentSubBean> listSubComments(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 删除评论
     */
    @o(a = "/allpai/app/video/comment/delete.action")
    b_2<ResultBean> deleteComment(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 发表评论
     */
    @o(a = "/allpai/app/video/comment/add.action")
    b_2<CommentVideoBean> addComment(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 用户中心模块评论列表
     */
    @o(a = "/allpai/app/video/comment/userCommentList.action")
    b_2<UserCommentBean> listUserComments(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 用户设置 - 黑名单列表
     */
    @o(a = "/allpai/app/user/userinfo/blacklist.action")
    b_2<BlackListBean> listBlacklist(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 用户设置 - 加入黑名单
     */
    @o(a = "/allpai/app/relation/useruser/addBlack.action")
    b_2<ResultBean> addToBlacklist(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 个人中心信息显示
     */
    @o(a = "/allpai/app/open/data/findUserInfo.action")
    b_2<ResultWithData<PersonInfoBean>> findPersonInfo(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 启动页图片
     */
    @o(a = "/allpai/app/open/data/startPage.action")
    b_2<ResultWithData<ADBean>> fetchSplash(@j Map<String, String> headers, @a_2 RequestBody body);



    /**
     * 重置密码
     */
    @o(a = "/allpai/app/user/userlogin/findPwd.action")
    b_2<LoginRresultBean> resetPassword(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 验证码
     */
    @o(a = "/allpai/app/user/userlogin/sendCode.action")
    b_2<ResultBean> sendCode(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 信息发送验证码
     */
    @o(a = "/allpai/app/user/userinfo/sendCodeInfo.action")
    b_2<ResultBean> sendInfoCode(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 注册请求
     */
    @o(a = "/allpai/app/user/userlogin/regist.action")
    b_2<ResultBean> register(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 根据用户id查询用户信息
     */
    @o(a = "/allpai/app/open/data/findUserInfo.action")
    b_2<LoginRresultBean> findUser(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 修改用户信息
     */
    @o(a = "/allpai/app/user/userinfo/updateInfo.action")
    b_2<ResultBean> updateUserInfo(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 更改密码
     */
    @o(a = "/allpai/app/user/userinfo/modifyPwd.action")
    b_2<ResultBean> changePassword(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 用户提交反馈
     */
    @o(a = "/allpai/app/user/userfeedback/add.action")
    b_2<ResultBean> addFeedback(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * wifi开关是否开启
     */
    @o(a = "/allpai/app/user/config/wifiFalgUpdate.action")
    b_2<ResultBean> updateWifiFlag(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 获取隐私信息列表
     */
    @o(a = "/allpai/app/user/config/findPrivacyInfo.action")
    b_2<ResultWithData<PrivacyInfoBean>> findPrivacyInfo(@j Map<String, String> headers, @a_2 RequestBody body);

    /**
     * 获取通知信息
     */
    @o(a = "/allpai/app/user/config/findNotifyInfo.action")
    b_2<ResultWithData<NoticeInfoBean>> findNotifyInfo(@j Map<String, String> headers, @a_2 RequestBody body);


    /**
     * 更新通知开关接口
     */
    @o(a = "/allpai/app/user/config/setNotify.action")
    b_2<ResultBean> setNotify(@j Map<String, String> headers, @a_2 RequestBody body);


}
