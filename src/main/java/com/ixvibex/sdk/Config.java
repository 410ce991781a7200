/*
 * Holds the SDK's server addresses and link schemes; when the ixvibex.host system property is set,
 * each address's placeholder host is replaced by it.
 */
package com.ixvibex.sdk;

public class Config {
	
	public static final String BASE_URL = "www.shop-service.example";
	/** 本机服务：系统属性 ixvibex.host（如 http://127.0.0.1:18089）代替三个占位主机，未设置时不变 */
	public static final String HOST = System.getProperty("ixvibex.host");
	/** 支付 */
    public static final String PAY_SCHEME = "glifesdk";
    /** 拨打电话 */
    public static final String MAKE_CALL_SCHEME = "tel";
	/** 私有API */
	public static final String API = local("https://" + BASE_URL + "/api/server.php");
	/** 商城地址，默认地址 */
	public static String SHOP_URL = local("https://" + BASE_URL + "/touchSdk/index.php");
	/** 订单详情地址 */
	public static String ORDER_DETAIL_URL = local("https://" + BASE_URL + "/touch1.0/payment/paymentOrder.php");

	/** 把地址中的占位主机（shop-service、server、payserver）换成 HOST */
	public static String local(String url) {
		// HOST is declared above API, SHOP_URL and ORDER_DETAIL_URL, so it is set before their
		// initializers call this method. With no property set, every address keeps its placeholder
		// host.
		if (HOST == null || url == null) {
			return url;
		}
		return url.replaceFirst("^https://www\\.(shop-service|server|payserver)\\.example", HOST);
	}
	
}
