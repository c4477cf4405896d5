/*
 * Puts an order list in frame1 and an order detail pane in frame2, and links the list to the
 * detail fragment so the two panes act as one screen. The constructor runs initPage, so both
 * fragment fields exist before hide or show are called. Those methods toggle both panes in a
 * single transaction, so they never appear apart. Showing the page also refreshes the list once
 * its orderlisttext field is set.
 */
package dravara.android.xiaomaijia.page;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.fragment.OrderDetailFragment;
import dravara.android.xiaomaijia.fragment.OrderListFragment;

public class OrderPage implements IPage {
    FragmentActivity fragmentActivity;
    LeftMenuInterface leftMenuInterface;

    public OrderPage(FragmentActivity fragmentActivity, LeftMenuInterface leftMenuInterface) {
        this.fragmentActivity = fragmentActivity;
        this.leftMenuInterface = leftMenuInterface;

        initPage();
    }

    OrderListFragment orderListFragment;
    OrderDetailFragment orderDetailFragment;

    public void initPage() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        orderListFragment = new OrderListFragment();
        orderListFragment.setLeftMenuInterface(leftMenuInterface);

        orderDetailFragment = new OrderDetailFragment();
        // The list gets this detail instance before the commit, so it refers to the same fragment
        // placed in frame2.
        orderListFragment.setOrderDetailFragment(orderDetailFragment);

        // replace drops any fragments already in frame1 and frame2 instead of stacking on top of
        // them.
        ft.replace(R.id.frame1, orderListFragment);
        ft.replace(R.id.frame2, orderDetailFragment);

        ft.commitAllowingStateLoss();
    }

    @Override
    public void hide() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(orderListFragment);
        ft.hide(orderDetailFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(orderListFragment);
        ft.show(orderDetailFragment);
        ft.commitAllowingStateLoss();
        // refreshOrderList is called only when orderlisttext is already non-null. Otherwise the
        // refresh is skipped and showing only changes visibility.
        if (orderListFragment.orderlisttext != null) {
            orderListFragment.refreshOrderList();
        }

    }

}
