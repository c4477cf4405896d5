/*
 * Gives subclasses row insert and whole-table reads on one table of the helper's database.
 * setTableName must be called first, because both operations use tableName. Each call fetches a
 * database from the helper into db.
 */
package dravara.android.xiaomaijia.DB.Base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有Dao的父类：一张表的插入和查询
 */
public class BaseDao {

	protected SQLiteDatabase db;
	protected DBHelper helper;
	private String tableName;

	public BaseDao(Context context) {
		helper = new DBHelper(context, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION);
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public long insert(ContentValues values) {
		db = helper.getWritableDatabase();
		// Returns the new row id, or -1 when SQLite rejects the row.
		return db.insert(tableName, null, values);
	}

	public List<Map<String, Object>> selectAll(String[] cols) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		db = helper.getReadableDatabase();
		// No selection or ordering, so every row comes back; cols must not be null, because its
		// length drives the column loop below.
		Cursor cursor = db.query(tableName, cols, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < cols.length; i++) {
					// Cursor column i matches cols[i], so each map is keyed by the requested
					// names: INTEGER becomes Long, FLOAT becomes Double, NULL becomes a null
					// value, and anything else becomes a String; a name repeated in cols keeps
					// only its last value.
					switch (cursor.getType(i)) {
					case Cursor.FIELD_TYPE_INTEGER:
						row.put(cols[i], cursor.getLong(i));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						row.put(cols[i], cursor.getDouble(i));
						break;
					case Cursor.FIELD_TYPE_NULL:
						row.put(cols[i], null);
						break;
					default:
						row.put(cols[i], cursor.getString(i));
					}
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
