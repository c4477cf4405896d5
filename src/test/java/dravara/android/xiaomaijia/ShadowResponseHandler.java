package dravara.android.xiaomaijia;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Host part for tests that wait on async-http 1.4.4 answers under Robolectric's paused main looper: the
 * library's handler reaches the response handler only through a WeakReference, so an answer that waits
 * in the queue while the test thread works can be lost to a garbage collection (a device's looper runs
 * it at once). This keeps every response handler made in a test reachable until the next test.
 * Use: @Config(shadows = ShadowResponseHandler.class, instrumentedPackages = "com.loopj.android.http").
 */
@Implements(value = AsyncHttpResponseHandler.class, isInAndroidSdk = false)
public class ShadowResponseHandler {

	public static final List<AsyncHttpResponseHandler> KEPT = new ArrayList<AsyncHttpResponseHandler>();

	@RealObject
	private AsyncHttpResponseHandler real;

	@Implementation
	protected void __constructor__() {
		Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
		synchronized (KEPT) {
			KEPT.add(real);
		}
	}
}
