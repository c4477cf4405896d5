/*
 * Holds one contactless event: an ID starting at -1, a data buffer sized by nMaxEventDataLength,
 * and the used length.
 */
package cn.calmero.jni;

public class ContactlessEvent {

	public static int nMaxEventDataLength = 255;

	public ContactlessEvent() {
		arryEventData = new byte[nMaxEventDataLength];
		nEventDataLength = 0;
		nEventID = -1;
	}

	public byte[] arryEventData;
	public int nEventDataLength;
	public int nEventID;
}
