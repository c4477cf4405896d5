/*
 * Tags a PayBase payment with PAYTYPE.PAY_BY_WEIXIN, plus an amount string when one is given; the
 * cancel and confirm overrides have empty bodies.
 */
package com.meldavo.mis.online.util.pay;

/**
 * 微信付款类
 *
 */
public class PayByWeixin extends PayBase {
	// 构造函数
	public PayByWeixin() {
		super.setmType(PAYTYPE.PAY_BY_WEIXIN);
	}

	public PayByWeixin(String mPayMoney) {
		super.setmType(PAYTYPE.PAY_BY_WEIXIN);
		super.setPayMoney(mPayMoney);
	}

	@Override
	public void payCancel() {

	}

	@Override
	public void payConfirmed() {

	}

}
