/*
 * Keeps a PicUrl table of picture paths, using the database handle msqlitedb inherited from
 * ManagerBase. insert checks hasPicName first, so it never adds a url that the check finds already
 * stored. getPicList reads every row back as a bean, and deteleRecord removes each row with the
 * bean's url. Database errors are caught and printed instead of thrown.
 */
package com.calmero.socket.sql.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldavo.mis.online.bean.ClientPicBean;
import com.meldavo.mis.online.core.ManagerBase;
import com.meldavo.mis.online.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class ClientUrlManager extends ManagerBase {
	public static final String TABLE_NAME = "PicUrl";

	public static final String fileName = "filePath";

	public static void insert(ClientPicBean picBean) {
		// The insert is skipped when hasPicName finds a row whose filePath equals the bean's url.
		if (!hasPicName(picBean.getUrl())) {
			// The transaction is marked successful only after execSQL returns, so a failing insert
			// is rolled back by endTransaction in finally.
			msqlitedb.beginTransaction();
			try {
				String sql = "insert into " + TABLE_NAME + "(" + fileName
						+ ") values(?)";
				Object[] bindArgs = new Object[] { picBean.getUrl() };
				msqlitedb.execSQL(sql, bindArgs);
				msqlitedb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				msqlitedb.endTransaction();
			}
		}
	}

	/**
	 * Returns true as soon as one matching row is found. A query error also yields false, which
	 * lets insert go ahead. String.valueOf turns a null name into the text "null".
	 */
	public static boolean hasPicName(String name) {
		String sql = "select * from " + TABLE_NAME + " where " + fileName
				+ " = ?";
		List<ClientPicBean> list = new ArrayList<ClientPicBean>();
		Cursor cursor = null;
		try {
			cursor = msqlitedb.rawQuery(sql, new String[] { String.valueOf(name) });
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return false;

	}

	/**
	 * One bean is built per row, with null as its second constructor argument. On an exception,
	 * the rows read so far are returned.
	 */
	public static List<ClientPicBean> getPicList(Context context) {
		String sql = "select * from " + TABLE_NAME;
		List<ClientPicBean> list = new ArrayList<ClientPicBean>();
		Cursor cursor = null;
		try {
			cursor = msqlitedb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				ClientPicBean picBean = new ClientPicBean(cursor
						.getString(cursor.getColumnIndex(fileName)), null);
				list.add(picBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return list;
	}

	public static void deteleRecord(ClientPicBean picBean) {
		MyLog.i("djklsjkdkjfk --" + picBean.getUrl());
		String sql = "delete from " + TABLE_NAME + " where " + fileName
				+ " = ?";
		try {
			msqlitedb.execSQL(sql, new Object[] { String.valueOf(picBean.getUrl()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
