// Host program for the POS app under Robolectric: what the terminal around the app would provide.
// register(app) binds the stand-in services to the intents BaseMainActivity binds (app store, sign-in),
// gives the terminal the Wi-Fi address 127.0.0.1 (IpManager reads it, so ConnectService only probes
// loopback neighbours), switches Bluetooth on with one paired receipt printer (PRINTER_MAC; the
// printer itself is the SDK stand-in in stubs/main) and starts the customer display on
// 127.0.0.2:8888. Call it before the launcher activity is built; the cashier app answers through
// Cashier.answer(activity).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import java.util.Collections;

public class PosHost {
	public static final String PRINTER_MAC = "00:11:22:33:44:55";
	public static final String PRINTER_NAME = "BT-Printer";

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

		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		BluetoothDevice printer = bt.getRemoteDevice(PRINTER_MAC);
		shadowOf(printer).setName(PRINTER_NAME);
		shadowOf(bt).setBondedDevices(Collections.singleton(printer));

		CustomerDisplay.start();
		CustomerDisplay.clear();
	}

	private static void bind(ShadowApplication shadow, String action, String pkg, IBinder binder) {
		shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(action),
				new ComponentName(pkg, action), binder);
	}
}
