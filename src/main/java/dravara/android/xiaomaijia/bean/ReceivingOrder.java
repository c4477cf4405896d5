/*
 * Serializable record of four public strings, stored exactly as assigned.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * 订单实体类
 *
 */
public class ReceivingOrder implements Serializable{
	public String orderId;
	public String skuCount;
	public String totalPrice;
	public String datetime;
}
