/*
 * Keeps profile catalog entries in the Perfil table through the database handle inherited from
 * GenericDao, using one lazily created shared instance. CatalogBean values are written through
 * toContentValues and read back by toListOfEntities, which also closes the cursor. Lookups select
 * rows by the user's _id stored in user_id. Each data method catches and logs its own exceptions,
 * then returns -1, null or nothing instead of throwing.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PerfilDao extends GenericDao {
	
	private static PerfilDao mInstance = null;

	protected PerfilDao(Context ctx) {
		super(ctx);
		this.ourContext = ctx;
	}

	public static PerfilDao getInstance(Context ctx) {

		if (mInstance == null) {
			mInstance = new PerfilDao(ctx.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Stamps fechaSistema with the current time on every insert and update; toListOfEntities does
	 * not read it back.
	 */
	private ContentValues toContentValues(CatalogBean bean) {
		ContentValues cv = new ContentValues();
		cv.put("user_id", bean.getUserId());
		cv.put("id", bean.getId());
		cv.put("code", bean.getCode());
		cv.put("description", bean.getDescription());
		cv.put("value", bean.getValue());
		cv.put("type", bean.getType());
		cv.put("state", bean.getState());
		cv.put("fechaSistema", Utils.dateToString(new Date()));
		return cv;
	}

	public void deleteAllData() {
		try {
			// A null where clause deletes every row in Perfil.
			ourDatabase.delete("Perfil", null, null);
		} catch (Exception e) {
			log(3, e);
		}
	}
	
	public long insert(CatalogBean bean) {
		long result = -1;
		try {
			ContentValues cv = toContentValues(bean);
			result = ourDatabase.insert("Perfil", null, cv);
		} catch (Exception e) {
			log(3, e);
		}
		return result;
	}

	public long update(CatalogBean bean) {
		long result = -1;
		try {
			ContentValues cv = toContentValues(bean);
			// Matches on the bean's id column, not on _id, so every row sharing that id is
			// updated. Returns the count of rows changed, or -1 on error.
			result = ourDatabase.update("Perfil", cv, "id=?",
					new String[] { String.valueOf(bean.getId()) });
		} catch (Exception e) {
			log(3, e);
		}
		return result;
	}
	
	public CatalogBean getPerfilByUser(PersonaBean user) {
		CatalogBean bean = null;
		try {
			Cursor cursor = ourDatabase.rawQuery(
					"SELECT * FROM Perfil" +
					" WHERE user_id=?"
					, new String[] { String.valueOf(user.get_id()) });
			// Returns the first matching row, with no ORDER BY to decide which one. Gives null
			// when nothing matches, or when user is null and the call throws.
			bean = toEntity(cursor);

		} catch (Exception e) {
			log(3, e);
		}

		return bean;
	}
	
	public List<CatalogBean> getAllPerfilByUser(PersonaBean user) {
		List<CatalogBean> list = null;
		try {
			Cursor cursor = ourDatabase.rawQuery(
					"SELECT * FROM Perfil" +
					" WHERE user_id=?"
					, new String[] { String.valueOf(user.get_id()) });
			list = toListOfEntities(cursor);

		} catch (Exception e) {
			log(3, e);
		}

		return list;
	}

	private CatalogBean toEntity(Cursor cursor) {
		CatalogBean bean = null;
		if (cursor != null) {
			List<CatalogBean> list = toListOfEntities(cursor);
			if (list != null && list.size() > 0) {
				bean = list.get(0);
			}
		}
		return bean;
	}

	/**
	 * Returns an empty list for a null or empty cursor, and closes the cursor after reading all
	 * rows.
	 */
	private List<CatalogBean> toListOfEntities(Cursor cursor) {
		List<CatalogBean> list = new ArrayList<CatalogBean>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				CatalogBean bean = new CatalogBean();
				bean.setUserId(cursor.getLong(cursor
						.getColumnIndex("user_id")));
				bean.setId(cursor.getLong(cursor.getColumnIndex("id")));
				bean.setCode(cursor.getString(cursor
						.getColumnIndex("code")));
				bean.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				bean.setValue(cursor.getString(cursor
						.getColumnIndex("value")));
				bean.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				bean.setState(cursor.getString(cursor
						.getColumnIndex("state")));

				list.add(bean);
				cursor.moveToNext();
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}


}
