/*
 * Holds the app's global switches and the full address of every server endpoint as public static
 * fields. Other classes read these fields directly, with no instance and no method calls. The
 * fields are not final, so any code can reassign a flag or URL at runtime, and every later reader
 * sees the new value. Each URL is a complete literal and is not built from baseUrl, so changing
 * baseUrl alone moves no endpoint. Endpoints sit on two hosts: the crm host serves login,
 * registration, personal, withdrawal and password calls, and the www host serves house, renting,
 * favourite and like calls. Routes use either the /index.php/Mobile/app/ path form or the
 * index.php?s=/mobile/app/ query form, and newHouseListUrl, newHouseListAltUrl and
 * newHouseListPagedUrl all hold the same address.
 */
package com.ralrinex.youfangku.activity;

/**
 * URL资源配置类
 *
 */
public class ApiConfig {

    //调试模式启动标记
    public static boolean debugMode = false;

    //是否启动本地数据缓存
    public static boolean cacheEnabled = true;

    //是否更新检测
    public static boolean updateCheckEnabled = true;

    //是否定位
    public static boolean locationEnabled = true;

    //主域名
    public static String baseUrl = "http://www.house-portal.example";


    //登录接口
    public static String loginUrl = "http://crm.house-portal.example/index.php/api/v1/personal/login";

    //注册接口
    public static String registerUrl = "http://crm.house-portal.example/index.php/api/v1/personal/register";

    //超市转行接口
    public static String turnDataUrl = "http://www.house-portal.example/index.php/Mobile/app/turndata";

    //楼盘查询接口
    public static String newHouseListUrl = "http://www.house-portal.example/index.php/Mobile/app/newhouselist";

    //楼盘详情接口
    public static String newHouseDetailUrl = "http://www.house-portal.example/index.php/Mobile/app/newhousedetail";

    //推荐二手房接口
    public static String recommendSecondHouseUrl = "http://www.house-portal.example/index.php/Mobile/app/recosecondhouse2";

    //二手房详情接口
    public static String secondHouseDetailUrl = "http://www.house-portal.example/index.php/Mobile/app/secondhousedetail";


    //楼盘查询接口
    public static String newHouseListAltUrl = "http://www.house-portal.example/index.php/Mobile/app/newhouselist";

    //推荐房源接口
    public static String recommendHouseUrl = "http://www.house-portal.example/index.php/Mobile/app/recomendhouse";

    //注册验证码接口
    public static String registerCodeUrl = "http://crm.house-portal.example/index.php/api/v1/personal/registercode";


    //楼盘查询接口
    public static String newHouseListPagedUrl = "http://www.house-portal.example/index.php/Mobile/app/newhouselist";

    //中介房源接口
    public static String agencyHouseUrl = "http://www.house-portal.example/index.php/Mobile/app/agencyhouse";


    //添加楼盘接口
    public static String addHouseUrl = "http://www.house-portal.example/index.php?s=/mobile/app/addhouse";

    //保存房源接口
    public static String saveHouseSourceUrl = "http://www.house-portal.example/index.php?s=/mobile/app/savehousesouce";

    //上传接口
    public static String uploadUrl = "http://www.house-portal.example/index.php?s=/mobile/app/upload";

    //房源查询接口
    public static String houseSourceUrl = "http://www.house-portal.example/index.php?s=/mobile/app/housesouce";

    //中介房源删除接口
    public static String delAgencyHouseSourceUrl = "http://www.house-portal.example/index.php?s=/mobile/app/delagencyhousesouce";

    //中介楼盘查询接口
    public static String getAgencyHouseUrl = "http://www.house-portal.example/index.php?s=/mobile/app/getAgencyHouse";

    //中介楼盘删除接口
    public static String delAgencyHouseUrl = "http://www.house-portal.example/index.php?s=/mobile/app/delagencyhouse";

    //查询个人信息接口
    public static String personalUrl = "http://crm.house-portal.example/index.php/api/v1/personal/personal";
    /**
     * Holds the same address as personalUrl above. The two are separate fields, so reassigning or
     * editing one leaves the other pointing at the old endpoint.
     */
    public static String personalAltUrl = "http://crm.house-portal.example/index.php/api/v1/personal/personal";

    //保存提现URL
    public static String saveExtractUrl = "http://crm.house-portal.example/index.php/api/v1/personal/saveExtract";

    //查询申请提现列表
    public static String checkExtractUrl = "http://crm.house-portal.example/index.php/api/v1/personal/checkExtract";

    //新增楼盘提现URL
    public static String saveNewExtractUrl = "http://crm.house-portal.example/index.php/api/v1/personal/saveNewExtract";

