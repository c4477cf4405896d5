/*
 * Carries one shop order as a mutable serializable record: IDs, counts and points are ints, while
 * contact details, flags, times and every money amount are strings. Values go in only through the
 * setters and come out through the getters, with no parsing, validation or cross-field checks.
 * Callers therefore own every conversion and every consistency rule between fields. The runtime
 * computes the serialization ID from the class shape, so adding, removing or retyping a field
 * makes previously serialized copies unreadable.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

public class ShopOrderBean implements Serializable{
	/**
	 * Each int field starts at 0 when never set, so a stored 0 cannot be told apart from an ID,
	 * count or status that was never supplied.
	 */
	private int  status;
	/**
	 * Kept apart from the deliverytime string; setting either one leaves the other unchanged, so
	 * callers must keep the two in step themselves.
	 */
	private int  deliverytimemills;
	/**
	 * Each point field is written only by its own setter, so no relation such as refundpoint not
	 * exceeding canrefundpoint is enforced here.
	 */
	private int  getpoint;
	private int  refundpoint;
	private int  canrefundpoint;
	private int  cardid;
	private int  point;
	private int  itemcount;
	private int  exceptiontypeid;
	private int  invoicetypeid;
	/**
	 * Unlike the all-lowercase fields around it, this name is mixed case, and its accessors follow
	 * that spelling as getShopOrderID and setShopOrderID.
	 */
	private int  shopOrderID;
	private int  siteid;
	private int  supplierid;
	private int  shopordertypeid;
	private int  userid;
	private int  townid;
	private int  deliverytypeid;
	private int  deliverytimeid;
	private int  sitepaytypeid;
	
	/**
	 * String fields start as null, and the getters return null unchanged, so callers must check
	 * for null before using any of them.
	 */
	private String  ipshouhuoren;
	private String  phone;
	private String  mobile;
	private String  email;
	private String  address;
	private String  postalcode;
	private String  deliverycode;
	/**
	 * The invoice flag is free text, and setting it does not clear or require invoicetitle or
	 * invoicecontent.
	 */
	private String  invoiceflag;
	private String  invoicetitle;
	private String  invoicecontent;
	private String  ordertime;
	private String  payflag;
	private String  paytime;
	private String  finishtime;
	/**
	 * Both status strings are independent of the int status field; none of the three is derived
	 * from the others.
	 */
	private String  refundstatus;
	private String  returngoodsstatus;
	private String  exceptionflag;
	private String  exceptionnote;
	/**
	 * Money amounts are held as text, so this class does no arithmetic or rounding on them. A
	 * value such as "12.50" must be parsed by the caller, and a malformed value is stored just as
	 * it is given.
	 */
	private String  productmoney;
	private String  deliverymoney;
	private String  recountmoney;
	private String  accountmoney;
	private String  pointamount;
	private String  cardamount;
	private String  totalprice;
	/**
	 * needpaymoney is stored as given and is not computed from totalprice, pointamount, cardamount
	 * or accountmoney, so changing any of those leaves it untouched.
	 */
	private String  needpaymoney;
	private String  payamount;
	private String  canrefundamount;
	private String  refundamount;
	private String  note;
	private String  deliverytime;
	
	/**
	 * Starts as false and changes only through setHaschanged. None of the other setters touch it,
	 * so code that edits fields must set it itself if it relies on this flag.
	 */
	private boolean haschanged;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDeliverytimemills() {
		return deliverytimemills;
	}

	public void setDeliverytimemills(int deliverytimemills) {
		this.deliverytimemills = deliverytimemills;
	}

	public int getGetpoint() {
		return getpoint;
	}
	public void setGetpoint(int getpoint) {
		this.getpoint = getpoint;
	}
	public int getRefundpoint() {
		return refundpoint;
	}
	public void setRefundpoint(int refundpoint) {
		this.refundpoint = refundpoint;
	}
	public int getCanrefundpoint() {
		return canrefundpoint;
	}
	public void setCanrefundpoint(int canrefundpoint) {
		this.canrefundpoint = canrefundpoint;
	}
	public int getCardid() {
		return cardid;
	}
	public void setCardid(int cardid) {
		this.cardid = cardid;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public int getItemcount() {
		return itemcount;
	}
	public void setItemcount(int itemcount) {
		this.itemcount = itemcount;
	}
	public int getExceptiontypeid() {
		return exceptiontypeid;
	}
	public void setExceptiontypeid(int exceptiontypeid) {
		this.exceptiontypeid = exceptiontypeid;
	}
	public int getInvoicetypeid() {
		return invoicetypeid;
	}
	public void setInvoicetypeid(int invoicetypeid) {
		this.invoicetypeid = invoicetypeid;
	}
	public int getShopOrderID() {
		return shopOrderID;
	} 
	public void setShopOrderID(int shopOrderID) {
		this.shopOrderID = shopOrderID;
	}
	public int getSiteid() {
		return siteid;
	}
	public void setSiteid(int siteid) {
		this.siteid = siteid;
	}
	public int getSupplierid() {
		return supplierid;
	}
	public void setSupplierid(int supplierid) {
		this.supplierid = supplierid;
	}
	public int getShopordertypeid() {
		return shopordertypeid;
	}
	public void setShopordertypeid(int shopordertypeid) {
		this.shopordertypeid = shopordertypeid;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getTownid() {
		return townid;
	}
	public void setTownid(int townid) {
		this.townid = townid;
	}
	public int getDeliverytypeid() {
		return deliverytypeid;
	}
	public void setDeliverytypeid(int deliverytypeid) {
		this.deliverytypeid = deliverytypeid;
	}
	public int getDeliverytimeid() {
		return deliverytimeid;
	}
	public void setDeliverytimeid(int deliverytimeid) {
		this.deliverytimeid = deliverytimeid;
	}
	public int getSitepaytypeid() {
		return sitepaytypeid;
	}
	public void setSitepaytypeid(int sitepaytypeid) {
		this.sitepaytypeid = sitepaytypeid;
	}
	public String getIpshouhuoren() {
		return ipshouhuoren;
	}
	public void setIpshouhuoren(String ipshouhuoren) {
		this.ipshouhuoren = ipshouhuoren;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPostalcode() {
		return postalcode;
	}
	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}
	public String getDeliverycode() {
		return deliverycode;
	}
	public void setDeliverycode(String deliverycode) {
		this.deliverycode = deliverycode;
	}
	public String getInvoiceflag() {
		return invoiceflag;
	}
	public void setInvoiceflag(String invoiceflag) {
		this.invoiceflag = invoiceflag;
	}
	public String getInvoicetitle() {
		return invoicetitle;
	}
	public void setInvoicetitle(String invoicetitle) {
		this.invoicetitle = invoicetitle;
	}
	public String getInvoicecontent() {
		return invoicecontent;
	}
	public void setInvoicecontent(String invoicecontent) {
		this.invoicecontent = invoicecontent;
	}
	public String getOrdertime() {
		return ordertime;
	}
	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}
	public String getPayflag() {
		return payflag;
	}
	public void setPayflag(String payflag) {
		this.payflag = payflag;
	}
 	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public String getFinishtime() {
		return finishtime;
	}
	public void setFinishtime(String finishtime) {
		this.finishtime = finishtime;
	}
	public String getRefundstatus() {
		return refundstatus;
	}
	public void setRefundstatus(String refundstatus) {
		this.refundstatus = refundstatus;
	}
	public String getReturngoodsstatus() {
		return returngoodsstatus;
	}
	public void setReturngoodsstatus(String returngoodsstatus) {
		this.returngoodsstatus = returngoodsstatus;
	}
	public String getExceptionflag() {
		return exceptionflag;
	}
	public void setExceptionflag(String exceptionflag) {
		this.exceptionflag = exceptionflag;
	}
	public String getExceptionnote() {
		return exceptionnote;
	}
	public void setExceptionnote(String exceptionnote) {
		this.exceptionnote = exceptionnote;
	}
	public String getProductmoney() {
		return productmoney;
	}
	public void setProductmoney(String productmoney) {
		this.productmoney = productmoney;
	}
	public String getDeliverymoney() {
		return deliverymoney;
	}
	public void setDeliverymoney(String deliverymoney) {
		this.deliverymoney = deliverymoney;
	}
	public String getRecountmoney() {
		return recountmoney;
	}
	public void setRecountmoney(String recountmoney) {
		this.recountmoney = recountmoney;
	}
	public String getAccountmoney() {
		return accountmoney;
	}
	public void setAccountmoney(String accountmoney) {
		this.accountmoney = accountmoney;
	}
	public String getPointamount() {
		return pointamount;
	}
	public void setPointamount(String pointamount) {
		this.pointamount = pointamount;
	}
	public String getCardamount() {
		return cardamount;
	}
	public void setCardamount(String cardamount) {
		this.cardamount = cardamount;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public String getNeedpaymoney() {
		return needpaymoney;
	}
	public void setNeedpaymoney(String needpaymoney) {
		this.needpaymoney = needpaymoney;
	}
	public String getPayamount() {
		return payamount;
	}
	public void setPayamount(String payamount) {
		this.payamount = payamount;
	}
	public String getCanrefundamount() {
		return canrefundamount;
	}
	public void setCanrefundamount(String canrefundamount) {
		this.canrefundamount = canrefundamount;
	}
	public String getRefundamount() {
		return refundamount;
	}
	public void setRefundamount(String refundamount) {
		this.refundamount = refundamount;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getDeliverytime() {
		return deliverytime;
	}
	public void setDeliverytime(String deliverytime) {
		this.deliverytime = deliverytime;
	}
	/**
	 * The "is" prefix makes this the boolean getter under JavaBeans naming, so bean tools see the
	 * property as haschanged.
	 */
	public boolean isHaschanged() {
		return haschanged;
	}
	public void setHaschanged(boolean haschanged) {
		this.haschanged = haschanged;
	}
}
