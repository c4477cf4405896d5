/*
 * Models one cart line and computes its prices on demand from the product, the chosen options and
 * the promotion list. Nothing is cached, so edits to the count, options or promotions show up in
 * the next amount read. DealModel merges and removes these lines, the cart adapter and the bill
 * read their names and amounts, and getOrderContent freezes a line for saving.
 */
package com.meldavo.mis.online.core.order;

import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.meldavo.mis.online.util.NumberFormater;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of a deal: a product, its count, the attribute options and promotions chosen for it.
 * Unit price = product price + the options' prices; line amount = unit price x count, then each
 * promotion in turn takes its percent of the running amount or its money off the line. Product id
 * 0 is a manually entered amount.
 */
public class OrderContentData {
	private Product product;
	private int count;
	private List<ProductSubAttribute> productSubAttrList = new ArrayList<ProductSubAttribute>();
	private List<Onsale> onsale = new ArrayList<Onsale>();
	private OrderContentRemark mOrderContentRemark;
	private boolean manulFlag;

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public int getProductId() {
		// Requires a product to be set, since every id check in the deal code goes through here.
		return product.getProductID();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void addOneItem() {
		count++;
	}

	/** Down to 1; a line leaves the cart only by delete. */
	public void subOneItem() {
		// A count of 1 stays at 1.
		if (count > 1) {
			count--;
		}
	}

	public String getOnePrice() {
		return NumberFormater.currencyFormat(unitPrice().toPlainString());
	}

	public String getItemAmount() {
		// Example: price 10.00 with one option of 2.00 and count 3 gives 36.00. A percent
		// promotion of -10 then takes 3.60, leaving 32.40, and a money promotion of -5 leaves
		// 27.40. The order matters: applying the money one first would give 31.00, then 27.90.
		BigDecimal amount = unitPrice().multiply(new BigDecimal(count));
		for (Onsale sale : onsale) {
			BigDecimal value = new BigDecimal(sale.getValue()).abs();
			if (sale.getOnsaleType() == MyConstants.ONSALE_PERCENT) {
				// Dividing by 100 always gives a terminating decimal, so divide needs no rounding
				// mode. The cut is rounded half up to cents before it is subtracted.
				amount = amount.subtract(amount.multiply(value).divide(new BigDecimal(100)).setScale(2,
						BigDecimal.ROUND_HALF_UP));
			} else {
				amount = amount.subtract(value);
			}
		}
		return NumberFormater.currencyFormat(amount.toPlainString());
	}

	/**
	 * Option prices are added as signed values, so a negative price affect lowers the unit price.
	 */
	private BigDecimal unitPrice() {
		BigDecimal price = new BigDecimal(product.getPrice());
		for (ProductSubAttribute attr : productSubAttrList) {
			price = price.add(new BigDecimal(attr.getPriceAffect()));
		}
		return price;
	}

	/** The line as stored with the order. */
	public OrderContent getOrderContent() {
		// The stored price is the product's own price without options, while the stored amount
		// includes options and promotions.
		return new OrderContent(getProductId(), getOrderContentName(), count, product.getPrice(), getItemAmount());
	}

	public String getOrderContentName() {
		return product.getName();
	}

	public List<ProductSubAttribute> getProductSubAttrList() {
		return productSubAttrList;
	}

	public void setProductSubAttrList(List<ProductSubAttribute> productSubAttrList) {
		this.productSubAttrList = productSubAttrList;
	}

	public List<Onsale> getOnsale() {
		return onsale;
	}

	public void setOnsale(List<Onsale> onsale) {
		this.onsale = onsale;
	}

	public OrderContentRemark getmOrderContentRemark() {
		return mOrderContentRemark;
	}

	public void setmOrderContentRemark(OrderContentRemark remark) {
		this.mOrderContentRemark = remark;
	}

	public boolean isManulFlag() {
		return manulFlag;
	}

	public void setManulFlag(boolean manulFlag) {
		this.manulFlag = manulFlag;
	}
}
