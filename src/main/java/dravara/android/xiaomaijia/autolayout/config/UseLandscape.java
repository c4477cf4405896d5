package dravara.android.xiaomaijia.autolayout.config;

/**
 * Marker interface for landscape layout.
 */
public interface UseLandscape
{

}
