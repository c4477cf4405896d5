// Stand-in for the terminal's app store service (AIDL IMSCService): it offers a newer version of an
// app only after publish() registered one; updateApp() requests are kept in updateRequests.
package standin;

import cn.calmero.ipos.appstore.service.aidl.IMSCService;
import cn.calmero.ipos.appstore.service.aidl.ParcelableApp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStore extends IMSCService.Stub {
	private static final Map<String, ParcelableApp> published = new ConcurrentHashMap<String, ParcelableApp>();
	public static final List<String> updateRequests = new CopyOnWriteArrayList<String>();

	public static void publish(String packageName, String name, int versionCode) {
		published.put(packageName, new ParcelableApp(packageName + ":" + versionCode, name, versionCode));
	}

	public static void clear() {
		published.clear();
		updateRequests.clear();
	}

	@Override
	public ParcelableApp checkUpdate(String packageName, int versionCode) {
		ParcelableApp app = published.get(packageName);
		return app != null && app.getVersion() > versionCode ? app : null;
	}

	@Override
	public void updateApp(String appId) {
		updateRequests.add(appId);
	}
}
