/*
 * Pairs a receiving product list in frame1 with a receiving cart in frame2, and links the product
 * fragment to the cart so both panes act as one screen. The constructor builds and attaches both
 * fragments through initPage. hide and show later toggle exactly those two instances together, one
 * transaction each. The fragments are added rather than replaced, so they share their containers
 * with other pages' fragments and only visibility separates them.
 */
package dravara.android.xiaomaijia.page;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.fragment.ReceivingCartFragment;
import dravara.android.xiaomaijia.fragment.ReceivingProductFragment;

public class ReceivingPage implements IPage {
    FragmentActivity fragmentActivity;
    LeftMenuInterface leftMenuInterface;

    public ReceivingPage(FragmentActivity fragmentActivity, LeftMenuInterface leftMenuInterface) {
        this.fragmentActivity = fragmentActivity;
        this.leftMenuInterface = leftMenuInterface;

        initPage();
    }

    ReceivingProductFragment receivingProductFragment;
    ReceivingCartFragment receivingCartFragment;


    public void initPage() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        //商品列表页面
        receivingProductFragment = new ReceivingProductFragment();
        receivingProductFragment.setLeftMenuInterface(leftMenuInterface);

        //购物车页面
        receivingCartFragment = new ReceivingCartFragment();
        // The product fragment gets the same cart instance that is added to frame2 below.
        receivingProductFragment.setReceivingCartFragment(receivingCartFragment);

        //commit两个fiagment到Activity
        ft.add(R.id.frame1, receivingProductFragment);
        ft.add(R.id.frame2, receivingCartFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void hide() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding keeps the fragments attached with their state intact, so show can bring them back
        // without rebuilding.
        ft.hide(receivingProductFragment);
        ft.hide(receivingCartFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(receivingProductFragment);
        ft.show(receivingCartFragment);

        ft.commitAllowingStateLoss();
    }

}
