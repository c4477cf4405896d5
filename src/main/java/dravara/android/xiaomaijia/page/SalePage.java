/*
 * Builds the sale screen: a product list in frame1 and a cart in frame2, with the product fragment
 * holding a reference to the cart. initPage runs in the constructor and uses replace, so creating
 * this page removes any fragments already in the two containers. hide and show toggle both panes
 * together, and show also asks the product fragment to refresh its list once categorytext is set.
 */
package dravara.android.xiaomaijia.page;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.fragment.SaleCartFragment;
import dravara.android.xiaomaijia.fragment.SaleProductFragment;

public class SalePage  implements IPage{
    FragmentActivity fragmentActivity;
    LeftMenuInterface leftMenuInterface;


    public SalePage(FragmentActivity fragmentActivity, LeftMenuInterface leftMenuInterface){
        this.fragmentActivity=fragmentActivity;
        this.leftMenuInterface=leftMenuInterface;

        initPage();
    }

    SaleProductFragment saleProductFragment;
    SaleCartFragment saleCartFragment;


    public void initPage() {
        FragmentManager fm=fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        //商品列表页面
        saleProductFragment =new SaleProductFragment();
        saleProductFragment.setLeftMenuInterface(leftMenuInterface);
        // This is only queued here. The fragment is attached when the transaction runs after the
        // commit below.
        ft.replace(R.id.frame1, saleProductFragment);

        //购物车页面
        saleCartFragment =new SaleCartFragment();
        // Links the cart to the product list before the commit, so the list holds the same
        // instance placed in frame2.
        saleProductFragment.setSaleCartFragment(saleCartFragment);

        //commit两个fiagment到Activity
        ft.replace(R.id.frame2, saleCartFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void hide() {
        FragmentManager fm=fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.hide(saleProductFragment);
        ft.hide(saleCartFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show() {
        FragmentManager fm=fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.show(saleProductFragment);
        ft.show(saleCartFragment);
        ft.commitAllowingStateLoss();
        // refreshProductList runs only when categorytext is already non-null. Otherwise showing
        // only restores visibility.
        if (saleProductFragment.categorytext != null) {
            saleProductFragment.refreshProductList();
        }

    }

}
