/*
 * Shows a receiving-list order list in frame1 beside its detail pane in frame2, and toggles both
 * as one unit. initPage runs from the constructor: it creates the two fragments, gives the list
 * its menu callback and detail fragment, and adds both in one transaction. hide and show reuse
 * those same instances, so they may only be called after construction, and nothing is reloaded on
 * show.
 */
package dravara.android.xiaomaijia.page;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.fragment.ReceivingListOrderDetailFragment;
import dravara.android.xiaomaijia.fragment.ReceivingListOrderFragment;

public class ReceivingListPage implements IPage {
    FragmentActivity fragmentActivity;
    LeftMenuInterface leftMenuInterface;

    public ReceivingListPage(FragmentActivity fragmentActivity, LeftMenuInterface leftMenuInterface) {
        this.fragmentActivity = fragmentActivity;
        this.leftMenuInterface = leftMenuInterface;
        // Called last so initPage can read both fields assigned above.
        initPage();
    }

    ReceivingListOrderFragment orderListFragment;
    ReceivingListOrderDetailFragment detailFragment;

    public void initPage() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        //订单列表页面
        orderListFragment = new ReceivingListOrderFragment();
        orderListFragment.setLeftMenuInterface(leftMenuInterface);
        //订单详细页面
        detailFragment = new ReceivingListOrderDetailFragment();
        // Linked before the commit, so the list already knows its detail pane when the fragments
        // are attached.
        orderListFragment.setDetailFragment(detailFragment);
        //commit两个fiagment到Activity
        ft.add(R.id.frame1, orderListFragment);
        ft.add(R.id.frame2, detailFragment);
        ft.commitAllowingStateLoss();

    }

    @Override
    public void hide() {

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(orderListFragment);
        ft.hide(detailFragment);
        ft.commitAllowingStateLoss();

    }

    @Override
    public void show() {

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(orderListFragment);
        ft.show(detailFragment);

        // Allowed even after the activity has saved its state; in that case the visibility change
        // can be lost on restore.
        ft.commitAllowingStateLoss();

    }

}
