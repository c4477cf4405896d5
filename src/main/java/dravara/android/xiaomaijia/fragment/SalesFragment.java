/*
 * Shows one category's products in a grid and passes a tapped product to the host activity as a
 * ready cart line. refreshData calls ProductContentEngine with the fixed arguments "100" and "1",
 * the shop ID, the search key and the category ID; message 1 then replaces the grid's list. A tap
 * picks the first SKU that has stock and rebuilds its property choices from the product's SkuInfo.
 * It then hands a ProductTwo to the activity, which must implement FragmentCallBack.
 */
package dravara.android.xiaomaijia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.adapter.ProductAdapter;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.bean.ProductTwo;
import dravara.android.xiaomaijia.bean.Sku;
import dravara.android.xiaomaijia.bean.SkuInfo;
import dravara.android.xiaomaijia.bean.ValuesOfSkuProp;
import dravara.android.xiaomaijia.engine.ProductContentEngine;

/**
 * 收银页的一个商品类别：该类别的商品网格，点一件商品即以有货的第一个SKU、数量1交给所在的Activity
 * (FragmentCallBack.callbackGoods，Bundle里"productTwo")
 */
public class SalesFragment extends Fragment {

	/**
	 * chooseProduct casts getActivity() to this interface, so a host that does not implement it
	 * throws ClassCastException.
	 */
	public interface FragmentCallBack {
		void callbackGoods(Bundle bundle);
	}

	/**
	 * Final and shared with the adapter, so it is refilled in place and then notified.
	 */
	private final ArrayList<Product> productList = new ArrayList<Product>();
	private ProductAdapter productAdapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; any other code leaves the grid unchanged.
			if (msg.what == 1) {
				List<Product> list = msg.getData().getParcelableArrayList("productlist");
				productList.clear();
				productList.addAll(list);
				productAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView goods_gv = (GridView) inflater.inflate(R.layout.fragment_sales, container, false);
		productAdapter = new ProductAdapter(getActivity(), productList);
		goods_gv.setAdapter(productAdapter);
		goods_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseProduct(productList.get(position));
			}
		});
		return goods_gv;
	}

	/**
	 * 加载一个类别的商品
	 * @param tag 类别在左侧列表中的位置
	 * @param siteProductTypeID 类别ID
	 * @param searchKey 搜索关键词
	 */
	public void refreshData(String tag, String siteProductTypeID, String searchKey) {
		// This only starts the request; the grid changes when the reply reaches the handler.
		ProductContentEngine.getInstance().requestForProductsByType(getActivity(), handler, "100", "1",
				Constants.shopID, searchKey, siteProductTypeID);
	}

	private void chooseProduct(Product product) {
		Sku sku = null;
		// SKUs are scanned in list order and the first with stock above zero wins. For example,
		// stocks "0", "3", "5" pick the second. A non-numeric stock makes Integer.valueOf throw.
		for (Sku s : product.getSkus()) {
			if (Integer.valueOf(s.getStock()) > 0) {
				sku = s;
				break;
			}
		}
		// With no SKU in stock, only a toast is shown and nothing is passed to the activity.
		if (sku == null) {
			Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
			return;
		}
		// 属性选择：skuPropID -> skuPropValueID 与 属性名 -> 属性值名，按skuInfo的顺序
		LinkedList<Map<String, Object>> selected1 = new LinkedList<Map<String, Object>>();
		LinkedList<Map<String, Object>> selected2 = new LinkedList<Map<String, Object>>();
		// props is a comma-separated list of propID:valueID pairs such as "1:10,2:20"; a pair
		// matches only on exact string equality.
		List<String> props = Arrays.asList(sku.getProps().split(","));
		// Walks SkuInfo rather than props, so both lists follow the product's property order. Each
		// match adds one single-entry map to each list at the same index.
		for (SkuInfo info : product.getSkuInfo()) {
			for (ValuesOfSkuProp value : info.getValuesOfSkuProp()) {
				if (props.contains(info.getSkuPropID() + ":" + value.getSkuPropValueID())) {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put(info.getSkuPropID(), value.getSkuPropValueID());
					selected1.add(map1);
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put(info.getName(), value.getName());
					selected2.add(map2);
				}
			}
		}
		// Quantity is fixed at "1"; price, stock, props and IDs are copied from the chosen SKU.
		ProductTwo productTwo = new ProductTwo(product, "1", selected1, selected2, sku.getPrice(), sku.getStock(),
				sku.getProps(), sku.getPropName(), sku.getShopSkuID(), sku.getSkuID());
		Bundle bundle = new Bundle();
		bundle.putSerializable("productTwo", productTwo);
		((FragmentCallBack) getActivity()).callbackGoods(bundle);
	}
}
