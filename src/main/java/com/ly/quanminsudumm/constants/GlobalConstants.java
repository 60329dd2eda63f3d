/*
 * Holds the server address and the request paths the app posts to. Callers build a full URL by
 * joining baseUrl with one path, as in baseUrl + choose_order. baseUrl picks the debug or the
 * release server from MyApplication.isDebug when the class is initialized, and then stays fixed
 * for the life of the process. Each path names a PHP script and puts the server action in its func
 * query parameter, while the fragments send their other fields as POST params. The names notice
 * and mymessage hold the same path, so both reach the same action.
 */
package com.ly.quanminsudumm.constants;

import com.ly.quanminsudumm.MyApplication;

/**
 * 常量类
 */
public class GlobalConstants {

    /**
     * 服务器地址，调试时使用测试服
     */
    public static final String baseUrl = MyApplication.isDebug ? "https://api.debug-server.example" :"https://api.release-server.example";

    /**
     * 登录接口
     */
    public static final String login = "/loginr.php?func=login";

    /**
     * 推送id上传
     */
    public static final String repush="/loginr.php?func=registerid_sub";

    /**
     * 获取用户信息
     */

    public static final String index="/userr.php?func=index";

    /**
     * 个人中心
     */
    public static final String rider_info="/userr.php?func=rider_info";

    /**
     * 修改手机号
     */

    public static final String change_phone="/userr.php?func=change_phone";

    /**
     * 修改密码
     */

    public static final String change_password="/userr.php?func=change_password";

    /**
     *     订单
     */

    public static final String orderlist="/orderr.php?func=orderlist";

    /**
     * 校验订单验证码
     */
    public static final String check_ordercode="/orderr.php?func=check_ordercode";


    /**
     *   获取订单详情
     */
    public static final String order_detail="/orderr.php?func=order_detail";

    /**
     * 完成订单
     */

    public static final String order_complete="/orderr.php?func=order_complete";

    /**
     * 上传取货照片
     */
    public static final String upload_quhuo_photo="/orderr.php?func=upload_quhuo_photo";

    /**
     * 取消订单接口
     */
    public static final String riderCancleOrder="/userr.php?func=riderCancleOrder";

    /**
     * 修改个人信息
     *
     */

    public static final String rider_info_sub="/userr.php?func=rider_info_sub";

    /**
     * 发送订单验证码
     *
     */
    public static final String send_order_code="/orderr.php?func=send_order_code";

    /**
     * 提现接口
     */
    public static final String withdrawals="/userr.php?func=withdrawals";
    /**
     * 登录获取验证码
     */

    public static final String loginsms="/loginr.php?func=loginsms";

    /**
     * 验证码登录
     */
    public static final String smslogin="/loginr.php?func=smslogin";

    /**
     *    校验新验证码
     */

    public static final String checknewsms="/userr.php?func=checknewsms";

    /**
     * 获取新验证码
     */
    public static final String getnewsms="/userr.php?func=getnewsms";

    /**
     * 获取公告
     */

    public static final String notice="/indexr.php?func=mymessage";

    /**
     *
     * 我的钱包
     *
     */
    public static final String my_money="/userr.php?func=my_money";

    /**
     * 得到忘记密码
     */
    public static final String forget_sub="/userr.php?func=forget_sub";

    /**
     * 得到我的订单状态
     */
    public static final String riderOrderType="/userr.php?func=riderOrderType";

    /**
     * 修改工作状态
     */
    public static final String changeWorkStatus="/userr.php?func=changeWorkStatus";

    /**
     *     得到协议
     */
    public static final String agreement="/login.php?func=agreement";

    /**
     * 上传位置
     */
    public static final String rider_position="/userr.php?func=uploadRiderPosition";

    /**
     *    校验验证码
     */

    public static final String checksms="/userr.php?func=checksms";

    /**
     * Path for the order_choose action on userr.php, joined to baseUrl like the others. It is a
     * different endpoint from choose_order, which lives on orderr.php, so the two names cannot
     * stand in for each other.
     */
    public static final String order_choose="/userr.php?func=order_choose";

    /**
     * Uses the same script as order_choose with func=order_choose_sub. It is not the endpoint
     * behind choose_order_sub, which posts to orderr.php.
     */
    public static final String order_choose_sub="/userr.php?func=order_choose_sub";

    /**
     * 实名认证
     *
     */
    public static final String truename_check="/userr.php?func=truename_check";

    /**
     * 抢单列表
     */
    public static final String choose_order="/orderr.php?func=choose_order";

    /**
     * 抢单提交
     */

    public static final String choose_order_sub="/orderr.php?func=choose_order_sub";

    /**
     * 我的消息
     */

    public static final String mymessage= "/indexr.php?func=mymessage";

    /**
     * 正在进行的订单已回退
     */

    public static final String reback="/orderr.php?func=huikui_runing_order";

    /**
     * 获取小费
     *
     */
    public static final String orderTip="/userr.php?func=orderTip";

    /**
     * 平台公告
     */

    public static final String platnews="/indexr.php?func=platnews";

    /**
     * 根据司机查询
     */
    public static final String cars="/userr.php?func=get_drivercase_list";

    /**
     * 订单评价
     */

    public static final String order_comment="/orderr.php?func=order_comment";

    /**
     * 获取验证码
     */
    public static final String getsms="/userr.php?func=getsms";

    /**
     *  删除消息
     */

    public static final String del_userr_message="/userr.php?func=del_userr_message";

    /**
     * 提交密码
     */

    public static final String passwordsub="/userr.php?func=passwordsub";

    /**
     * 获取版本
     */

    public static final String version="/userr.php?func=get_version_information";

    /**
     * 注册短信获取
     */

    public static final String regsms="/loginr.php?func=regsms";

    /**
     * 注册提交
     */
    public static final String regsub="/loginr.php?func=regsub";

    /**
     * 保金
     */
    public static final String getBond="/userr.php?func=getBond";
}
