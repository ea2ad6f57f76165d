/*
 * Collects the app's shared constants as static finals, loosely grouped into share targets,
 * content ids, category and event codes, media types, permission and handler codes, frame ids and
 * notice types. The values are plain ints with no enum around them, so nothing ties a number to
 * its group, and numbers such as 1001, 1002, 2004, 10001 and 20001 recur across groups. Each is a
 * compile-time constant that callers copy when compiled, so changing a value needs every user
 * recompiled.
 */
package com.example.threelibrary.model;

/**
 * 静态常量
 */
public class Tconstant {
    //微信
    public final static int NOWEIXIN = -1;
    //QQ
    public final static int NOQQ = -2;

    /**
     * CACHE and REFRESH are both 1, and SHOWHEAD and NEW are both 2, so a value comparison cannot
     * tell either pair apart. One switch also cannot list both members of a pair, since Java
     * rejects duplicate case labels.
     */
    public static final int CANCEL = 0;
    public static final int CACHE  = 1;
    public static final int REFRESH= 1;
    public static final int SHOWHEAD = 2;
    public static final int NEW = 2;
    /**
     * Positive flags, distinct from the negative NOWEIXIN and NOQQ above.
     */
    public static final int WEIXIN = 1; //微信分享标识
    public static final int QQ = 2;     //qq分享标识

    /**
     * Several ids here have a String partner with a Base64 suffix; the two are declared
     * separately, so changing one does not change the other.
     */
    public static final int MAMAXIWU = 1;
    public static final String MAMAXIWUBase64 = "TVE9PQ==";
    public static final int VIDEO_YOUKUWEB = 1;//自定义的优酷浏览器
    public static final int LYD = 2;
    /**
     * Counting LYD, GCW, HANMANLAILE and the block from GUO_DE_GANG to JAY further down, the ids
     * from MAMAXIWU to DUCHULAI cover 1 to 17 with no gap; 1 is also used by VIDEO_YOUKUWEB.
     */
    public static final int TSQ = 12;
    public static final String TSQBase64 = "TVRJPQ==";
    public static final int Article = 13;
    public static final int ANMENCUN = 14;
    public static final String ANMENCUNBase64 = "TVRRPQ==";
    public static final int KANXI = 15;
    public static final String KANXIBase64 = "TVRVPQ==";
    public static final int GCWDAMA = 16;
    public static final String GCWDAMABase64 = "TVRZPQ==";
    public static final int DUCHULAI = 17;
    public static final String DUCHULAIBase64 = "TVRjPQ==";


    //搜索
    public static final int Category_All  = 10001;//全部
    /**
     * Category_All shares 10001 with Event_GuanZhu.
     */
    public static final int Category_In_Cun  = 10002;//进村

    /**
     * 进村类型
     */
    public static final int Category_Type_Category  = 20001; // 进村分类
    /**
     * The Category_Type_* run is 20001 to 20006 in order; 20001 is also Comment_no_message.
     */
    public static final int Category_Type_Book      = 20002; // 有声读物
    public static final int Category_Type_Music     = 20003; // 音乐
    public static final int Category_Type_Video     = 20004; // 视频
    public static final int Category_Type_Cun_In    = 20005; // 进村
    public static final int Category_Type_Cun_Detail= 20006; // 村详情

    public final static int VideoPrepared = 1001;

    public final static int MSG_CAN_DOWN = 1;
    /**
     * Event codes run 10001 to 10020 in steps of one, with 10009 and 10010 declared in the block
     * further down.
     */
    public final static int Event_GuanZhu = 10001;//关注
    public final static int Event_Finish_Bind_Tel_Activity = 10002;//关闭绑定手机页面
    public final static int Event_Bind_Tel_Activity_SUBMIT = 10003;//绑定手机提交
    public final static int Event_Login = 10004;//登录状态改变
    public final static int SubmitCodeRegister = 10005;//注册的短信验证码
    public final static int SubmitCodeFogetPassword = 10006;//忘记密码
    public final static int Event_permission_AD_JINGDIAN_VIDEO = 10007;//弹视频广告权限
    public final static int Event_Choose_Category = 10008;//选择分类
    public final static int Event_Choose_Alubmu_For_Upload = 10011;//选择上传的相册
    public final static int Event_Choose_From_CUN = 10012;//从村中选择
    public final static int Event_Uni_APP_Route = 10013;//uni-app 路由
    public final static int Event_Uni_APP_Open_InCun = 10014;//uni-app 打开进村
    public final static int Event_Play_Copy = 10015;
    public final static int Event_FragmentChange = 10016;//fragment 切换
    public final static int Event_open_album = 10017;//打开相册
    public final static int Event_open_album_result = 10018;//打开相册返回
    public final static int Event_ShowKeyboard = 10019;//显示键盘
    public final static int Event_HideKeyboard = 10020;//隐藏键盘
    /**
     * 100041 lies outside the 10001 to 10020 run, so a range check over that run does not match
     * it.
     */
    public final static int Event_Login_Out = 100041;//登出

