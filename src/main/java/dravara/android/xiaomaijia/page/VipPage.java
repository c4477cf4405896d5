/*
 * Sets up a member list in frame1 and a member detail pane in frame2, and toggles both through
 * IPage. The constructor calls initPage, which creates the detail fragment first so it can be
 * handed to the list, then adds both in one transaction. hide and show act on those same two
 * instances together, and show reloads nothing.
 */
package dravara.android.xiaomaijia.page;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.fragment.VipDetailFragment;
import dravara.android.xiaomaijia.fragment.VipListFragment;

public class VipPage  implements IPage{
    FragmentActivity fragmentActivity;
    LeftMenuInterface leftMenuInterface;


    public VipPage(FragmentActivity fragmentActivity, LeftMenuInterface leftMenuInterface){
        this.fragmentActivity=fragmentActivity;
        this.leftMenuInterface=leftMenuInterface;

        initPage();
    }
    VipListFragment vipListFragment;
    VipDetailFragment vipDetailFragment;

    public void initPage() {
        FragmentManager fm=fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();

        //会员详细页面和会员列表页面
        vipDetailFragment =new VipDetailFragment();
        // Created after the detail fragment, which must already exist for setVipDetailFragment
        // below.
        vipListFragment =new VipListFragment();
        vipListFragment.setLeftMenuInterface(leftMenuInterface);
        vipListFragment.setVipDetailFragment(vipDetailFragment);
        //commit两个fiagment到Activity
        ft.add(R.id.frame1, vipListFragment);
        ft.add(R.id.frame2, vipDetailFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void hide() {
        FragmentManager fm=fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        // Both panes are hidden in one transaction so neither stays visible on its own.
        ft.hide(vipListFragment);
        ft.hide(vipDetailFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show() {
        FragmentManager fm=fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.show(vipListFragment);
        ft.show(vipDetailFragment);
        ft.commitAllowingStateLoss();
    }

}
