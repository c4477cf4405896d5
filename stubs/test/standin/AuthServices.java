// Stand-in for the terminal's sign-in services (AIDL com.calmero.auth.IAuthSecureService and
// IAuthMerchService): the signed-in operator {userName, gradeId, userStatus} and the merchant
// (name, id, terminal id), read from stubs/test/standin/pos-auth.properties; set() changes a value.
package standin;

import com.calmero.auth.IAuthMerchService;
import com.calmero.auth.IAuthSecureService;
import com.calmero.auth.MerchInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AuthServices {
	static final String FILE = "stubs/test/standin/pos-auth.properties";
	private static final Properties settings = new Properties();

	/** Reads the settings file again (undoing set()). */
	public static synchronized void load() {
		settings.clear();
		try (Reader in = new InputStreamReader(new FileInputStream(FILE), StandardCharsets.UTF_8)) {
			settings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + FILE, e);
		}
	}

	public static synchronized void set(String key, String value) {
		settings.setProperty(key, value);
	}

	static synchronized String get(String key) {
		return settings.getProperty(key, "");
	}

	public static class Secure extends IAuthSecureService.Stub {
		@Override
		public String getUserInfo() {
			try {
				return new JSONObject().put("userName", get("userName")).put("gradeId", get("gradeId"))
						.put("userStatus", get("userStatus")).toString();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static class Merch extends IAuthMerchService.Stub {
		@Override
		public MerchInfo getMerchInfo() {
			return new MerchInfo(get("merchName"), get("merchId"), get("terminalId"));
		}
	}
}
