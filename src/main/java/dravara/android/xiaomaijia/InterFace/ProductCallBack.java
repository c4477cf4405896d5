/*
 * Callback that hands a Bundle of product information to its implementer.
 */
package dravara.android.xiaomaijia.InterFace;

import android.os.Bundle;

public interface ProductCallBack {
	/**
	 * @param bundle 产品信息
	 */
	public void getGoods(Bundle bundle);
}
