/*
 * Tags a PayBase payment with PAYTYPE.PAY_BY_BAIDU, plus an amount string when one is given; the
 * cancel and confirm overrides have empty bodies.
 */
package com.meldavo.mis.online.util.pay;

/**
 * 百度钱包付款类
 *
 */
public class PayByBaidu extends PayBase {
	// 构造函数
	public PayByBaidu() {
		super.setmType(PAYTYPE.PAY_BY_BAIDU);
	}

	public PayByBaidu(String pmPayMoney) {
		super.setmType(PAYTYPE.PAY_BY_BAIDU);
		super.setPayMoney(pmPayMoney);
	}

	@Override
	public void payCancel() {

	}

	@Override
	public void payConfirmed() {

	}

}
