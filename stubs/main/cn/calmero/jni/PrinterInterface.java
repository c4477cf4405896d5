// Stand-in for the terminal's built-in thermal printer, a device reached like the others in
// cn.calmero.jni (LedInterface, ...): open, write ESC/POS bytes, close; one user at a time (open gives
// -1 while it is open). There is no printer here: what it is sent is kept as readable text
// (com.android.print.sdk.util.EscPosText) appended to <files dir>/printer-builtin.txt.
package cn.calmero.jni;

import android.content.Context;

import com.android.print.sdk.util.EscPosText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class PrinterInterface {
	private static File out;
	private static EscPosText text;

	public static synchronized int open(Context context) {
		if (out != null) {
			return -1;
		}
		out = new File(context.getFilesDir(), "printer-builtin.txt");
		text = new EscPosText();
		return 0;
	}

	public static synchronized int write(byte[] data) {
		if (out == null) {
			return -1;
		}
		try (FileOutputStream f = new FileOutputStream(out, true)) {
			f.write(text.decode(data).getBytes(StandardCharsets.UTF_8));
			return data.length;
		} catch (IOException e) {
			return -1;
		}
	}

	public static synchronized int close() {
		out = null;
		return 0;
	}
}
