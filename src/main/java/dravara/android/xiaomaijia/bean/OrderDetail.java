/*
 * Carries one detailed order: many of the same string fields as an order summary, plus pay type,
 * delivery company, image, nick, a delivery address and a list of ordered products. All scalar
 * values are strings, stored and returned as given. Nothing parses amounts or checks that
 * itemCount matches the size of products. The two nested types are Serializable so that Java
 * serialization of an OrderDetail can walk into its address and product objects. The products list
 * is serialized along with them, which works only when its runtime List class is serializable.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so changing the members of any of
 * them changes the computed id and breaks reading data serialized with the earlier shape.
 */
public class OrderDetail implements Serializable {
	private String recountMoney;
	/**
	 * The pay type and its accessors are declared ahead of the other fields; declaration order has
	 * no effect on behavior or serialization.
	 */
	private String payTypeID;
	  public String getPayTypeID()
	  {
	    return this.payTypeID;
	  }
	  
	  public void setPayTypeID(String payTypeID)
	  {
	    this.payTypeID = payTypeID;
	  }

	private String accountMoney;
	  /**
	   * Held by reference. getAddressInfo returns this same object, so changes a caller makes to
	   * it show up in this order.
	   */
	  private AddressInfoEntity addressInfo;
	  private String cardAmount;
	  private String deliverTypeID;
	  private String deliveryCode;
	  private String deliveryCompanyCode;
	  private String deliveryCompanyName;
	  private String deliveryMoney;
	  private String imageURL;
	  private String invoiceContent;
	  private String invoiceTitle;
	  private String invoiceTypeID;
	  private String itemCount;
	  private String needPayMoney;
	  private String nick;
	  private String onlineFlag;
	  private String orderTime;
	  private String refundStatus;
	  private String shopID;
	  private String shopOrderID;
	  private String siteID;
	  private String status;
	  private String totalPrice;
	  /**
	   * Null until setProducts is called. After that, getProducts returns the very list that was
	   * passed in, not a copy, so callers that add or remove items change this order's contents.
	   */
	  private List<ProductsEntity> products;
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

	  
	  public String getPayAmount()
	  {
	    return this.payAmount;
	  }
	  
	  public void setPayAmount(String payAmount)
	  {
	    this.payAmount = payAmount;
	  }
	  
	  public void setAccountMoney(String accountMoney)
	  {
	    this.accountMoney = accountMoney;
	  }
	  
	  public void setAddressInfo(AddressInfoEntity addressInfo)
	  {
	    this.addressInfo = addressInfo;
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
	  
	  public void setDeliveryCompanyCode(String deliveryCompanyCode)
	  {
	    this.deliveryCompanyCode = deliveryCompanyCode;
	  }
	  
	  public void setDeliveryCompanyName(String deliveryCompanyName)
	  {
	    this.deliveryCompanyName = deliveryCompanyName;
	  }
	  
	  public void setDeliveryMoney(String deliveryMoney)
	  {
	    this.deliveryMoney = deliveryMoney;
	  }
	  
	  public void setImageURL(String imageURL)
	  {
	    this.imageURL = imageURL;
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
	  
	  public void setNick(String nick)
	  {
	    this.nick = nick;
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
	  
	  /**
	   * Stores the caller's list reference as is; passing null clears the products, and an empty
	   * list means an order with no product lines.
	   */
	  public void setProducts(List<OrderDetail.ProductsEntity> products)
	  {
	    this.products = products;
	  }

	  public String getAccountMoney()
	  {
	    return this.accountMoney;
	  }
	  
	  public AddressInfoEntity getAddressInfo()
	  {
	    return this.addressInfo;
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
	  
	  public String getDeliveryCompanyCode()
	  {
	    return this.deliveryCompanyCode;
	  }
	  
	  public String getDeliveryCompanyName()
	  {
	    return this.deliveryCompanyName;
	  }
	  
	  public String getDeliveryMoney()
	  {
	    return this.deliveryMoney;
	  }
	  
	  public String getImageURL()
	  {
	    return this.imageURL;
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
	  
	  public String getNick()
	  {
	    return this.nick;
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
	  
	  public List<OrderDetail.ProductsEntity> getProducts()
	  {
	    return this.products;
	  }

	/**
	 * One ordered product line. price and number are strings as received, so a line total such as
	 * price 2.50 times number 3 giving 7.50 has to be computed by the caller after parsing.
	 * ReceivingOrderDetail also uses this type for its products, so changing these fields affects
	 * both classes.
	 */
	public static class ProductsEntity implements Serializable{
		
	  private String detailURL;
	  private String imageIcon;
	  private String name;
	  private String number;
	  private String orderProductID;
	  private String price;
	  private String productID;
	  private String propName;
	  private String status;
	  
	  public void setDetailURL(String detailURL)
	  {
	    this.detailURL = detailURL;
	  }
	  
	  public void setImageIcon(String imageIcon)
	  {
	    this.imageIcon = imageIcon;
	  }
	  
	  public void setName(String name)
	  {
	    this.name = name;
	  }
	  
	  public void setNumber(String number)
	  {
	    this.number = number;
	  }
	  
	  public void setOrderProductID(String orderProductID)
	  {
	    this.orderProductID = orderProductID;
	  }
	  
	  public void setPrice(String price)
	  {
	    this.price = price;
	  }
	  
	  public void setProductID(String productID)
	  {
	    this.productID = productID;
	  }
	  
	  public void setPropName(String propName)
	  {
	    this.propName = propName;
	  }
	  
	  public void setStatus(String status)
	  {
	    this.status = status;
	  }
	  
	  public String getDetailURL()
	  {
	    return this.detailURL;
	  }
	  
	  public String getImageIcon()
	  {
	    return this.imageIcon;
	  }
	  
	  public String getName()
	  {
	    return this.name;
	  }
	  
	  public String getNumber()
	  {
	    return this.number;
	  }
	  
	  public String getOrderProductID()
	  {
	    return this.orderProductID;
	  }
	  
	  public String getPrice()
	  {
	    return this.price;
	  }
	  
	  public String getProductID()
	  {
	    return this.productID;
	  }
	  
	  public String getPropName()
	  {
	    return this.propName;
	  }
	  
	  public String getStatus()
	  {
	    return this.status;
	  }
	}

	/**
	 * Address and contact for the order. It has to stay Serializable, because an OrderDetail
	 * holding a non-serializable address object would make serialization throw
	 * NotSerializableException.
	 */
	public static class AddressInfoEntity implements Serializable{
		
				private String address;
				  private String mobile;
				  private String postalCode;
				  public String getPostalCode()
				  {
				    return this.postalCode;
				  }
				  
				  public void setPostalCode(String postalCode)
				  {
				    this.postalCode = postalCode;
				  }
				  /**
				   * Declared after the postal code accessors; that position does not change how
				   * the field is stored or serialized.
				   */
				  private String shouHuoRen;
				  
				  public void setAddress(String address)
				  {
				    this.address = address;
				  }
				  
				  public void setMobile(String mobile)
				  {
				    this.mobile = mobile;
				  }
				  
				  public void setShouHuoRen(String shouHuoRen)
				  {
				    this.shouHuoRen = shouHuoRen;
				  }
				  
				  public String getAddress()
				  {
				    return this.address;
				  }
				  
				  public String getMobile()
				  {
				    return this.mobile;
				  }
				  
				  public String getShouHuoRen()
				  {
				    return this.shouHuoRen;
				  }
	}

}
