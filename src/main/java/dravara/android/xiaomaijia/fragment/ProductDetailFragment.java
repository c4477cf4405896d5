/*
 * Shows one product on the right side of a two-pane screen: its image, name, price and editable
 * SKU rows, and sends the edited SKUs back to the server. ProductListFragment calls showData with
 * a Product, which fills the views, copies the SKUs and builds one price map and one stock map per
 * SKU for ProductSkuAdapter. Tapping update_product hands the adapter's JSON and the current
 * product's ID to ProductSkuEngine together with this fragment's handler. A message with what == 1
 * on that handler makes the list fragment in frame1 reload.
 */
package dravara.android.xiaomaijia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.adapter.ProductSkuAdapter;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.bean.Sku;
import dravara.android.xiaomaijia.engine.ProductSkuEngine;
import dravara.android.xiaomaijia.utils.InitHelper;
import dravara.android.xiaomaijia.utils.PromptManager;

public class ProductDetailFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout update_product;
    private ListView sku_lv;
    private Context context;
    private Product product;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private ImageView goods_img;
    private TextView goods_name, goods_price;
    private ProductSkuAdapter skuadapter;
    private ArrayList<Sku> skuArrayList = new ArrayList<>();
    private Dialog dialog;
    private TextView sd;
    //保存每个sku的价格和库存，交给sku列表的Adapter显示
    private List<Map<Integer, String>> priceData = new ArrayList<>();
    private List<Map<Integer, String>> stockData = new ArrayList<>();

    //使用DecimalFormat格式化float变量
    DecimalFormat to = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_productright, container, false);
        imageLoader = ImageLoader.getInstance();
        options = InitHelper.getImageLoaderOption();
        // The order matters: setListener and processLogic use the views that initwidget looks up,
        // so they must run after it.
        initwidget(view);
        setListener();
        processLogic();
        return view;
    }


    private void initwidget(View view) {
        update_product = (RelativeLayout) view.findViewById(R.id.update_product);
        sku_lv = (ListView) view.findViewById(R.id.sku_lv);
        goods_img = (ImageView) view.findViewById(R.id.goods_img);
        goods_name = (TextView) view.findViewById(R.id.goods_name);
        goods_price = (TextView) view.findViewById(R.id.goods_price);
        sd = (TextView) view.findViewById(R.id.sd);
    }

    private void setListener() {
        update_product.setOnClickListener(this);
    }

    private void processLogic() {
        // Start with an empty Product so onClick has an object to read before the first showData
        // call.
        product = new Product();
        // The adapter starts with no SKU data until showData calls setData.
        skuadapter = new ProductSkuAdapter(getActivity());
        sku_lv.setAdapter(skuadapter);
        skuadapter.notifyDataSetChanged();
    }

    /**
     * This handler is passed to ProductSkuEngine in onClick, and only a message with what == 1 is
     * acted on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    //sku修改后刷新左侧商品列表（已离开本页则不刷新）
                    if (getActivity() == null) break;
                    // refreshProuductByCategory always asks for page 1 with the list's static
                    // category ID and search key, and it also clears this panel when it is not
                    // hidden.
                    ProductListFragment productListFragment = (ProductListFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.frame1);
                    productListFragment.refreshProuductByCategory(ProductListFragment.siteProductTypeID, Constants.shopID, ProductListFragment.searchKey);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_product:
                // Whatever getJson returns is sent as text through toString, together with the ID
                // of the product last passed to showData.
                Object object = skuadapter.getJson();
                ProductSkuEngine.getInstance().requestForChangeSku(getActivity(), handler, product.getShopProductID(), Constants.shopID, object.toString());
                break;
            default:
                break;
        }
    }

    public void showData(Product product) {

        // The loading dialog is shown and dismissed within this same call, because everything in
        // between runs on the calling thread with data already in hand.
        dialog = PromptManager.showLoadDataDialog(context, "获取商品详情中...");
        dialog.show();
        update_product.setVisibility(View.VISIBLE);
        sku_lv.setVisibility(View.VISIBLE);
        imageLoader.displayImage(product.getImageUrl(), goods_img, options);
        goods_img.setVisibility(View.VISIBLE);
        sd.setVisibility(View.VISIBLE);
        // The price is a string parsed with Float.valueOf and printed with the pattern "0.00", so
        // "12.5" appears as "12.50".
        goods_price.setText(to.format(Float.valueOf(product.getPrice())));
        goods_name.setText(product.getName());
        // Stored so that a later update_product tap sends this product's shop product ID.
        this.product = product;
        // The cast requires getSkus to return an ArrayList; the SKUs are then copied into
        // skuArrayList, so the field list object handed to the adapter stays the same.
        ArrayList<Sku> datas = (ArrayList<Sku>) product.getSkus();
        skuArrayList.clear();
        skuArrayList.addAll(datas);

        priceData.clear();
        stockData.clear();

        // Each map holds one entry keyed by the SKU's row index, so for two SKUs priceData is [{0:
        // price0}, {1: price1}] and stockData has the same shape with stock values.
        for (int i = 0; i < skuArrayList.size(); i++) {
            Map<Integer, String> priceItem = new HashMap<Integer, String>();
            Map<Integer, String> stockItem = new HashMap<Integer, String>();

            priceItem.put(i, skuArrayList.get(i).getShopPrice());
            stockItem.put(i, skuArrayList.get(i).getShopStock());

            priceData.add(priceItem);
            stockData.add(stockItem);
        }
        //将价格和库存数据通过setData发送给Adapter对象
        skuadapter.setData(skuArrayList, priceData, stockData);
        skuadapter.notifyDataSetChanged();
        dialog.dismiss();
    }


    /**
     * Only hides and blanks the views. product and the adapter's SKU data keep the last product.
     */
    public void clearAllData() {
        update_product.setVisibility(View.GONE);
        goods_img.setVisibility(View.GONE);
        goods_name.setText("");
        sd.setVisibility(View.GONE);
        goods_price.setText("");
        sku_lv.setVisibility(View.GONE);

    }


}
