/*
 * Lazily builds one shared Universal Image Loader option set. iconlarge serves as the stub,
 * empty-URI and failure image, with memory and disk caching on. Later calls return the same
 * instance.
 */
package dravara.android.xiaomaijia.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import dravara.android.xiaomaijia.R;

public class InitHelper {
	//普通图片的预加载
	public static DisplayImageOptions options;
	
	public static DisplayImageOptions getImageLoaderOption(){
		if(options==null){
			options=new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.iconlarge)
			.showImageForEmptyUri(R.drawable.iconlarge)
			.showImageOnFail(R.drawable.iconlarge).cacheInMemory(true)
			.cacheOnDisc(true).build();	
		}
		return options;
	}
}
