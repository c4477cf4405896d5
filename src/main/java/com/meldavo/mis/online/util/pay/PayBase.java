/*
 * Base type of one payment, holding its type and the money paid. Subclasses supply the cancel and
 * confirm steps.
 */
package com.meldavo.mis.online.util.pay;

/**
 * One payment of a deal: its type and the money paid.
 */
public abstract class PayBase {
	/**
	 * Pay types with the codes stored with the orders. toString() gives the code as text ("0"), as
	 * the stored deal type of the today summary is compared with it and parsed as a number.
	 */
	public enum PAYTYPE {
		/**
		 * Code 2 is unused; these codes match TYPE_CODES in ItemsTxt and DEAL_CODES in
		 * PrinterManager, whose order also sets the index into order_deal_type_array.
		 */
		PAY_BY_CASH(0), PAY_BY_MSR(1), PAY_BY_ZHIFUBAO(3), PAY_BY_WEIXIN(4), PAY_BY_BAIDU(5), PAY_BY_OTHER(6);

		private final int code;

		PAYTYPE(int code) {
			this.code = code;
		}

		public int toInt() {
			return code;
		}

		@Override
		public String toString() {
			return String.valueOf(code);
		}
	}

	private PAYTYPE mType;
	/**
	 * Kept as text; PayManager treats a null value as exactly the amount due.
	 */
	private String payMoney;

	public PAYTYPE getmType() {
		return mType;
	}

	public void setmType(PAYTYPE mType) {
		this.mType = mType;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	/**
	 * Defined by each payment kind; the base class has no behaviour for them.
	 */
	public abstract void payCancel();

	public abstract void payConfirmed();
}
