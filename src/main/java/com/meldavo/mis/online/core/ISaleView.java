/*
 * View contract for order content items: a setup call plus whole-list replacement, batch add,
 * remove and update, and clearing.
 */
package com.meldavo.mis.online.core;

import com.meldavo.mis.online.core.order.OrderContent;

import java.util.List;

public interface ISaleView {
	void setup();
	void setItems(List<OrderContent> items);
	void addItems(List<OrderContent> items);
	void removeItems(List<OrderContent> items);
	void updateItems(List<OrderContent> items);
	void removeAllItems();
}
