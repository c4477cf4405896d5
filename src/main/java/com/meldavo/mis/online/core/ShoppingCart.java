package com.meldavo.mis.online.core;

import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.util.NumberFormater;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The lines of the deal; update() tells the observers the new total ("0.00").
 */
public class ShoppingCart {
	private final List<OrderContentData> list = new ArrayList<OrderContentData>();
	private final List<TotalMoneyObserver> observers = new ArrayList<TotalMoneyObserver>();
	private int currentEditIndex = -1;

	public int getCount() {
		return list.size();
	}

	public String getTotalAmount() {
		BigDecimal total = BigDecimal.ZERO;
		for (OrderContentData data : list) {
			total = total.add(new BigDecimal(data.getItemAmount()));
		}
		return NumberFormater.currencyFormat(total.toPlainString());
	}

	public List<OrderContentData> getOrderContentList() {
		return list;
	}

	public OrderContentData getOrderContentByIndex(int index) {
		return list.get(index);
	}

	void addOrderContent(OrderContentData data) {
		list.add(data);
	}

	public void removeOrderContent(int index) {
		list.remove(index);
	}

	void clear() {
		list.clear();
		currentEditIndex = -1;
	}

	public int getCurrentEditIndex() {
		return currentEditIndex;
	}

	public void setCurrentEditIndex(int currentEditIndex) {
		this.currentEditIndex = currentEditIndex;
	}

	public void registerObs(TotalMoneyObserver observer) {
		observers.add(observer);
	}

	public void unRegisterObs(TotalMoneyObserver observer) {
		observers.remove(observer);
	}

	public void update() {
		String total = getTotalAmount();
		for (TotalMoneyObserver observer : new ArrayList<TotalMoneyObserver>(observers)) {
			observer.totalMoneyChanged(total);
		}
	}
}
