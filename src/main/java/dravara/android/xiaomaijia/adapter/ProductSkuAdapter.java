/*
 * Backs a list of editable SKU rows that write price and stock edits back into the caller's map
 * lists. Each row shows the name from the Sku list, a price field and a stock field. The row
 * position is both the index into each outer list and the key inside that row's map, as in
 * pData.get(i).get(i). setData has to run before the list is drawn, because getCount reads pData
 * and getView reads all three lists. Touch listeners record which row's field was last tapped,
 * text watchers find their row through the position tag on each field, and getJson later pairs
 * each SKU id with the current price and stock.
 */
package dravara.android.xiaomaijia.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.autolayout.utils.AutoUtils;
import dravara.android.xiaomaijia.bean.Sku;

public class ProductSkuAdapter extends BaseAdapter {

	/**
	 * Prices always show two decimals, so a stored "3.5" is displayed as "3.50".
	 */
	DecimalFormat to = new DecimalFormat("0.00");
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Row i keeps its price string in map i under key i; sData follows the same layout for stock.
	 */
	private List<Map<Integer,String>> pData;
	private List<Map<Integer,String>> sData;
	/**
	 * Both maps are emptied by init on every setData call.
	 */
	private Map<Integer,String> peditorValue = new HashMap<>() ;
	private Map<Integer,String> seditorValue = new HashMap<>();//存放编辑框的值
	private ArrayList<Sku> listdata = new ArrayList<>();
	/**
	 * Position of the row whose price field last received a finger release; -1 until any touch
	 * happens.
	 */
	private Integer priceIndex = -1 ;
	private Integer stockIndex = -1 ;

	public ProductSkuAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps references to the caller's lists, so edits typed into rows land in priceData and
	 * stockData themselves. The three lists must have the same order, and stock and SKU lists need
	 * at least as many entries as priceData, because one position indexes all three.
	 */
	public void setData(ArrayList<Sku> list, List<Map<Integer,String>> priceData,List<Map<Integer,String>> stockData) {
		listdata = list ;
		pData = priceData ;
		sData = stockData ;
		init() ;
	}

	private void init(){
		
		peditorValue.clear();
		seditorValue.clear();
	}

	@Override
	public int getCount() {
		return pData != null ? pData.size() : 0 ;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("SkuAdapter",  "position = " + position);
		ViewHolder holder;
		// Listeners and watchers are attached only when a row view is first inflated; a recycled
		// view keeps them and follows its new row through the re-tagged fields.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_productsku, parent, false);
			holder = new ViewHolder();
			holder.sku_name = (TextView) convertView.findViewById(R.id.sku_name);
			holder.sku_price = (EditText) convertView.findViewById(R.id.sku_price);
			holder.sku_price.setTag(position);
			holder.sku_price.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the release of the touch updates the index.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						priceIndex = (Integer) v.getTag();
					}
					// Returning false leaves the touch to the EditText, so it still takes focus
					// and places the cursor.
					return false;
				}
			});
			holder.sku_stock = (EditText) convertView.findViewById(R.id.sku_stock);
			holder.sku_stock.setTag(position);
			holder.sku_stock.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						stockIndex = (Integer) v.getTag();
					}
					return false;
				}
			});
			holder.sku_price.addTextChangedListener(new PriceTextWatcher(holder));
			holder.sku_stock.addTextChangedListener(new StockTextWatcher(holder));
			convertView.setTag(holder);// 绑定ViewHolder对象
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			// The tags are updated before setText below, because setText fires afterTextChanged,
			// which writes into the map at the tagged position.
			holder.sku_price.setTag(position);
			holder.sku_stock.setTag(position);
		}
		
		// setText here also triggers the watcher, so the shown text is stored back: "3.5" is saved
		// as "3.50", and a missing or empty price is saved as "0.00". A non-numeric price makes
		// Float.valueOf throw.
		Object spriceStr = pData.get(position).get(position);
		if(spriceStr!=null && !"".equals(spriceStr)){
			holder.sku_price.setText(to.format(Float.valueOf(spriceStr.toString())));
		}else{
			holder.sku_price.setText("0.00");
		}
		// Stock is shown as stored without formatting; a missing or empty value shows "0", which
		// the watcher then stores.
		Object sstockStr = sData.get(position).get(position);
		if(sstockStr!=null && !"".equals(sstockStr)){
			holder.sku_stock.setText(sstockStr.toString());
		}else{
			holder.sku_stock.setText("0");
		}
		holder.sku_name.setText(listdata.get(position).getPropName());
		return convertView;
	}

	/**
	 * Caches one row's three views, kept as the row view's tag.
	 */
	public class ViewHolder {
		private TextView sku_name;
		private EditText sku_price;
		private EditText sku_stock;
	}
	
	/**
	 * Copies each non-empty price edit into pData at the position tagged on the field; clearing
	 * the field leaves the last non-empty value in the map.
	 */
	class PriceTextWatcher implements TextWatcher {

		private ViewHolder mHolder;

		public PriceTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s!=null && !"".equals(s.toString())) {
				int position = (Integer) mHolder.sku_price.getTag();
				pData.get(position).put(position, s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
	/**
	 * Same as PriceTextWatcher, but for the stock field and sData.
	 */
	class StockTextWatcher implements TextWatcher {

		private ViewHolder mHolder;

		public StockTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s!=null && !"".equals(s.toString())) {
				int position = (Integer) mHolder.sku_stock.getTag();
				sData.get(position).put(position, s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * Builds one map per row with keys shopSkuID, shopPrice and shopStock and converts the list
	 * with fastjson's JSON.toJSON. A row whose map has no entry for its own position yields a null
	 * price or stock.
	 */
	public Object getJson() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < pData.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("shopSkuID", listdata.get(i).getShopSkuID());
			map.put("shopPrice",pData.get(i).get(i));
			map.put("shopStock",sData.get(i).get(i));
			list.add(map);
		}
		return JSON.toJSON(list);
	}
}
