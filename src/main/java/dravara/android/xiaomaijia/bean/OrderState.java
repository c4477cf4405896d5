/*
 * Immutable pair, set only in the constructor: the text that a filter row shows and the status
 * code it stands for.
 */
package dravara.android.xiaomaijia.bean;

/**
 * 订单状态筛选项：显示名称和状态码（""为全部）
 */
public class OrderState {
	private String stateName;
	private String status;

	public OrderState(String stateName, String status) {
		this.stateName = stateName;
		this.status = status;
	}

	public String getStateName() {
		return stateName;
	}

	public String getStatus() {
		return status;
	}
}