    /**
     * Event_Choose_IN_CUN and Event_Cancle are both 10009, and Event_Del_Album and
     * Event_Get_CunList are both 10010, so neither pair can be told apart by value.
     */
    public final static int Event_Choose_IN_CUN = 10009;//选择进村
    public final static int Event_Del_Album     = 10010;//删除相册
    public final static int Event_Cancle        = 10009;//取消
    public final static int Event_Get_CunList   = 10010;//获取村列表

    //媒体类型
    /**
     * 文件类型 mp3 1  mp4 2
     */
    public static final int FILE_TYPE_MP3   = 1;//mp3  音频
    /**
     * The FILE_TYPE_* values run 1 to 4 with no gap.
     */
    public static final int FILE_TYPE_MP4   = 2;//mp4    视频
    public static final int FILE_TYPE_M3U8  = 3;//m3u8    视频
    public static final int FILE_TYPE_M3U8_JIAMI   = 4;//m3u8_jiami    视频

    //M3U8转MP4
    public final static int M3U8_CONCAT    = 3001;
    /**
     * 1002 is the same number as READ_EXTERNAL_STORAGE and typeCodeDialog in other groups.
     */
    public final static int Mp3Status      = 1002;


    public static final int REQUEST_CODE_PUBLISH = 3302;//发布

    /**
     * With WRITE_EXTERNAL_STORAGE and Pemission_AD below, these request codes are four distinct
     * numbers, 1001 to 1004, so a result handler can tell them apart by value.
     */
    public static final int READ_EXTERNAL_STORAGE                   = 1002;//读取存储
    public static final int READ_EXTERNAL_STORAGE_AND_WRITE_EXTERNAL_STORAGE = 1003;//读取和写入存储

    public static final String POSITION              = "position";//位置

    /**
     * Handler codes 2001 to 2004 are spread over this pair and the pair below, one number each.
     */
    public static final int     Hander_SendHtml               = 2001;//html加载数据的图片
    public static final int     Hander_UploadMoreImg          = 2002;//多图片上传



    public static final int Hander_ShowAdd_Permission = 2004;
    public static final int Reusult_UploadMoreImg_DON = 2003;

    public static final int WRITE_EXTERNAL_STORAGE = 1001;//写入存储

    public static final int Pemission_AD = 1004;

    /**
     * typeCode* values run 1001 to 1004 and dialogType* values 2001 to 2002, each distinct within
     * its group.
     */
    public final static int typeCodeMsg = 1001;
    public final static int typeCodeDialog = 1002;
    public final static int typeCodeLogin = 1003;
    public final static int typeCodeMsgForce = 1004;

    public final static int dialogTypeNormal = 2001;
    public final static int dialogTypeWeb = 2002;

    public final static int Notice_Tp_System        = 1;//系统通知
    public final static int Notice_Tp_Comment       = 2;//评论通知
    public final static int Notice_Tp_Reply         = 3;//回复通知
    public final static int Notice_Tp_Like          = 4;//点赞
    public final static int Notice_Tp_Push          = 5;//推送
    public final static int Notice_Tp_Discuss_Like  = 6;//评论点赞通知
    public final static int Notice_Tp_Reply_Reply   = 7;//回复的回复通知


    /**
     * FUN_* codes are split over several blocks of this class; taken together they are all
     * distinct: 1 to 4, 8, 10, 11, 21 to 25, 1001, 1201 and 1202.
     */
    public final static int FUN_VIDEO = 1;
    public final static int FUN_TAICI = 8;
    public final static int FUN_MANHUA = 10;
    public final static int FUN_COMMENT = 11;
    public final static int FUN_MESSAGE = 25;

