/*
 * Holds a received order's details in public string fields, with its product lines typed as
 * OrderDetail.ProductsEntity, so changes to that nested class alter this class's serialized form
 * too. Serialization also needs the assigned products list itself to be serializable.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;
import java.util.List;

public class ReceivingOrderDetail implements Serializable{
	
	public String accountMoney;
	  public String imageURL;
	  public String invoiceContent;
	  public String invoiceTitle;
	  public String invoiceTypeID;
	  public String itemCount;
	  public String needPayMoney;
	  public String nick;
	  public String onlineFlag;
	  public String orderTime;
	  public String payAmount;
	  public String refundStatus;
	  public String shopID;
	  public String shopOrderID;
	  public String siteID;
	  public String status;
	  public String totalPrice;
	  public List<OrderDetail.ProductsEntity> products;
	  
}
