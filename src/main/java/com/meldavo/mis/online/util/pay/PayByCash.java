/*
 * Tags a PayBase payment as PAYTYPE.PAY_BY_CASH with an amount string; both overrides have empty
 * bodies.
 */
package com.meldavo.mis.online.util.pay;

/**
 * 现金支付类
 *
 */
public class PayByCash extends PayBase {
	// 构造函数
	public PayByCash(String mPayMoney) {
		super.setmType(PAYTYPE.PAY_BY_CASH);
		super.setPayMoney(mPayMoney);
	}

	@Override
	public void payCancel() {

	}

	@Override
	public void payConfirmed() {

	}
}
