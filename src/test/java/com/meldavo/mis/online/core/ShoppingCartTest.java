/*
 * Checks cart rules through the DealModel singleton: how taps merge into lines, how plus and minus
 * bound a line's count, and how totals, attribute prices and promotions add up. Each test starts
 * from an emptied deal and records every total the cart reports through its observer; the
 * assertions read the latest one.
 */
package com.meldavo.mis.online.core;

import static org.junit.Assert.assertEquals;

import com.meldavo.mis.online.core.order.Onsale;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.core.product.ProductSubAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The cart rules of a deal, as the sale screen drives them through DealModel. */
public class ShoppingCartTest {
	private final Product tea = new Product(1, 1, "珍珠奶茶", "珍珠", "12.00", "", 1, "PRD-M2");
	private final Product fries = new Product(2, 3, "薯条", "薯条", "6.00", "", 1, "PRD-S2");
	private final DealModel deal = DealModel.getInstance();
	private final List<String> totals = new ArrayList<String>();

	@Before
	public void emptyDeal() {
		// DealModel is a singleton, so lines left by another test would otherwise still be in the
		// cart.
		deal.removeAll();
		deal.getShoppingCart().registerObs(new TotalMoneyObserver() {
			public void totalMoneyChanged(String totalMoney) {
				totals.add(totalMoney);
			}
		});
	}

	private void tap(Product product, int count) {
		OrderContentData line = new OrderContentData();
		line.setProduct(product);
		line.setCount(count);
		deal.addNewOrderContent(Arrays.asList(line));
	}

	@Test
	public void sameProductJoinsTheLastLineUpTo999() {
		ShoppingCart cart = deal.getShoppingCart();
		tap(tea, 1);
		tap(tea, 1);
		assertEquals(1, cart.getCount());
		assertEquals(2, cart.getOrderContentByIndex(0).getCount());
		tap(fries, 1);
		// Tea joins a line only when that line is the last one; after fries it opens a third line.
		tap(tea, 1);
		assertEquals(3, cart.getCount());

		cart.getOrderContentByIndex(2).setCount(998);
		// 998 plus 5 would be 1003, but the count stops at 999.
		tap(tea, 5);
		assertEquals(999, cart.getOrderContentByIndex(2).getCount());
	}

	@Test
	public void plusMinusDeleteAndTotal() {
		ShoppingCart cart = deal.getShoppingCart();
		tap(tea, 1);
		tap(fries, 1);
		OrderContentData line = cart.getOrderContentByIndex(0);
		line.addOneItem();
		line.addOneItem();
		cart.update();
		// Tea at 3 times 12.00 is 36.00, plus fries at 6.00 gives 42.00.
		assertEquals("42.00", totals.get(totals.size() - 1));
		for (int i = 0; i < 4; i++) {
			line.subOneItem();
		}
		// Four minus steps from 3 stop at 1, so this path never takes a line to zero.
		assertEquals(1, line.getCount());
		cart.removeOrderContent(1);
		cart.update();
		assertEquals("12.00", totals.get(totals.size() - 1));
		deal.removeAll();
		assertEquals("0.00", cart.getTotalAmount());
	}

	@Test
	public void attributeAndPromotionPrices() {
		ShoppingCart cart = deal.getShoppingCart();
		tap(tea, 2);
		OrderContentData line = cart.getOrderContentByIndex(0);
		line.setProductSubAttrList(new ArrayList<ProductSubAttribute>(Arrays.asList(
				new ProductSubAttribute(3, 1, "加蜂蜜", "1.50", 1, "ATT-SWEET-HONEY"))));
		assertEquals("13.50", line.getOnePrice());
		assertEquals("27.00", line.getItemAmount());
		line.setOnsale(new ArrayList<Onsale>(Arrays.asList(new Onsale(1, 1, "第二杯半价", "-25", 1, "PRO-HALF"),
				new Onsale(2, 2, "立减2元", "-2", 1, "PRO-TWO"))));
		// 27.00 less 25 percent (6.75) is 20.25, then less 2 is 18.25.
		assertEquals("18.25", line.getItemAmount());
		tap(tea, 1);
		// The plain tea opens its own line instead of joining the line that carries an attribute
		// and promotions; 18.25 plus 12.00 gives 30.25.
		assertEquals(2, cart.getCount());
		assertEquals("30.25", cart.getTotalAmount());
	}
}
