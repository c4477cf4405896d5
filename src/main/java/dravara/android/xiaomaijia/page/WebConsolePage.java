/*
 * Hosts a full-screen WebConsoleFragment and reloads the console web view each time the page is
 * shown. The constructor stores the activity and menu callback, then calls initPage, so the
 * fragment exists before hide or show can run. show commits the visibility change first, then
 * loads a URL built from ConUrl plus code and token query parameters.
 */
package dravara.android.xiaomaijia.page;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import dravara.android.xiaomaijia.Constants;
import dravara.android.xiaomaijia.InterFace.LeftMenuInterface;
import dravara.android.xiaomaijia.R;
import dravara.android.xiaomaijia.fragment.WebConsoleFragment;

/**
 * 网页控制面板，显示时重新加载控制台网页
 */
public class WebConsolePage implements IPage {
    FragmentActivity fragmentActivity;
    LeftMenuInterface leftMenuInterface;

    public WebConsolePage(FragmentActivity fragmentActivity, LeftMenuInterface leftMenuInterface) {
        this.fragmentActivity = fragmentActivity;
        this.leftMenuInterface = leftMenuInterface;

        initPage();

    }

    WebConsoleFragment webConsoleFragment;

    public void initPage() {

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        //网页控制台页面
        webConsoleFragment = new WebConsoleFragment();
        webConsoleFragment.setLeftMenuInterface(leftMenuInterface);
        // replace removes any fragment already in fullframe, so creating this page displaces a
        // fragment another page put there.
        ft.replace(R.id.fullframe, webConsoleFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void hide() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(webConsoleFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show() {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(webConsoleFragment);
        ft.commitAllowingStateLoss();

        // webView is a static field of WebConsoleFragment and may still be null, in which case the
        // reload is skipped. The URL is rebuilt on every call, so the current code and token
        // values are always used.
        if (WebConsoleFragment.webView != null) {
            WebConsoleFragment.webView.loadUrl(Constants.ConUrl + "&code=" + Constants.code + "&token=" + Constants.token);
        }

    }

}
