/*
 * Callback that receives a single order content entry to update.
 */
package com.meldavo.mis.online.core;

import com.meldavo.mis.online.core.order.OrderContentData;

public interface IProductModifyer {
	void updateOrderContent(OrderContentData orderContent);
}
