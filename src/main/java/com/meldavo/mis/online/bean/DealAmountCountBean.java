/*
 * Holds one payment type's totals: the type, the summed amount and the number of transactions, all
 * kept as strings and set either through the three-argument constructor or the setters.
 */
package com.meldavo.mis.online.bean;

public class DealAmountCountBean {
	private String dealType;//交易方式 类型:现金|刷卡|支付宝|微信|百度钱包|其他
	private String dealAmount;//交易金额
	private String dealCount;//交易笔数
	
	public DealAmountCountBean() { }

	/**
	 * Arguments go in type, amount, count order, and since all three are String a swap of the last
	 * two still compiles.
	 */
	public DealAmountCountBean(String dealType, String dealAmount,
			String dealCount) {
		super();
		this.dealType = dealType;
		this.dealAmount = dealAmount;
		this.dealCount = dealCount;
	}

	public String getDealAmount() {
		return dealAmount;
	}

	public void setDealAmount(String dealAmount) {
		this.dealAmount = dealAmount;
	}

	public String getDealCount() {
		return dealCount;
	}

	public void setDealCount(String dealCount) {
		this.dealCount = dealCount;
	}

	public String getDealType() {
		return dealType;
	}

	public void setDealType(String dealType) {
		this.dealType = dealType;
	}
	
	
	
}
