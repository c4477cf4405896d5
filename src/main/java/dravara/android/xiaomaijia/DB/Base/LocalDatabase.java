/*
 * Keeps one writable database for each application object: getInstance() closes the old database
 * and opens a new one when CloudPosApp.getInstance() returns a different object from the one it
 * opened with.
 */
package dravara.android.xiaomaijia.DB.Base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meldavo.mis.online.util.CloudPosApp;

/**
 * The shop database (DBHelper's file), opened once for the running application so that its
 * tables exist.
 */
public class LocalDatabase {
	private static LocalDatabase instance;
	private final Context context;
	private final SQLiteDatabase db;

	private LocalDatabase(Context context) {
		this.context = context;
		db = new DBHelper(context, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION).getWritableDatabase();
	}

	public static synchronized LocalDatabase getInstance() {
		CloudPosApp app = CloudPosApp.getInstance();
		// Compared by identity, so only a new application object triggers the reopen; synchronized
		// so that concurrent first calls create a single instance.
		if (instance == null || instance.context != app) {
			if (instance != null) {
				instance.db.close();
			}
			instance = new LocalDatabase(app);
		}
		return instance;
	}
}
