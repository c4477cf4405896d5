/*
 * Holds a delivery type's code, ID and name as three strings, set through the three-argument
 * constructor or the setters and read back through getters, with no checks; fields stay null when
 * the no-argument constructor is used.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

public class Delivery implements Serializable{

	private String code;
	private String deliveryTypeID;
	private String name;
	
	public Delivery() {
		super();
	}

	public Delivery(String code, String deliveryTypeID, String name) {
		super();
		this.code = code;
		this.deliveryTypeID = deliveryTypeID;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDeliveryTypeID() {
		return deliveryTypeID;
	}

	public void setDeliveryTypeID(String deliveryTypeID) {
		this.deliveryTypeID = deliveryTypeID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
}