    //查询新增楼盘申请提现列表
    public static String checkNewExtractUrl = "http://crm.house-portal.example/index.php/api/v1/personal/checkNewExtract";

    //修改密码URL
    public static String resetPassUrl = "http://crm.house-portal.example/index.php/api/v1/personal/resetpass";


    //推送房源接口
    public static String pushHouseUrl = "http://www.house-portal.example/index.php?s=/mobile/app/pushhouse";

    //保存推送房源接口
    public static String savePushHouseUrl = "http://www.house-portal.example/index.php?s=/mobile/app/savepushhouse";

    //二手房添加接口
    public static String addSecondHouseUrl = "http://www.house-portal.example/index.php?s=/mobile/app/addsecondhouse";

    //二手房保存信息接口
    public static String saveSecondHouseUrl = "http://www.house-portal.example/index.php?s=/mobile/app/savesecondhouse";

    //二手房上传接口
    public static String uploadSecondUrl = "http://www.house-portal.example/index.php?s=/mobile/app/uploadSecond";

    //二手房房源查询接口
    public static String secondHouseSourceUrl = "http://www.house-portal.example/index.php?s=/mobile/app/secondhousesouce";

    //二手房房源删除接口
    public static String delSecondHouseSourceUrl = "http://www.house-portal.example/index.php?s=/mobile/app/delecondhousesouce";

    //收藏判断接口
    public static String followPdUrl = "http://www.house-portal.example/index.php?s=/mobile/app/followpd";

    //收藏房源接口
    public static String followHousesUrl = "http://www.house-portal.example/index.php?s=/mobile/app/followhouses";

    //删除收藏房源接口
    public static String delFollowHousesUrl = "http://www.house-portal.example/index.php?s=/mobile/app/delfollowhouses";

    //我关注查询接口
    public static String getFollowHousesUrl = "http://www.house-portal.example/index.php?s=/mobile/app/getFollowHouses";

    //我关注二手房查询接口
    public static String getFollowErHousesUrl = "http://www.house-portal.example/index.php?s=/mobile/app/getFollowErHouses";

    //浏览接口
    public static String browseUrl = "http://www.house-portal.example/index.php?s=/mobile/app/liulan";

    //点赞判断接口
    public static String likePdUrl = "http://www.house-portal.example/index.php?s=/mobile/app/dianzanpd";

    //点赞房源接口
    public static String likedHousesUrl = "http://www.house-portal.example/index.php?s=/mobile/app/dianzanhouses";

    //删除点赞接口
    public static String delLikeUrl = "http://www.house-portal.example/index.php?s=/mobile/app/deldianzan";

    //二手房图片数据接口
    public static String ersPicDataUrl = "http://www.house-portal.example/index.php?s=/mobile/app/ersfpicdata";

    //申请接口
    public static String applyUrl = "http://www.house-portal.example/index.php/Mobile/app/apply";

    //地图楼盘列表接口
    public static String mapHouseListUrl = "http://www.house-portal.example/index.php/Mobile/app/maphouselist";

    //个人数据接口
    public static String personalDataUrl = "http://www.house-portal.example/index.php/Mobile/app/personaldata";

    //查询个人数据接口
    public static String cxPersonalDataUrl = "http://www.house-portal.example/index.php/Mobile/app/cxpersonaldata";

    //租房查询接口
    public static String queryRentingUrl = "http://www.house-portal.example/index.php/Mobile/app/queryrenting2";

    //个人租房接口
    public static String personalRentingUrl = "http://www.house-portal.example/index.php/Mobile/app/personalrenting";

    //推送租房接口
    public static String pushRentingUrl = "http://www.house-portal.example/index.php/Mobile/app/pushrenting";

    //保存推送租房接口
    public static String savePushRentingUrl = "http://www.house-portal.example/index.php/Mobile/app/savepushrenting";

    //租房添加接口
    public static String addRentingUrl = "http://www.house-portal.example/index.php/Mobile/app/addRenting";

    //保存租房信息接口
    public static String saveRentingUrl = "http://www.house-portal.example/index.php/Mobile/app/saverenting";

    //租房信息删除接口
    public static String delRentingUrl = "http://www.house-portal.example/index.php/Mobile/app/delrenting";

    //租房收藏查询接口
    public static String getFollowRentingUrl = "http://www.house-portal.example/index.php?s=/mobile/app/getFollowRenting";

    //租房详情查询接口
    public static String rentingHouseDetailUrl = "http://www.house-portal.example/index.php/Mobile/app/rentinghousedetail";

    //楼盘看房接口
    public static String condoTourUrl = "http://www.house-portal.example/index.php/Mobile/app/CondoTour";

    //看房接口
    public static String kanfangUrl = "http://www.house-portal.example/index.php/Mobile/app/kanfang";

}
