/*
 * Keeps every response handler strongly reachable from the moment it is constructed until onFinish
 * runs. It does this by adding itself to a shared static set and removing itself in onFinish.
 */
package dravara.android.xiaomaijia.engine;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * async-http 1.4.4 只弱引用回调：请求线程结束后、主线程处理答复之前若发生GC，回调被回收，答复就丢了
 * （加载框不消失）。各engine的回调都用本类，回调结束(onFinish)前由这里持有。
 */
class HeldResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * A subclass that overrides onFinish must call super, or its handler never leaves this set.
	 */
	private static final Set<AsyncHttpResponseHandler> answering = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	HeldResponseHandler() {
		answering.add(this);
	}

	@Override
	public void onFinish() {
		answering.remove(this);
	}
}
