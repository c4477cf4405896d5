/*
 * Builds a full-screen import screen from one ImportFragment and lets the caller switch it on and
 * off through IPage. The constructor calls initPage, so the fragment field is set before hide or
 * show can run. Both methods reuse that one instance in a new transaction each time, and show also
 * reloads the static WebConsoleFragment web view.
 */
package dravara.android.xiaomaijia.page;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.fragment.ImportFragment;
import dravara.android.xiaomaijia.fragment.WebConsoleFragment;

/**
 * 导入页面面板，占满整个全屏区域
 */
public class ImportPage implements IPage {
    FragmentActivity fragmentActivity;
    LeftMenuInterface leftMenuInterface;

    public ImportPage(FragmentActivity fragmentActivity, LeftMenuInterface leftMenuInterface) {
        this.fragmentActivity = fragmentActivity;
        this.leftMenuInterface = leftMenuInterface;

        // Must come after both fields are assigned, because initPage reads them.
        initPage();

    }

    ImportFragment importFragment;

    public void initPage() {

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        //导入页面
        importFragment = new ImportFragment();
        importFragment.setLeftMenuInterface(leftMenuInterface);
        // replace clears every fragment already in fullframe, so this fragment becomes the only
        // one in that container.
        ft.replace(R.id.fullframe, importFragment);
        // Commits even if the activity has already saved its state; such a commit can be lost when
        // the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void hide() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(importFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(importFragment);
        ft.commitAllowingStateLoss();

        // webView is static, so this reaches whichever WebConsoleFragment assigned it. When none
        // has, the reload is skipped.
        if (WebConsoleFragment.webView != null) {
            WebConsoleFragment.webView.loadUrl(Constants.ConUrl + "&code=" + Constants.code + "&token=" + Constants.token);
        }
    }

}
