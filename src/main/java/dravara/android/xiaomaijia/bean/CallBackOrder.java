/*
 * Carries one order's details as twenty String fields. They are filled either all at once through
 * the positional constructor, or one by one through the no-argument constructor and the setters,
 * and then read back through getters. No field is parsed, checked or derived from another, so
 * money amounts, flags and times stay exactly as the text given. Implementing Serializable lets a
 * whole object go through Java serialization, which needs every field to be serializable; each one
 * here is a String.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

public class CallBackOrder  implements Serializable {
	/**
	 * This and the other amounts (cardAmount, needPayMoney, payAmount, pointAmount, totalPrice)
	 * are strings, so any arithmetic needs parsing by the caller; nothing here keeps totalPrice
	 * consistent with the other amounts.
	 */
	private String accountMoney;
	private String address;
	private String cardAmount;
	private String cardID;
	private String getPoint;
	private String mobile;
	private String needPayMoney;
	private String note;
	private String onlinePayFlag;
	private String orderTime;
	private String payAmount;
	private String payFlag;
	private String payTime;
	private String point;
	private String pointAmount;
	private String shopOrderID;
	private String shouHuoRen;
	private String status;
	private String totalPrice;
	private String userID;
	public String getAccountMoney() {
		return accountMoney;
	}
	public void setAccountMoney(String accountMoney) {
		this.accountMoney = accountMoney;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCardAmount() {
		return cardAmount;
	}
	public void setCardAmount(String cardAmount) {
		this.cardAmount = cardAmount;
	}
	public String getCardID() {
		return cardID;
	}
	public void setCardID(String cardID) {
		this.cardID = cardID;
	}
	/**
	 * The field named getPoint is read by getGetPoint, while getPoint() below returns the separate
	 * point field; the two accessors are easy to mix up.
	 */
	public String getGetPoint() {
		return getPoint;
	}
	public void setGetPoint(String getPoint) {
		this.getPoint = getPoint;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNeedPayMoney() {
		return needPayMoney;
	}
	public void setNeedPayMoney(String needPayMoney) {
		this.needPayMoney = needPayMoney;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getOnlinePayFlag() {
		return onlinePayFlag;
	}
	public void setOnlinePayFlag(String onlinePayFlag) {
		this.onlinePayFlag = onlinePayFlag;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public String getPayFlag() {
		return payFlag;
	}
	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getPointAmount() {
		return pointAmount;
	}
	public void setPointAmount(String pointAmount) {
		this.pointAmount = pointAmount;
	}
	public String getShopOrderID() {
		return shopOrderID;
	}
	public void setShopOrderID(String shopOrderID) {
		this.shopOrderID = shopOrderID;
	}
	public String getShouHuoRen() {
		return shouHuoRen;
	}
	public void setShouHuoRen(String shouHuoRen) {
		this.shouHuoRen = shouHuoRen;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	/**
	 * Assigns arguments strictly by position, and all twenty are String. Swapping two, such as
	 * mobile and note, still compiles and silently stores each value in the other's field, so keep
	 * the parameter order matching the field order when adding a field.
	 */
	public CallBackOrder(String accountMoney, String address,
			String cardAmount, String cardID, String getPoint, String mobile,
			String needPayMoney, String note, String onlinePayFlag,
			String orderTime, String payAmount, String payFlag, String payTime,
			String point, String pointAmount, String shopOrderID,
			String shouHuoRen, String status, String totalPrice, String userID) {
		super();
		this.accountMoney = accountMoney;
		this.address = address;
		this.cardAmount = cardAmount;
		this.cardID = cardID;
		this.getPoint = getPoint;
		this.mobile = mobile;
		this.needPayMoney = needPayMoney;
		this.note = note;
		this.onlinePayFlag = onlinePayFlag;
		this.orderTime = orderTime;
		this.payAmount = payAmount;
		this.payFlag = payFlag;
		this.payTime = payTime;
		this.point = point;
		this.pointAmount = pointAmount;
		this.shopOrderID = shopOrderID;
		this.shouHuoRen = shouHuoRen;
		this.status = status;
		this.totalPrice = totalPrice;
		this.userID = userID;
	}
	/**
	 * Leaves every field null until its setter is called, so getters on a partly filled object
	 * return null.
	 */
	public CallBackOrder() {
		super();
	}
	
	
	

}
