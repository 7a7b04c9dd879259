/*
 * Holds the server endpoint URLs, local storage paths and screen metrics that other code reads as
 * static fields. Each endpoint is built by appending a fixed path to host, so changing host moves
 * all of them together. The final values are computed once, in declaration order, when the class
 * is first initialized, so a value must be declared before the fields built from it. The screen
 * fields are the only mutable state here, and every caller shares them.
 */
package com.galvafen.travelcontract.config;

import android.os.Environment;

public class Constants {
	/**
	 * Read from the system property travelshop.host when the class is first loaded, falling back
	 * to the built-in default if it is absent. Setting the property after that has no effect,
	 * because every URL below has already joined the value into its own string.
	 */
	public static final String  host = System.getProperty("travelshop.host", "https://www.travelshop.example/xyweb/");
	// 获取验证码
	public static final String getcodeUrl = host +"/xyUser/getVerification";
	// 登录
	public static final String getloginUrl = host +"/xyUser/loginByPhone";
	// 微信登录
	public static final String getwxloginUrl = host +"/xyUser/loginByPhone";
	// 微信获取用户信息
	public static final String getUserInfoByUserIdUrl = host +"/xyUser/getUserInfoByUserId";
	// 上传用户信息
	public static final String getUploadidcardUrl = host +"/xyUser/uploadUserInfo";
	// 验证邀请码
	public static final String getinviteUrl = host +"/xyUser/checkInviteCode";
	// 完善用户信息
	public static final String getsaveuserUrl = host +"/xyUser/saveUserInfo";
	// 获取个人信息
	public static final String getpersonalinfoUrl = host +"/xyUser/getPersonalInfo";
	// 获取生成二维码地址
	public static final String getpersonalcodeUrl = host +"/xyUser/getUserQR";
	// 获取用户的团队
	public static final String getvipUrl = host +"/xyUser/getUserTeam";
	// 获取用户的订单
	public static final String getorderUrl = host +"/xyOrder/queryOrderByUserId";
	// 获取轮播信息
	public static final String getAdsUrl = host +"/xyUser/getAds";
	// 保存甄购订单
	public static final String getsaveZGOrderUrl = host +"/xyOrder/saveAppZGOrder";
	// 保存爆品订单
	public static final String getsaveSCOrderUrl = host +"/xyOrder/saveAppScOrder";
	// 修改用户信息
	public static final String getmodifyuserUrl = host +"/xyUser/modifyUserInfo";
	// 文件上传
	public static final String getfileUploadUrl = host +"/xyUser/uploadPicture";
	// 获取收货地址信息
	public static final String getallAddressUrl = host +"/xyUser/getUserAllMailingAddress";
	// 删除收货地址信息
	public static final String getdeleteAddressUrl = host +"/xyUser/deleteUserMailingAddress";
	// 新增邮寄地址
	public static final String getMailingAddressUrl = host +"/xyUser/addUserMailingAddress";
	// 修改邮寄地址
	public static final String getmodifyAddressUrl = host +"/xyUser/modifyUserMailingAddress";
	// 验证验证码
	public static final String getverfiyCodeValidUrl = host +"/xyUser/verfiyCodeValid";
	// 修改用户手机号码
	public static final String getmodifyUserPhoneUrl = host +"/xyUser/modifyUserPhone";
	// 开通app帐号
	public static final String getloginByOpenId = host +"/xyUser/loginByOpenId";
	// 微信支付需要服务器生成订单号
	public static final String wxCreateOrder = host +"/xyOrder/wxCreateOrder";
	// 未付款的订单
	public static final String wxNoPayCreateOrder = host +"/xyOrder/wxNoPayCreateOrder";
	// 获取商品分类信息
	public static final String getGoodsTypeUrl = host +"/xyGoods/getGoodsByGoodsTypeId";
	// 获取商品信息
	public static final String getGoodsInfoUrl = host +"/xyGoods/getGoodsInfoByGoodsId";
	// 获取商品属性
	public static final String getGoodsAttrUrl = host +"/xyGoods/getGoodsAttrConfigs";
	// 获取商品库存
	public static final String getStockByGoodsUrl = host +"/xyGoods/getStockByGoodsIdAndAttrId";
	// 商品页面获取所有分类
	public static final String getAllGoodsTypeUrl = host +"/xyGoods/getAllGoodsType";
	// 精品汇页面全部商品
	public static final String getAllAppQualityUrl = host +"/xyGoods/getAllAppQualityGoods";
	// 爆品页面全部商品
	public static final String getAllAppSCUrl = host +"/xyGoods/getAllAppSCGoods";
	// 甄购页面全部商品
	public static final String getAllAppZGUrl = host +"/xyGoods/getAllAppZGGoods";
	// 获取省
	public static final String getProvicesUrl = host +"/xyUser/getProvices";
	// 获取市
	public static final String getCitiesdUrl = host +"/xyUser/getCities";
	// 获取县
	public static final String getCountiesUrl = host +"/xyUser/getCounties";
	// 获取用户的优惠券
	public static final String getUserCouponDetailUrl = host +"/xyUser/getUserCouponDetail";
	// 增加银行卡信息
	public static final String getaddBankCardInfoUrl = host +"/xyUser/addBankCardInfo";
	// 获取用信明细
	public static final String getBalanceDetailUrl = host +"/xyUser/getUserBalanceDetail";
	// 上传头像
	public static final String saveHedeImg = host +"/xyUser/saveHedeImg";
	/**
	 * Resolved once at class initialization through the Android external storage API, so the path
	 * stays fixed for the life of the process; getAbsolutePath returns it without a trailing
	 * slash, which is why BASE_PATH starts with one.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Ends with a slash so subdirectory names can be joined by plain concatenation.
	 */
	public static final String BASE_PATH = SD_PATH + "/iTau/jingdong/";
	/**
	 * Only a path string built as BASE_PATH plus cache/images/, itself ending in a slash so a file
	 * name can be appended; nothing here creates the directory.
	 */
	public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";
	
	/**
	 * Not final: these hold the 800 by 480 pixel defaults until some code assigns other values,
	 * and anyone reading them earlier gets the defaults.
	 */
	public static int SCREEN_HEIGHT = 800;// 屏幕高度
	public static int SCREEN_WIDTH = 480;// 屏幕宽度

	/**
	 * Default density of 1.5; on Android's scale 100 dp times 1.5 gives 150 px, and any other
	 * device value must be stored here before use.
	 */
	public static float SCREEN_DENSITY = 1.5f;
}
