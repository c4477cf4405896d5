/*
 * Carries one order summary as twenty-three string fields, each read and written through a plain
 * getter and setter with no checks, parsing or derived values. Amounts, counts, times and status
 * codes all stay in whatever text form the caller supplies, so any arithmetic or comparison on
 * them happens elsewhere. Implementing Serializable lets the whole object be passed or stored by
 * Java serialization. Since every field is a String, nothing else has to be serializable for that
 * to work.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's members. Adding, removing
 * or renaming a field or method changes that id, and data serialized with the earlier shape then
 * fails to deserialize with an InvalidClassException.
 */
public class Order implements Serializable {
	/**
	 * Money fields such as recountMoney, totalPrice, needPayMoney and payAmount are kept as text,
	 * and this class does not relate them to one another. For example, needPayMoney is never
	 * computed from totalPrice here; it holds only what a setter put in.
	 */
	private String recountMoney;
	  private String accountMoney;
	  private String cardAmount;
	  private String deliverTypeID;
	  private String deliveryCode;
	  private String deliveryMoney;
	  private String deliveryTimeName;
	  private String invoiceContent;
	  private String invoiceTitle;
	  private String invoiceTypeID;
	  private String itemCount;
	  private String needPayMoney;
	  private String onlineFlag;
	  private String orderTime;
	  private String refundStatus;
	  private String shopID;
	  private String shopOrderID;
	  private String siteID;
	  private String status;
	  private String totalPrice;
	  /**
	   * Holds the receiver as a plain string. The matching getter and setter sit near the top of
	   * the class, apart from the other accessors, which makes no difference to behavior.
	   */
	  private String shouHuoRen;
	  private String sourceTypeID;
	  private String payAmount;

	  
	  public String getRecountMoney()
	  {
	    return this.recountMoney;
	  }
	  public void setRecountMoney(String recountMoney)
	  {
	    this.recountMoney = recountMoney;
	  }
	  public String getSourceTypeID()
	  {
	    return this.sourceTypeID;
	  }
	  public void setSourceTypeID(String sourceTypeID)
	  {
	    this.sourceTypeID = sourceTypeID;
	  }
	  public String getShouHuoRen()
	  {
	    return this.shouHuoRen;
	  }
	  public void setShouHuoRen(String shouHuoRen)
	  {
	    this.shouHuoRen = shouHuoRen;
	  }
	  
	  /**
	   * Setters only assign. A null or empty string is stored as given and is returned unchanged
	   * by the matching getter.
	   */
	  public void setAccountMoney(String accountMoney)
	  {
	    this.accountMoney = accountMoney;
	  }
	  
	  public void setCardAmount(String cardAmount)
	  {
	    this.cardAmount = cardAmount;
	  }

	  
	  public void setDeliverTypeID(String deliverTypeID)
	  {
	    this.deliverTypeID = deliverTypeID;
	  }
	  
	  public void setDeliveryCode(String deliveryCode)
	  {
	    this.deliveryCode = deliveryCode;
	  }
	  
	  public void setDeliveryMoney(String deliveryMoney)
	  {
	    this.deliveryMoney = deliveryMoney;
	  }
	  
	  public void setDeliveryTimeName(String deliveryTimeName)
	  {
	    this.deliveryTimeName = deliveryTimeName;
	  }
	  
	  public void setInvoiceContent(String invoiceContent)
	  {
	    this.invoiceContent = invoiceContent;
	  }
	  
	  public void setInvoiceTitle(String invoiceTitle)
	  {
	    this.invoiceTitle = invoiceTitle;
	  }
	  
	  public void setInvoiceTypeID(String invoiceTypeID)
	  {
	    this.invoiceTypeID = invoiceTypeID;
	  }
	  
	  public void setItemCount(String itemCount)
	  {
	    this.itemCount = itemCount;
	  }
	  
	  public void setNeedPayMoney(String needPayMoney)
	  {
	    this.needPayMoney = needPayMoney;
	  }
	  
	  public void setOnlineFlag(String onlineFlag)
	  {
	    this.onlineFlag = onlineFlag;
	  }
	  
	  public void setOrderTime(String orderTime)
	  {
	    this.orderTime = orderTime;
	  }
	  
	  public void setRefundStatus(String refundStatus)
	  {
	    this.refundStatus = refundStatus;
	  }
	  
	  public void setShopID(String shopID)
	  {
	    this.shopID = shopID;
	  }
	  
	  public void setShopOrderID(String shopOrderID)
	  {
	    this.shopOrderID = shopOrderID;
	  }
	  
	  public void setSiteID(String siteID)
	  {
	    this.siteID = siteID;
	  }
	  
	  public void setStatus(String status)
	  {
	    this.status = status;
	  }
	  
	  public void setTotalPrice(String totalPrice)
	  {
	    this.totalPrice = totalPrice;
	  }

	  public String getAccountMoney()
	  {
	    return this.accountMoney;
	  }
	  
	  public String getCardAmount()
	  {
	    return this.cardAmount;
	  }
	  
	  public String getDeliverTypeID()
	  {
	    return this.deliverTypeID;
	  }
	  
	  public String getDeliveryCode()
	  {
	    return this.deliveryCode;
	  }
	  
	  public String getDeliveryMoney()
	  {
	    return this.deliveryMoney;
	  }
	  
	  public String getDeliveryTimeName()
	  {
	    return this.deliveryTimeName;
	  }
	  
	  public String getInvoiceContent()
	  {
	    return this.invoiceContent;
	  }
	  
	  public String getInvoiceTitle()
	  {
	    return this.invoiceTitle;
	  }
	  
	  public String getInvoiceTypeID()
	  {
	    return this.invoiceTypeID;
	  }
	  
	  public String getItemCount()
	  {
	    return this.itemCount;
	  }
	  
	  public String getNeedPayMoney()
	  {
	    return this.needPayMoney;
	  }
	  
	  public String getOnlineFlag()
	  {
	    return this.onlineFlag;
	  }
	  
	  public String getOrderTime()
	  {
	    return this.orderTime;
	  }
	  
	  public String getRefundStatus()
	  {
	    return this.refundStatus;
	  }
	  
	  public String getShopID()
	  {
	    return this.shopID;
	  }
	  
	  public String getShopOrderID()
	  {
	    return this.shopOrderID;
	  }
	  
	  public String getSiteID()
	  {
	    return this.siteID;
	  }
	  
	  public String getStatus()
	  {
	    return this.status;
	  }
	  
	  public String getTotalPrice()
	  {
	    return this.totalPrice;
	  }
	  /**
	   * payAmount is set separately from needPayMoney and totalPrice, so the three can disagree
	   * unless the caller keeps them consistent.
	   */
	  public void setPayAmount(String payAmount)
	  {
	    this.payAmount = payAmount;
	  }
	  
	  public String getPayAmount()
	  {
	    return this.payAmount;
	  }


}