    /**
     * Frame ids cover 2004 to 2017 with no gap, plus 200501 to 200504, all distinct across the
     * blocks that declare them.
     */
    public final static int Frame_Cun_Detail        = 2012;//进村详情
    public final static int Frame_VisitorCategory   = 2013;//访客分类
    public final static int Frame_VisitorCategory_Other   = 2014;//他人的访客分类
    public final static int Frame_Cun_Dong_Tai      = 2015;//村动态

    public final static int Frame_TakePicFragment     = 2016;//拍照界面

    public final static int Frame_LangduHistoryFragment     = 2017;//朗读历史页面
    public final static int Frame_SquareFragment    = 2004;//广场
    public final static int Frame_QuanziFragment    = 2005;//圈子
    public final static int Frame_newsFragment      = 2006;//新闻列表
    public final static int Frame_haokanFragment    = 2007;//好看列表
    public final static int Frame_recent_photo      = 2008;//最近的照片
    public final static int Frame_PhotoCategoryWrapFragment      = 2009;//相册分类

    public final static int Fun_PhotoType_Cun      = 301;//村相册
    public final static int Fun_PhotoType_Cun_gcw  = 303;//GCW 村相册
    public final static int Fun_PhotoType_my       = 302;//我的相册
    public final static int Fun_PhotoType_GCWDAMA_TUKU  = 304;//GCWDAMA 图库
    public final static int Fun_Detail_Type_Message_Detail = 504;//消息详情type

    public final static int Frame_SpaceFragment     = 2011;//空间界面
    /**
     * The six-digit frame ids read as 2005, the value of Frame_QuanziFragment, followed by a
     * two-digit suffix from 01 to 04.
     */
    public final static int Frame_KanXiQuanziFragment= 200502;//KANXI 圈子
    public final static int Frame_ZhoubianQuanziFragment     = 200501;//周边圈子
    public final static int Frame_PhotosList        = 2010;//相册列表
    public final static int Frame_GCWQuanziFragment     = 200503;//GCW 圈子
    public final static int Frame_GCWQuanziCollectFragment     = 200504;//GCW 收藏圈子



    public final static int GCW = 3;
    public final static String GCWBase64 = "TXc9PQ==";

    public static final String FUN_KEY = "fun";
    public final static int FUN_ARTICLE = 3;
    public final static int FUN_QUANZI  = 2;
    public final static int FUN_MUSIC   = 4;
    public final static int FUN_VIDEO_YOUKU   = 1001;

    public final static int FUN_XiangCe_One   = 24;
    public static final String Frame_Key = "Frame_Key";


    public final static int FUN_SHOUYINJI  = 21;


    /**
     * Also 10, the same number as FUN_MANHUA.
     */
    public static final int HANMANLAILE = 10; //韩漫来了


    public final static int FUN_DISCUSS  = 22;
    public final static int FUN_SYSTEM  = 23;




    /**
     * The numbers 1001 to 1003 are reused by PachongTypeWeiBo and the DiscussType_* codes below.
     */
    public final static int REMEN_TYPE_AD   = 1001;//广告 type
    public final static int REMEN_TYPE_NORMAL   = 1002;//正常 type
    public final static int REMEN_TYPE_TUIJIAN   = 1003;//推荐 type

    public final static int PachongTypeWeiBo   = 1001;//微博 type

    /**
     * 帖子详情页
     */
    public final static int DiscussType_Content     = 1001;//内容区
    public final static int DiscussType_DISCUSS     = 1002;//评论
    public final static int DiscussType_DISCUSS_SECOND     = 1003;//二级评论
    public final static int FUN_MUSIC_SHIGE     = 1201;//歌曲
    public final static int FUN_MUSIC_SHOUYINJI     = 1202;//收音机
    public final static int Comment_no_message     = 20001;


    /**
     * GUO_DE_GANG to JAY, with HANMANLAILE, fill 4 to 11 in the id run that starts near the top.
     */
    public final static int     GUO_DE_GANG  = 8;
    public final static int     YSZJ  = 6;
    public final static String  YSZJBase64 = "Tmc9PQ==";
    public final static int     JINGJU  = 4;
    public final static int     HongHai  = 5;
    public final static int     MAIL  = 7;
    public final static int     KUAKUA  = 9;
    public final static int     JAY  = 11;

    /**
     * The only private, non-static member: each instance gets its own copy, and it is not visible
     * outside this class; 3301 sits next to REQUEST_CODE_PUBLISH 3302.
     */
    private final int REQUEST_CODE_CIRCLE_MSG = 3301;

}
