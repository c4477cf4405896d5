/*
 * Exposes a native contactless card reader to Java as static methods, each returning the native
 * library's int code. Card search runs between searchTargetBegin and searchTargetEnd, where
 * nCardMode can take one of the CONTACTLESS_CARD_MODE constants. Mifare reads and writes take an
 * encryption mode and a block number. pollEvent fills a caller's ContactlessEvent, and cancelPoll
 * is declared next to it.
 */
package cn.calmero.jni;

public class ContactlessInterface {
	static {
		// Both libraries load once, at class initialisation, so the first use of any method
		// triggers them. A missing library raises UnsatisfiedLinkError at that point.
		System.loadLibrary("calmeroPos");
		System.loadLibrary("calmero_contactlesscard");
	}

	public native static int open();

	public native static int close();

	public native static int searchTargetBegin(int nTimeOut, int nCardMode,
			int nFlag);

	public native static int searchTargetEnd();

	public native static int attachTarget(byte[] pbyCmd);

	public native static int detachTarget();

	public native static int transmit(byte[] pbyCmd, int nCmdLen,
			byte[] pbyResponse);

	public native static int readMifare(int encryptMode, int block,
			byte[] Authorization, int len);
	public native static int verifyPinMifare(int encryptMode, int block,
                                             byte[] Authorization, int len);
	
	public native static int writeMifare(int encryptMode, int block,
			byte[] data, int len);

	public static int CONTACTLESS_CARD_MODE_AUTO = 0;
	public static int CONTACTLESS_CARD_MODE_TYPE_A = 1;
	public static int CONTACTLESS_CARD_MODE_TYPE_B = 2;
	public static int CONTACTLESS_CARD_MODE_TYPE_C = 3;

	public native static int sendControlCommand(int nTimeOut,
			byte[] pbyResponse, int nResponseLength);

	public static int RC500_COMMON_CMD_GET_READER_VERSION = 0x40;
	public static int RC500_COMMON_CMD_RF_CONTROL = 0x38;

	public native static int cancelPoll();

	public native static int pollEvent(int nEventID,
			ContactlessEvent contactlessEvent);
}
