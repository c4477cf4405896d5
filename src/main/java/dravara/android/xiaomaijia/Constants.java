/*
 * Holds app-wide mutable statics: screen metrics that init fills in from an Activity, the router
 * address, session values such as site, shop and token, and remote method names in Service.method
 * form. None of the fields are final, so any class may overwrite one and every later reader sees
 * that value. The screen fields read 0 until init has run, so code that depends on them must run
 * after it.
 */
package dravara.android.xiaomaijia;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Constants {

	/**
	 * Raw pixel size of the default display, 0 until init runs.
	 */
	public static int	screenWidthPx	= 0;
	public static int	screenHeightPx	= 0;
	
	/**
	 * Pixel size divided by density and truncated to int; 0 until init runs.
	 */
	public static int	screenWidthDp	= 0;
	public static int	screenHeightDp	= 0;
	
	/**
	 * Scale factor and dots per inch from DisplayMetrics, both 0 until init runs.
	 */
	public static float	density			= 0;
	public static int	densityDpi		= 0;
	
	/**
	 * Router address ending in '?', so a query string can be appended to it directly.
	 */
	public static String Weburl = "http://api.store.example/router?";
	public static String  ConUrl = "http://console.store.example/admin?module=adminLogin&action=loginFromPad";
	public static String module="router";
	public static String action="rest";
	public static String appKey = "";
	public static String privateKey = "";
	
	/**
	 * These start as empty strings; as public statics they hold whatever value was assigned last,
	 * for the whole process.
	 */
	public static String siteID = "";											//网站编码
	public static String shopID = "";											//店铺编码
	public static String deliverTypeID = "";									//快递类型
	public static String discount = "";											//折扣
	public static String code = "";												//验证码编码
	public static String token = "";											//token
	public static String qrCode2 = "";											//产品二维码地址
	public static String apkURL = "";											//app更新apk下载地址
	public static String apkName = "";
	
	
	/**
	 * Remote method names in Service.method form, one per request type; the trailing notes give
	 * each one's purpose.
	 */
	public static String requestForLogin = "ShopAccountService.login";			//登录接口
	public static String requestForRegister = "ShopAccountService.register";		//注册接口
	public static String requestForRandomCode = "ShopAccountService.sendRandomCode";//获取验证码接口
	public static String requestForResetPassword = "ShopAccountService.resetPassword";//密码找回接口
	public static String requestForUpdate = "OtherService.checkVersion";		//app版本更新接口
	public static String requestForProductTypeList = "OtherService.getSiteProductTypes";//站点类型列表请求接口
	public static String requestForProductAccordType = "ProductService.getShopProductsByType";//根据类型获取商品信息接口
	public static String requestForProductInfo = "ProductService.getProductInfo";//获取商品信息接口
	public static String requestForAddShopProduct = "ProductService.addShopProduct";//添加商品到仓库接口
	public static String requestForShopOrder = "ShopOrderService.getShopOrders";//获取订单信息接口
	public static String requestForOrderDetail = "ShopOrderService.getOrderInfoByID";//获取订单详情接口
	public static String requestForSubmitOrder = "ShopOrderService.submitShopOrder";//店铺订单提交接口
	public static String requestForCompletePay = "ShopOrderService.finishPay";//完成付款接口
	public static String requestForTransportation = "OtherService.getDeliveryTypes";//获用送货方式列表请求接口
	public static String requestForCancelOrder = "ShopOrderService.cancelOrder";//取消订单请求接口
	public static String requestForSetOrderDelivery = "ShopOrderService.setShopOrderDelivery";//设提货方式
	public static String requestForTransaction = "ShopOrderService.getTransaction";//交易流水查询接口
	public static String requestForBigType = "BaseProductService.getBaseProductBigType";//请求大类接口
	public static String requestForSmallType = "BaseProductService.getBaseProductSmallType";//请求中类接口
	public static String requestForTinyType = "BaseProductService.getBaseProductTinyType";//请求小类接口
	public static String requestForImportProduct = "SiteProductImportService.importProduct";//导入单个商品到仓库接口
	public static String requestForImportProductList = "SiteProductImportService.importProductList";//批量导入商品接口
	public static String requestForReImport = "SiteProductImportService.reImport";//重新导入商品接口
	public static String requestForChangeSku = "DmbProductService.setShopProductSkuInfo";//设置库存和价格接口
	public static String requestForVipListInfo = "ShopAccountService.getShopUsers";//vip列表接口
	public static String requestForVipDetail = "ShopAccountService.getUserInfoByID";//用户信息查询接口
	public static String requestForReturnGoods = "DmbOrderService.returnGoods";//商品退货请求接口
	public static String requestForReturnsReason = "DmbOrderService.getReturnGoodsType";//退货原因列表请求接口
	public static String requestForPickUpBySelf = "DmbOrderService.pickUpBySelf";//商品自提接口
	public static String requestForProvince = "OtherService.getProvinces";//省列表接口
	public static String requestForCity = "OtherService.getCityByProvinceID";//市列表接口
	public static String requestForTown = "OtherService.getTownByCityID";//镇列表接口
	public static String requestForUserInfo = "OtherService.getUserInfoByMobile";//添加新会员时对手机号码验证接口
	
	
	/**
	 * Fills every screen field from the default display's metrics. The context must be an
	 * Activity, otherwise the cast throws ClassCastException. Calling it again overwrites all six
	 * values with the current metrics.
	 */
	public static void init(Context context) {
		WindowManager wm = ((Activity) context).getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		// Fills metric in place; every field assigned below is read from it.
		wm.getDefaultDisplay().getMetrics(metric);
		

		Constants.screenWidthPx = metric.widthPixels; // 屏幕宽度（像素）
		Constants.screenHeightPx = metric.heightPixels; // 屏幕高度（像素）
		
		// density is assigned before the dp lines below because they divide by this same static
		// field.
		Constants.density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		Constants.densityDpi = metric.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
		// Casting truncates toward zero: 1366 px at density 1.5 gives 910.67, stored as 910 dp.
		Constants.screenWidthDp = (int) (Constants.screenWidthPx / density);
		Constants.screenHeightDp = (int) (Constants.screenHeightPx / density);
	}
}
