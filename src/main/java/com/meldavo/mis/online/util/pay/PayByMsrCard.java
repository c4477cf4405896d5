/*
 * Tags a PayBase payment with PAYTYPE.PAY_BY_MSR, plus an amount string when one is given; the
 * cancel and confirm overrides have empty bodies.
 */
package com.meldavo.mis.online.util.pay;

/**
 * 磁条卡付款类
 *
 */
public class PayByMsrCard extends PayBase {
	// 构造函数
	public PayByMsrCard() {
		super.setmType(PAYTYPE.PAY_BY_MSR);
	}

	public PayByMsrCard(String mPayMoney) {
		super.setmType(PAYTYPE.PAY_BY_MSR);
		super.setPayMoney(mPayMoney);
	}

	@Override
	public void payCancel() {

	}

	@Override
	public void payConfirmed() {

	}

}
