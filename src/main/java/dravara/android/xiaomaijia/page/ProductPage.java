/*
 * Lays out a product list in frame1 and a product detail pane in frame2, and switches both on and
 * off together through IPage. The constructor calls initPage, so the two fragments are created and
 * linked before hide or show can use them. This page adds its fragments instead of replacing, so
 * they share their containers with fragments from other pages, and hide and show alone decide
 * which are visible.
 */
package dravara.android.xiaomaijia.page;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.fragment.ProductDetailFragment;
import dravara.android.xiaomaijia.fragment.ProductListFragment;

public class ProductPage implements IPage {
    FragmentActivity fragmentActivity;
    LeftMenuInterface leftMenuInterface;


    public ProductPage(FragmentActivity fragmentActivity, LeftMenuInterface leftMenuInterface) {
        this.fragmentActivity = fragmentActivity;
        this.leftMenuInterface = leftMenuInterface;

        initPage();
    }

    ProductListFragment productListFragment;
    ProductDetailFragment productDetailFragment;

    public void initPage() {

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        //商品列表页面
        productListFragment = new ProductListFragment();
        productListFragment.setLeftMenuInterface(leftMenuInterface);
        //商品详细页面
        productDetailFragment = new ProductDetailFragment();
        // The list receives the same detail instance that is added to frame2 below.
        productListFragment.setProductDetailFragment(productDetailFragment);
        //commit两个fiagment到Activity
        ft.add(R.id.frame1, productListFragment);
        ft.add(R.id.frame2, productDetailFragment);
        ft.commitAllowingStateLoss();

    }

    @Override
    public void hide() {

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(productListFragment);
        ft.hide(productDetailFragment);
        ft.commitAllowingStateLoss();

    }

    @Override
    public void show() {

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Unlike some other pages, showing does not refresh anything. The fragments keep whatever
        // state they had when they were hidden.
        ft.show(productListFragment);
        ft.show(productDetailFragment);
        ft.commitAllowingStateLoss();
    }

}
