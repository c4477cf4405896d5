package com.meldavo.mis.online.util;

/**
 * @description 接口 返回数据任务完成
 */
public interface SendReceiptBase {
	/**
	 * Called once the task that returns data has finished. It takes no arguments and returns
	 * nothing.
	 */
	public abstract void receiptSend();
}
