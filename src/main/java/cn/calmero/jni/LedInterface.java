/*
 * Exposes native LED control as static methods, loading calmero_led at class initialisation. set
 * pairs one of the LED ID constants (1 to 7) with LED_OFF or LED_ON.
 */
package cn.calmero.jni;

public class LedInterface {
	static {
		System.loadLibrary("calmero_led");
	}

	public static native int open();

	public static native int close();

	public static native int set(int LedID, int status);

	public static final int CAMERA_LED = 1;
	public static final int LED_FLASH = 2;
	public static final int GREEN_LED = 3;

	public static final int LED_OFF = 0;
	public static final int LED_ON = 1;

	public static final int NFC_RED_LED = 4;
	public static final int NFC_GREEN_LED = 5;
	public static final int NFC_BLUE_LED = 6;
	public static final int NFC_YELLOW_LED = 7;
}
