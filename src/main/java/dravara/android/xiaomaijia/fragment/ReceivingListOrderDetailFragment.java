/*
 * Shows one product's detail panel: an image, name, price, an "sd" label and a SKU list, plus an
 * update area. Tapping the update area sends the SKU adapter's JSON, with the product and shop
 * ids, through ProductSkuEngine and passes along this fragment's handler. When that handler
 * receives message 1, it looks up the ProductListFragment in container frame1 and has it reload
 * using the current category, shop id and search key. clearAllData hides or blanks every view in
 * the panel.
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
import java.util.List;
import java.util.Map;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.adapter.ProductSkuAdapter;
import dravara.android.xiaomaijia.bean.Product;
import dravara.android.xiaomaijia.bean.ReceivingOrder;
import dravara.android.xiaomaijia.bean.Sku;
import dravara.android.xiaomaijia.engine.ProductSkuEngine;
import dravara.android.xiaomaijia.utils.InitHelper;

/**
 * 单个商品的详情页面，显示其sku数据
 */
public class ReceivingListOrderDetailFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout update_product;
    private ListView sku_lv;

    /**
     * Source of the JSON payload sent when the update area is tapped.
     */
    private ProductSkuAdapter skuadapter;
    private ArrayList<Sku> skuArrayList = new ArrayList<Sku>();


    private List<Map<Integer, String>> priceData = new ArrayList<Map<Integer, String>>();
    private List<Map<Integer, String>> stockData = new ArrayList<Map<Integer, String>>();
    DecimalFormat to = new DecimalFormat("0.00");

    private ImageView goods_img;
    private TextView sd, goods_name, goods_price;

    private Product product;
    private Context context;
    private Dialog dialog;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_productright, container, false);

        // Gets the shared ImageLoader and the app's display options once each time the view is
        // created.
        imageLoader = ImageLoader.getInstance();
        options = InitHelper.getImageLoaderOption();

        // Views must be found before setListener attaches the click handler to update_product.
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

    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * fragment, and handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 修改商品完成后，更新商品界面数据
                case 1:
                    // Message 1 marks a finished edit: the list fragment in frame1 reloads with
                    // its static category id and search key, so it shows the changed SKUs.
                    ProductListFragment fragment = (ProductListFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.frame1);
                    fragment.refreshProuductByCategory(ProductListFragment.siteProductTypeID, Constants.shopID, ProductListFragment.searchKey);
                    break;
            }
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.update_product://修改商品信息
                // The adapter's JSON is sent as a string along with the shop product id and shop
                // id. The handler is passed in, and message 1 on it triggers the list refresh.
                Object object = skuadapter.getJson();
                ProductSkuEngine.getInstance().requestForChangeSku(getActivity(), handler, product.getShopProductID(), Constants.shopID, object.toString());
                break;
        }

    }

    public void showData(ReceivingOrder ro) {
    }

    /**
     * Resets only the views by hiding them or emptying their text; the SKU list data and the
     * adapter are left unchanged.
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
