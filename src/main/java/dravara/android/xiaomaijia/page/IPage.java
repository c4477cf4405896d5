package dravara.android.xiaomaijia.page;

/**
 *
 * @description Page的接口，可以重载展现和隐藏的方法
 */
public interface IPage {
    /**
     * 隐藏页面
     */
    void hide();

    /**
     * 展现页面
     */
    void show();
}
