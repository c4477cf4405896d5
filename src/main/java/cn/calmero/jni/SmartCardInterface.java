/*
 * Exposes slot-based native smart card access as static methods, loading calmeroPos and then
 * calmero_smartcard at class initialisation. Every per-card call takes a slot index. powerOn fills
 * a caller's ATR buffer and a SmartCardSlotInfo. The memory-card calls verifyMC, readMC and
 * writeMC take a key sector. pollEvent fills a SmartCardEvent, and cancelPoll is declared next to
 * it.
 */
package cn.calmero.jni;

public class SmartCardInterface {
	static {
		System.loadLibrary("calmeroPos");
		System.loadLibrary("calmero_smartcard");
	}

	public native static int init();

	public native static int terminate();

	public native static int queryMaxNumber();

	public native static int open(int slot);

	public native static int close(int slot);

	public native static int queryPresence(int slot);

	public native static int powerOn(int slot, byte[] pbyATRBuffer,
			SmartCardSlotInfo slotInfo);

	public native static int powerOff(int slot);

	public native static int transmit(int slot, byte[] pbyCmd, int nCmdLen,
			byte[] pbyResponse);

	public native static int setSlotInfo(int slot, SmartCardSlotInfo slotInfo);

	public native static int verifyMC(int slot, byte[] pbyKeyValue,
			int nKeySector);

	public native static int readMC(int slot, int nblock, byte[] kbyBuffer,
			int nLength, int nKeySector);

	public native static int writeMC(int slot, int nblock, byte[] kbyBuffer,
			int nLength, int nKeySector);

	public native static int cancelPoll();

	public native static int pollEvent(int nEventID,
			SmartCardEvent smartCardEvent);
}
