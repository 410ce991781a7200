package com.ixvibex.sdk;

public class Config {
	
	public static final String BASE_URL = "www.shop-service.example";
	/** 支付 */
    public static final String PAY_SCHEME = "glifesdk";
    /** 拨打电话 */
    public static final String MAKE_CALL_SCHEME = "tel";
	/** 私有API */
	public static final String API = "https://" + BASE_URL + "/api/server.php";
	/** 商城地址，默认地址 */
	public static String SHOP_URL = "https://" + BASE_URL + "/touchSdk/index.php";
	/** 订单详情地址 */
	public static String ORDER_DETAIL_URL = "https://" + BASE_URL + "/touch1.0/payment/paymentOrder.php";
	
}
