package com.meldavo.mis.online.pay.payinterface;

/**
 * One id getter per payment channel. Implementations may return null, as FormalAPIPaymentType does
 * for cash.
 */
public interface PaymentType {
	
	/**
	 * 获取现金的支付方式
	 * @return
	 */
	public String getMoneyId();
	
	/**
	 * 获取百付宝的支付方式
	 * @return
	 */
	public String getBaiduPaymentId();
	
	/**
	 * 获取支付宝的支付方式
	 * @return
	 */
	public String getZhiFuBaoPaymentId();
	
	/**
	 * 获取微信的支付方式
	 * @return
	 */
	public String getWeiXinPaymentId();
	
	/**
	 * 获取刷卡的支付方式
	 * @return
	 */
	public String getShuaKaPaymentId();
	
	
}
