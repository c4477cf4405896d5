/*
 * Groups a user's profile strings with one nested address record and a list of coupon records, all
 * three as plain Serializable holders. A caller builds the graph by creating an AddressInfoEntity
 * and CouponListEntity items, filling them through setters, then attaching them with
 * setAddressInfo and setCouponList; reads walk the same path back through the getters. Nothing
 * validates, converts or copies: every scalar is a String, unset members stay null, and the nested
 * objects and list are shared by reference with whoever passed them in.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a UserInfo also writes its address and coupons, which works because both nested
 * classes implement Serializable; the couponList field's static type is List, so it only
 * serializes if the list object the caller supplies is itself serializable, as ArrayList is.
 */
public class UserInfo implements Serializable {


	/**
	 * Null until setAddressInfo is called, so callers must check for null before reading address
	 * fields through it.
	 */
	private AddressInfoEntity addressInfo;
	private String birthday;
	/**
	 * May be null, empty or hold any number of coupons; code that loops over it must tell null
	 * apart from an empty list.
	 */
	private List<CouponListEntity> couponList;
	private String mobile;
	private String nick;
	/**
	 * Counts, points and money are held as text, so a total such as orderCount "3" plus
	 * payOrderCount "2" needs Integer.parseInt on each value first, and a null or non-numeric
	 * value throws at that parse, not here.
	 */
	private String orderCount;
	private String payOrderCount;
	private String point;
	private String registerTime;
	private String sex;
	private String userMoney;
	private String userName;
	public void setAddressInfo(AddressInfoEntity addressInfo){
		this.addressInfo = addressInfo;
	}
	public void setBirthday(String birthday){
		this.birthday = birthday;
	}
	public void setMobile(String mobile){
		this.mobile = mobile;
	}
	public void setNick(String nick){
		this.nick = nick;
	}
	public void setOrderCount(String orderCount){
		this.orderCount = orderCount;
	}
	public void setPayOrderCount(String payOrderCount){
		this.payOrderCount = payOrderCount;
	}
	public void setPoint(String point){
		this.point = point;
	}
	public void setRegisterTime(String registerTime){
		this.registerTime = registerTime;
	}
	public void setSex(String sex){
		this.sex = sex;
	}
	public void setUserMoney(String userMoney){
		this.userMoney = userMoney;
	}
	public void setUserName(String userName){
		this.userName = userName;
	}
	/**
	 * Keeps the caller's list object itself, so later adds or removes on that list show up in this
	 * UserInfo too.
	 */
	public void setCouponList(List<CouponListEntity> couponList){
		this.couponList = couponList;
	}
	public AddressInfoEntity getAddressInfo(){
		return this.addressInfo;
	}
	public String getBirthday(){
		return this.birthday;
	}
	public String getMobile(){
		return this.mobile;
	}
	public String getNick(){
		return this.nick;
	}
	public String getOrderCount(){
		return this.orderCount;
	}
	public String getPayOrderCount(){
		return this.payOrderCount;
	}
	public String getPoint(){
		return this.point;
	}
	public String getRegisterTime(){
		return this.registerTime;
	}
	public String getSex(){
		return this.sex;
	}
	public String getUserMoney(){
		return this.userMoney;
	}
	public String getUserName(){
		return this.userName;
	}
	/**
	 * Returns the stored list itself, so changes made through the result alter this object's
	 * coupons.
	 */
	public List<CouponListEntity> getCouponList(){
		return this.couponList;
	}

	/**
	 * Declared static so an address record can be created without an outer UserInfo and serializes
	 * without dragging one along; its mobile is a separate field from UserInfo.mobile and the two
	 * are never synced.
	 */
	public static class AddressInfoEntity  implements Serializable {
		private String address;
		private String addressID;
		private String cityID;
		private String cityName;
		private String companyName;
		/**
		 * Kept as a String, so deciding whether this address is the default means comparing text
		 * at the caller.
		 */
		private String defaultFlag;
		private String email;
		private String mobile;
		private String phone;
		private String postalCode;
		private String provinceID;
		private String provinceName;
		private String shouHuoRen;
		private String siteID;
		private String townID;
		private String townName;
		/**
		 * Only this nested record and CouponListEntity carry a userID; UserInfo itself has none,
		 * so the owning user's ID is read from here.
		 */
		private String userID;
		public void setAddress(String address){
			this.address = address;
		}
		public void setAddressID(String addressID){
			this.addressID = addressID;
		}
		public void setCityID(String cityID){
			this.cityID = cityID;
		}
		public void setCityName(String cityName){
			this.cityName = cityName;
		}
		public void setCompanyName(String companyName){
			this.companyName = companyName;
		}
		public void setDefaultFlag(String defaultFlag){
			this.defaultFlag = defaultFlag;
		}
		public void setEmail(String email){
			this.email = email;
		}
		public void setMobile(String mobile){
			this.mobile = mobile;
		}
		public void setPhone(String phone){
			this.phone = phone;
		}
		public void setPostalCode(String postalCode){
			this.postalCode = postalCode;
		}
		public void setProvinceID(String provinceID){
			this.provinceID = provinceID;
		}
		public void setProvinceName(String provinceName){
			this.provinceName = provinceName;
		}
		public void setShouHuoRen(String shouHuoRen){
			this.shouHuoRen = shouHuoRen;
		}
		public void setSiteID(String siteID){
			this.siteID = siteID;
		}
		public void setTownID(String townID){
			this.townID = townID;
		}
		public void setTownName(String townName){
			this.townName = townName;
		}
		public void setUserID(String userID){
			this.userID = userID;
		}
		public String getAddress(){
			return this.address;
		}
		public String getAddressID(){
			return this.addressID;
		}
		public String getCityID(){
			return this.cityID;
		}
		public String getCityName(){
			return this.cityName;
		}
		public String getCompanyName(){
			return this.companyName;
		}
		public String getDefaultFlag(){
			return this.defaultFlag;
		}
		public String getEmail(){
			return this.email;
		}
		public String getMobile(){
			return this.mobile;
		}
		public String getPhone(){
			return this.phone;
		}
		public String getPostalCode(){
			return this.postalCode;
		}
		public String getProvinceID(){
			return this.provinceID;
		}
		public String getProvinceName(){
			return this.provinceName;
		}
		public String getShouHuoRen(){
			return this.shouHuoRen;
		}
		public String getSiteID(){
			return this.siteID;
		}
		public String getTownID(){
			return this.townID;
		}
		public String getTownName(){
			return this.townName;
		}
		public String getUserID(){
			return this.userID;
		}
	}

