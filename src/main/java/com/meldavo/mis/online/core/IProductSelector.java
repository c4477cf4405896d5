/*
 * Callback that receives a list of order content entries to add.
 */
package com.meldavo.mis.online.core;

import com.meldavo.mis.online.core.order.OrderContentData;

import java.util.List;

public interface IProductSelector {
	void addNewOrderContent(List<OrderContentData> orderContents);
}
