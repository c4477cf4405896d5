// Stand-in for the terminal's platform (an Android before 5.0), which binds a service by its action
// alone, as BaseMainActivity does for the app store and sign-in services. Robolectric refuses such
// intents; this shadow of ContextImpl (installed in robolectric.properties) lets them through to the
// services PosHost registers.
package standin;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowTerminalContext extends ShadowContextImpl {
	/**
	 * Empty body, unlike Robolectric's, which throws IllegalArgumentException for implicit
	 * intents.
	 */
	@Override
	protected void validateServiceIntent(Intent service) {
	}
}
