/*
 * Carries seven String fields for a member record through plain getter and setter pairs, without
 * validation or defaults, so fields never set stay null. Point and userMoney are text, so
 * arithmetic on them needs a parse at the caller.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the computed one and breaks
 * reading older serialized instances.
 */
public class Vip implements Serializable {

	private String memberCode;
	private String mobile;
	private String nick;
	private String point;
	private String registerTime;
	private String userID;
	private String userMoney;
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
	public void setRegisterTime(String registerTime){
		this.registerTime = registerTime;
	}
	public void setUserID(String userID){
		this.userID = userID;
	}
	public void setUserMoney(String userMoney){
		this.userMoney = userMoney;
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