	/**
	 * Static and Serializable for the same reasons as AddressInfoEntity; each item holds its own
	 * copy of the user's name, nick, sex, mobile and email, which nothing keeps in step with the
	 * outer UserInfo.
	 */
	public static class CouponListEntity  implements Serializable {
		private String addTime;
		private String cardID;
		private String cardTypeID;
		private String code;
		/**
		 * Dates and times here are Strings, so checking expiry means parsing deadDate in whatever
		 * format the value arrives in.
		 */
		private String deadDate;
		/**
		 * Amounts stay text; comparing a cart total against minBuyPrice needs a numeric parse, and
		 * a plain string compare would rank "100" before "20".
		 */
		private String minBuyPrice;
		private String money;
		private String relateID;
		private String siteID;
		private String source;
		private String title;
		private String usedFlag;
		private String usedTime;
		private String userEmail;
		private String userID;
		private String userMobile;
		private String userName;
		private String userNick;
		private String userSex;
		public void setAddTime(String addTime){
			this.addTime = addTime;
		}
		public void setCardID(String cardID){
			this.cardID = cardID;
		}
		public void setCardTypeID(String cardTypeID){
			this.cardTypeID = cardTypeID;
		}
		public void setCode(String code){
			this.code = code;
		}
		public void setDeadDate(String deadDate){
			this.deadDate = deadDate;
		}
		public void setMinBuyPrice(String minBuyPrice){
			this.minBuyPrice = minBuyPrice;
		}
		public void setMoney(String money){
			this.money = money;
		}
		public void setRelateID(String relateID){
			this.relateID = relateID;
		}
		public void setSiteID(String siteID){
			this.siteID = siteID;
		}
		public void setSource(String source){
			this.source = source;
		}
		public void setTitle(String title){
			this.title = title;
		}
		public void setUsedFlag(String usedFlag){
			this.usedFlag = usedFlag;
		}
		public void setUsedTime(String usedTime){
			this.usedTime = usedTime;
		}
		public void setUserEmail(String userEmail){
			this.userEmail = userEmail;
		}
		public void setUserID(String userID){
			this.userID = userID;
		}
		public void setUserMobile(String userMobile){
			this.userMobile = userMobile;
		}
		public void setUserName(String userName){
			this.userName = userName;
		}
		public void setUserNick(String userNick){
			this.userNick = userNick;
		}
		public void setUserSex(String userSex){
			this.userSex = userSex;
		}
		public String getAddTime(){
			return this.addTime;
		}
		public String getCardID(){
			return this.cardID;
		}
		public String getCardTypeID(){
			return this.cardTypeID;
		}
		public String getCode(){
			return this.code;
		}
		public String getDeadDate(){
			return this.deadDate;
		}
		public String getMinBuyPrice(){
			return this.minBuyPrice;
		}
		public String getMoney(){
			return this.money;
		}
		public String getRelateID(){
			return this.relateID;
		}
		public String getSiteID(){
			return this.siteID;
		}
		public String getSource(){
			return this.source;
		}
		public String getTitle(){
			return this.title;
		}
		public String getUsedFlag(){
			return this.usedFlag;
		}
		public String getUsedTime(){
			return this.usedTime;
		}
		public String getUserEmail(){
			return this.userEmail;
		}
		public String getUserID(){
			return this.userID;
		}
		public String getUserMobile(){
			return this.userMobile;
		}
		public String getUserName(){
			return this.userName;
		}
		public String getUserNick(){
			return this.userNick;
		}
		public String getUserSex(){
			return this.userSex;
		}
	}


}
