/*
 * Tags a PayBase payment with PAYTYPE.PAY_BY_ZHIFUBAO, plus an amount string when one is given;
 * the cancel and confirm overrides both have empty bodies.
 */
package com.meldavo.mis.online.util.pay;

/**
 * 支付宝付款类
 *
 */
public class PayByPayTreasure extends PayBase {
	// 构造函数
	public PayByPayTreasure() {
		super.setmType(PAYTYPE.PAY_BY_ZHIFUBAO);
	}

	public PayByPayTreasure(String pmPayMoney) {
		super.setmType(PAYTYPE.PAY_BY_ZHIFUBAO);
		super.setPayMoney(pmPayMoney);
	}

	@Override
	public void payCancel() {

	}

	@Override
	public void payConfirmed() {

	}

}
