/*
 * Carries the same seven String fields as Vip plus address and postalCode, each exposed only
 * through its own getter and setter with no checks. The two classes share no type, so turning one
 * into the other means copying field by field, and fields never set stay null.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * Serializable with a runtime-computed serialVersionUID, so adding or removing a field makes
 * previously serialized instances unreadable.
 */
public class VipDetail implements Serializable {


	/**
	 * A single String holds the whole address here, unlike the split province, city and town
	 * fields in UserInfo.AddressInfoEntity.
	 */
	private String address;
	private String memberCode;
	private String mobile;
	private String nick;
	private String point;
	private String postalCode;
	private String registerTime;
	private String userID;
	private String userMoney;
	public void setAddress(String address){
		this.address = address;
	}
	public void setMemberCode(String memberCode){
		this.memberCode = memberCode;
	}
	public void setMobile(String mobile){
		this.mobile = mobile;
	}
	public void setNick(String nick){
		this.nick = nick;
	}
	public void setPoint(String point){
		this.point = point;
	}
	public void setPostalCode(String postalCode){
		this.postalCode = postalCode;
	}
	public void setRegisterTime(String registerTime){
		this.registerTime = registerTime;
	}
	public void setUserID(String userID){
		this.userID = userID;
	}
	public void setUserMoney(String userMoney){
		this.userMoney = userMoney;
	}
	public String getAddress(){
		return this.address;
	}
	public String getMemberCode(){
		return this.memberCode;
	}
	public String getMobile(){
		return this.mobile;
	}
	public String getNick(){
		return this.nick;
	}
	public String getPoint(){
		return this.point;
	}
	public String getPostalCode(){
		return this.postalCode;
	}
	public String getRegisterTime(){
		return this.registerTime;
	}
	public String getUserID(){
		return this.userID;
	}
	public String getUserMoney(){
		return this.userMoney;
	}
}
