/*
 * Tags a PayBase payment with PAYTYPE.PAY_BY_OTHER, plus an amount string when one is given; the
 * cancel and confirm overrides have empty bodies.
 */
package com.meldavo.mis.online.util.pay;

/**
 * 其他付款类
 *
 */
public class PayByOTher extends PayBase {
	// 构造函数
	public PayByOTher() {
		super.setmType(PAYTYPE.PAY_BY_OTHER);
	}

	public PayByOTher(String pmPayMoney) {
		super.setmType(PAYTYPE.PAY_BY_OTHER);
		super.setPayMoney(pmPayMoney);
	}

	@Override
	public void payCancel() {

	}

	@Override
	public void payConfirmed() {

	}

}
