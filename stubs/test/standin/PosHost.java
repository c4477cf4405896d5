// Host program for the POS app under Robolectric: what the terminal around the app would provide.
// register(app) binds the stand-in services to the intents BaseMainActivity binds (app store, sign-in),
// gives the terminal the Wi-Fi address 127.0.0.1 (IpManager reads it, so ConnectService only probes
// loopback neighbours) and starts the customer display on 127.0.0.2:8888. Call it before the
// launcher activity is built; the cashier app answers through Cashier.answer(activity).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import cn.calmero.ipos.appstore.service.aidl.IMSCService;

import com.calmero.auth.IAuthMerchService;
import com.calmero.auth.IAuthSecureService;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.InetAddress;

public class PosHost {
	public static void register(Application app) throws IOException {
		AuthServices.load();
		Cashier.reset();
		AppStore.clear();
		ShadowApplication shadow = shadowOf(app);
		bind(shadow, IMSCService.class.getName(), "cn.calmero.ipos.appstore", new AppStore());
		bind(shadow, IAuthMerchService.class.getName(), "com.calmero.auth", new AuthServices.Merch());
		bind(shadow, IAuthSecureService.class.getName(), "com.calmero.auth", new AuthServices.Secure());

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

		CustomerDisplay.start();
	}

	private static void bind(ShadowApplication shadow, String action, String pkg, IBinder binder) {
		shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(action),
				new ComponentName(pkg, action), binder);
	}
}
