/*
 * Implements PaymentType with fixed ten-character id strings, one public constant per payment
 * method. Each getter returns its constant except getMoneyId, which returns null, so the cash id
 * is reachable only through the public field.
 */
package com.meldavo.mis.online.pay.payType;

import com.meldavo.mis.online.pay.payinterface.PaymentType;

public class FormalAPIPaymentType implements PaymentType{

	public static final String pay_type_baidu_pay_id = "0000000039";
	public static final String pay_type_zhifubao_pay_id = "0000000002";
	public static final String pay_type_weixin_pay_id = "0000000038";
	public static final String pay_type_cash_money_id = "0000000011";
	public static final String pay_type_shuaka_pay_id = "0000000004";

	@Override
	public String getMoneyId() {
		// Callers of getMoneyId must handle a null result.
		return null;
	}

	@Override
	public String getBaiduPaymentId() {
		return pay_type_baidu_pay_id;
	}

	@Override
	public String getZhiFuBaoPaymentId() {
		return pay_type_zhifubao_pay_id;
	}

	@Override
	public String getWeiXinPaymentId() {
		return pay_type_weixin_pay_id;
	}

	@Override
	public String getShuaKaPaymentId() {
		return pay_type_shuaka_pay_id;
	}

}
