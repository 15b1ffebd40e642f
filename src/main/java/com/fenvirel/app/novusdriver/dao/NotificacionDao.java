/*
 * Stores and reads notification rows in the Notificacion table through the database handle
 * inherited from GenericDao, shared by one lazily created instance. Beans become column values in
 * toContentValues for insert and update, and every query goes through toListOfEntities, which
 * turns each cursor row back into a bean and closes the cursor. Filtered queries build an IN
 * clause with crearMarcadores and a matching argument array with a crearParametros overload, so
 * the order of placeholders and the order of arguments must stay aligned. Data methods catch and
 * log their own exceptions, then return -1, null or nothing instead of throwing.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificacionDao extends GenericDao {

	/**
	 * Single shared instance, created on the first getInstance call and then kept in this static
	 * field.
	 */
	private static NotificacionDao mInstance = null;

	protected NotificacionDao(Context ctx) {
		super(ctx);
		this.ourContext = ctx;
	}

	public static NotificacionDao getInstance(Context ctx) {

		if (mInstance == null) {
			// Uses the application context, so the static instance does not hold on to the
			// activity or other short-lived context that was passed in.
			mInstance = new NotificacionDao(ctx.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Maps every stored column except _id and fechaUsuarioAbordo, so inserts get a new row id and
	 * updates leave fechaUsuarioAbordo as it is. eliminado is always written as 0, and booleans
	 * are stored as ints through Utils.toInt.
	 */
	private ContentValues toContentValues(NotificacionBean bean) {
		ContentValues cv = new ContentValues();
		cv.put("eliminado", 0);
		cv.put("evento", bean.getEvento());
		cv.put("fecha", bean.getLongDate());
		cv.put("requiereAtencion", Utils.toInt(bean.isRequiereAtencion()));
		cv.put("idDispositivo", bean.getIdDispositivo());
		cv.put("msg", bean.getMsg());
		cv.put("msgInterno", bean.getMensajeInterno());
		cv.put("placa", bean.getPlaca());
		cv.put("vibration", bean.getVibration());
		// fechaSistema is the text form of the bean's own event time in fecha, not of the current
		// time.
		cv.put("fechaSistema", Utils.dateToString(new Date(bean.getLongDate())));
		cv.put("titulo", bean.getTitulo());
		cv.put("type", bean.getType());
		cv.put("latitud", bean.getLatitud());
		cv.put("longitud", bean.getLongitud());
		cv.put("servicioId", bean.getServicioId());
		cv.put("cliente", bean.getNombreCliente());
		cv.put("telefono", bean.getTelefonoCliente());
		cv.put("imagen", bean.getImagen());
		cv.put("observaciones", bean.getObservaciones());
		cv.put("edificio", bean.getEdificio());
		cv.put("pendiente", Utils.toInt(bean.isPendiente()));
		cv.put("estado", bean.getEstadoId());
		cv.put("appCliente", Utils.toInt(bean.isServicioAppCliente()));
		cv.put("hasDestino", Utils.toInt(bean.hasDestino()));
		cv.put("destinoDescripcion", bean.getDestinoDescripcion());
		cv.put("destinoDireccion", bean.getDestinoDireccion());
		cv.put("destinoLatitud", bean.getDestinoLatitud());
		cv.put("destinoLongitud", bean.getDestinoLongitud());
		cv.put("valor", bean.getValor());
		return cv;
	}

	public void deleteAllData() {
		try {
			// Keeps rows whose estado is 4, 11 or 23 and deletes the rest. The IS NULL branch is
			// needed because a NULL estado makes each != comparison NULL, and without it those
			// rows would be kept.
			ourDatabase.delete("Notificacion", "(estado != ? AND estado != ? AND estado != ?) OR estado IS NULL", new String[] { String.valueOf(4), String.valueOf(11), String.valueOf(23) });
		} catch (Exception e) {
			log(3, e);
		}
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails or throws.
	 */
	public long insert(NotificacionBean bean) {
		long result = -1;
		try {
			ContentValues cv = toContentValues(bean);
			result = ourDatabase.insert("Notificacion", null, cv);
		} catch (Exception e) {
			log(3, e);
		}
		return result;
	}

	public void insert(ArrayList<NotificacionBean> lista) {
		try {
			// Each single insert catches its own errors, so one failed row does not stop the rest.
			// The outer catch covers a null list, and the row ids are discarded.
			for (NotificacionBean not : lista) {
				insert(not);
			}
		} catch (Exception e) {
			log(3, e);
		}

	}

	public long update(NotificacionBean bean) {
		long result = -1;
		try {
			ContentValues cv = toContentValues(bean);
			// Matches on _id, so the bean must carry the id of an existing row. The result is the
			// number of rows changed, which is 0 when no row matches.
			result = ourDatabase.update("Notificacion", cv, "_id=?", new String[] { String.valueOf(bean.getId()) });
		} catch (Exception e) {
			log(3, e);
		}
		return result;
	}

	public long setEstadoServicio(NotificacionBean bean) {
		long result = -1l;
		try {
			long estado = bean.getEstadoId();

			// An estado of 0 or below writes nothing and returns -1.
			if (estado > 0) {
				// Starts from the full column set, so this rewrites the whole row and not only its
				// estado.
				ContentValues cv = new ContentValues(toContentValues(bean));
				cv.put("estado", estado);

				// fechaUsuarioAbordo is written only for estado 11, because toContentValues leaves
				// it out.
				if (estado == 11) {
					cv.put("fechaUsuarioAbordo", bean.getFechausuarioAbordo());
				}

				result = ourDatabase.update("Notificacion", cv, "_id=?", new String[] { String.valueOf(bean.getId()) });
			}
		} catch (Exception e) {
			log(3, e);
		}

		return result;
	}

	public long setEstadoServicioByServicioId(NotificacionBean bean) {
		long result = -1;

		try {
			long estado = bean.getEstadoId();

			if (estado > 0) {

				// Only estado, pendiente and, for estado 11, fechaUsuarioAbordo are set; all other
				// columns are left untouched.
				ContentValues cv = new ContentValues();
				cv.put("estado", estado);
				cv.put("pendiente", 0);

				if (estado == 11) {
					cv.put("fechaUsuarioAbordo", bean.getFechausuarioAbordo());
				}

				// Matches by servicioId rather than _id, so every row of that service is updated
				// and the result can be greater than 1.
				result = ourDatabase.update("Notificacion", cv, "servicioId=?", new String[] { String.valueOf(bean.getServicioId()) });
			}
		} catch (Exception e) {
			log(3, e);
		}

		return result;
	}

	public NotificacionBean getServicioActual() {
		NotificacionBean result = null;
		try {
			// Takes the first row whose estado is 1, 2, 3, 4 or 23. With no ORDER BY, which of
			// several matching rows comes first is left to SQLite. Returns null when no row
			// matches.
			Cursor cu = ourDatabase.rawQuery("SELECT * FROM Notificacion WHERE estado in (?,?,?,?,?)", new String[] { String.valueOf(1), String.valueOf(2), String.valueOf(3),
					String.valueOf(4), String.valueOf(23) });
			if (cu != null) {
				result = toEntity(cu);
			}
		} catch (Exception e) {
			log(3, e);
		}

		return result;
	}

	public NotificacionBean getServicioPediente() {
		NotificacionBean result = null;
		try {
			// The highest _id comes first and toEntity keeps only the first row, so this returns
			// the newest pending row.
			Cursor cu = ourDatabase.rawQuery("SELECT * FROM Notificacion WHERE pendiente = 1 ORDER BY _id DESC", null);
			if (cu != null) {
				result = toEntity(cu);
			}
		} catch (Exception e) {
			log(3, e);
		}

		return result;
	}

	/**
	 * A null list applies no type filter, and an empty list filters on type -1. Otherwise the
	 * types are bound as parameters, so for example [2, 5] gives "type IN (?,?)" with arguments
	 * {"2","5"}. At most 500 rows come back, newest _id first.
	 */
	public ArrayList<NotificacionBean> getLast20(List<Integer> lst) {


		ArrayList<NotificacionBean> list = null;
		try {
			String sql = "";
			String[] args;
			if (lst != null) {
				if (lst.size() > 0) {
					sql = "SELECT * FROM Notificacion WHERE type IN (" + crearMarcadores(lst.size()) + ")";
					args = crearParametros(lst);
				} else {
					sql = "SELECT * FROM Notificacion WHERE type = -1";
					args = null;
				}
			} else {
				sql = "SELECT * FROM Notificacion";
				args = null;
			}

			sql += " order by _id DESC LIMIT 500";

			Cursor cu = ourDatabase.rawQuery(sql, args);
			list = toListOfEntities(cu);
		} catch (Exception e) {
			log(3, e);
		}
		return list;

	}

	/**
	 * Same type rules as the one-argument version, but restricted to one idDispositivo and limited
	 * to the 20 newest rows.
	 */
	public ArrayList<NotificacionBean> getLast20(long idDispositivo, List<Integer> lst) {
		ArrayList<NotificacionBean> list = null;
		try {
			String sql = "";
			String[] args;
			if (lst != null) {
				if (lst.size() > 0) {
					sql = "SELECT * FROM Notificacion WHERE idDispositivo = ? ";
					sql += " AND type IN (" + crearMarcadores(lst.size()) + ")";
					// idDispositivo goes first in the array because its ? comes before the IN
					// placeholders.
					args = crearParametros(idDispositivo, lst);
				} else {
					sql = "SELECT * FROM Notificacion WHERE idDispositivo = ? ";
					sql += " AND type = -1";
					// With an empty list this yields only the idDispositivo argument, which
					// matches the single ? left in the query.
					args = crearParametros(idDispositivo, lst);
				}
			} else {
				sql = "SELECT * FROM Notificacion WHERE idDispositivo = ? ";
				args = crearParametros(idDispositivo, null);
			}

			sql += " order by _id DESC LIMIT 20";

			Cursor cu = ourDatabase.rawQuery(sql, args);
			list = toListOfEntities(cu);
		} catch (Exception e) {
			log(3, e);
		}
		return list;
	}

	public ArrayList<NotificacionBean> getAllByFecha(long fechaInicial, long fechaFinal) {
		ArrayList<NotificacionBean> list = null;
		try {
			// Both bounds are inclusive and are compared against fecha as toContentValues stored
			// it. Rows come back in no set order and without a limit.
			String sql = "SELECT * FROM Notificacion WHERE fecha >= ? AND fecha <= ?";
			Cursor cu = ourDatabase.rawQuery(sql, new String[] { Long.toString(fechaInicial), Long.toString(fechaFinal) });
			list = toListOfEntities(cu);
		} catch (Exception e) {
			log(3, e);
		}

		return list;
	}

	public ArrayList<NotificacionBean> getAllByFechaAndType(long fechaInicial, long fechaFinal, int type) {
		ArrayList<NotificacionBean> list = null;
		try {
			String sql = "SELECT * FROM Notificacion WHERE fecha >= ? AND fecha <= ? AND type = ?";
			Cursor cu = ourDatabase.rawQuery(sql, new String[] { Long.toString(fechaInicial), Long.toString(fechaFinal), Integer.toString(type) });
			list = toListOfEntities(cu);
		} catch (Exception e) {
			log(3, e);
		}

		return list;
	}

	/**
	 * Same null and empty list handling as getLast20, applied within the inclusive fecha range,
	 * with no ordering or limit.
	 */
	public ArrayList<NotificacionBean> getAllByFechaAndType(long fechaInicial, long fechaFinal, List<Integer> lst) {
		ArrayList<NotificacionBean> list = null;
		try {
			String sql = "";
			String[] args;
			if (lst != null) {
				if (lst.size() > 0) {
					sql = "SELECT * FROM Notificacion WHERE fecha >= ? AND fecha <= ? ";
					sql += " AND type IN (" + crearMarcadores(lst.size()) + ")";
					args = crearParametros(fechaInicial, fechaFinal, lst);
				} else {
					sql = "SELECT * FROM Notificacion WHERE fecha >= ? AND fecha <= ? ";
					sql += " AND type = -1";
					args = crearParametros(fechaInicial, fechaFinal, lst);
				}
			} else {
				sql = "SELECT * FROM Notificacion WHERE fecha >= ? AND fecha <= ? ";
				args = crearParametros(fechaInicial, fechaFinal, null);
			}

			Cursor cu = ourDatabase.rawQuery(sql, args);
			list = toListOfEntities(cu);
		} catch (Exception e) {
			log(3, e);
		}

		return list;
	}	
	
	/**
	 * Arguments are bound in the order idDispositivo, start, end, then each type, following the
	 * placeholders left to right.
	 */
	public ArrayList<NotificacionBean> getAllByFechaAndType(long idDispositivo, long fechaInicial, long fechaFinal, List<Integer> lst) {
		ArrayList<NotificacionBean> list = null;
		try {
			String sql = "";
			String[] args;
			if (lst != null) {
				if (lst.size() > 0) {
					sql = "SELECT * FROM Notificacion WHERE idDispositivo = ? AND fecha >= ? AND fecha <= ? ";
					sql += " AND type IN (" + crearMarcadores(lst.size()) + ")";
					args = crearParametros(idDispositivo, fechaInicial, fechaFinal, lst);
				} else {
					sql = "SELECT * FROM Notificacion WHERE idDispositivo = ? AND fecha >= ? AND fecha <= ? ";
					sql += " AND type = -1";
					args = crearParametros(idDispositivo, fechaInicial, fechaFinal, lst);
				}
			} else {
				sql = "SELECT * FROM Notificacion WHERE idDispositivo = ? AND fecha >= ? AND fecha <= ? ";
				args = crearParametros(idDispositivo, fechaInicial, fechaFinal, null);
			}

			Cursor cu = ourDatabase.rawQuery(sql, args);
			list = toListOfEntities(cu);
		} catch (Exception e) {
			log(3, e);
		}

		return list;
	}	

	/**
	 * Builds the comma-separated ? list for an IN clause. Callers only pass sizes above 0, since
	 * zero throws. For len 3 it returns "?,?,?", which is exactly len*2-1 characters, the
	 * builder's starting capacity.
	 */
	private String crearMarcadores(int len) {
		if (len < 1) {
			throw new RuntimeException("No placeholders");
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}

	// A null list adds no type parameters.
	private String[] crearParametros(long inicio, long fin, List<Integer> lst) {
		// Two fixed date slots plus one slot per type; for example, three types give five
		// arguments.
		String[] res = new String[(lst != null ? lst.size() : 0) + 2];
		res[0] = Long.toString(inicio);
		res[1] = Long.toString(fin);
		if (lst != null) {
			int i = 2;
			for (int id : lst) {
				res[i] = Integer.toString(id);
				i++;
			}
		}
		return res;
	}	
	
	private String[] crearParametros(long idDispositivo, long inicio, long fin, List<Integer> lst) {
		String[] res = new String[(lst != null ? lst.size() : 0) + 3];
		res[0] = Long.toString(idDispositivo);
		res[1] = Long.toString(inicio);
		res[2] = Long.toString(fin);
		if (lst != null) {
			int i = 3;
			for (int id : lst) {
				res[i] = Integer.toString(id);
				i++;
			}
		}
		return res;
	}
	
	/**
	 * lst must not be null here because its size is read first. Callers pass it only after
	 * checking that it is non-empty.
	 */
	private String[] crearParametros(List<Integer> lst) {
		String[] res = new String[lst.size()];
		int i = 0;
		for (int id : lst) {
			res[i] = Integer.toString(id);
			i++;
		}
		return res;
	}
	
	private String[] crearParametros(long idDispositivo, List<Integer> lst) {
		// The device id sits at index 0 and the types follow it, matching "idDispositivo = ?"
		// before the IN list.
		String[] res = new String[(lst != null ? lst.size() : 0) + 1];
		res[0] = Long.toString(idDispositivo);
		if (lst != null) {
			int i = 1;
			for (int id : lst) {
				res[i] = Integer.toString(id);
				i++;
			}
		}
		return res;
	}	

	public ArrayList<NotificacionBean> getAllByTypeId(int typeId) {
		ArrayList<NotificacionBean> list = null;
		try {
			// Only rows tied to a service (servicioId above 0) and of the given type, newest 200
			// first.
			String sql = "SELECT * FROM Notificacion WHERE servicioId > 0 AND type = ? ORDER BY _id DESC LIMIT 200";
			Cursor cu = ourDatabase.rawQuery(sql, new String[] { Integer.toString(typeId) });

			list = toListOfEntities(cu);

		} catch (Exception e) {
			log(3, e);
		}
		return list;

	}

	/**
	 * Converts every row and returns the first, or null when the cursor is empty. The cursor is
	 * closed afterwards.
	 */
	private NotificacionBean toEntity(Cursor cursor) {
		NotificacionBean bean = null;
		if (cursor != null) {
			ArrayList<NotificacionBean> list = toListOfEntities(cursor);
			if (list != null && list.size() > 0) {
				bean = list.get(0);
			}
		}
		return bean;
	}

	/**
	 * Returns an empty list, never null, for a null or empty cursor. On an empty cursor
	 * moveToFirst fails and isAfterLast is already true, so the loop does not run.
	 */
	private ArrayList<NotificacionBean> toListOfEntities(Cursor cursor) {
		ArrayList<NotificacionBean> list = new ArrayList<NotificacionBean>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				NotificacionBean bean = new NotificacionBean();

				bean.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				bean.setEvento(cursor.getInt(cursor.getColumnIndex("evento")));
				bean.setLongDate(cursor.getLong(cursor.getColumnIndex("fecha")));
				bean.setRequiereAtencion(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("requiereAtencion"))));
				bean.setIdDispositivo(cursor.getInt(cursor.getColumnIndex("idDispositivo")));
				bean.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
				bean.setPlaca(cursor.getString(cursor.getColumnIndex("placa")));
				bean.setVibration(cursor.getInt(cursor.getColumnIndex("vibration")));
				bean.setTitulo(cursor.getString(cursor.getColumnIndex("titulo")));

				bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
				bean.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
				bean.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
				bean.setServicioId(cursor.getLong(cursor.getColumnIndex("servicioId")));
				bean.setNombreCliente(cursor.getString(cursor.getColumnIndex("cliente")));
				bean.setTelefonoCliente(cursor.getString(cursor.getColumnIndex("telefono")));
				bean.setEstadoId(cursor.getLong(cursor.getColumnIndex("estado")));
				bean.setImagen(cursor.getString(cursor.getColumnIndex("imagen")));
				bean.setObservaciones(cursor.getString(cursor.getColumnIndex("observaciones")));
				bean.setEdificio(cursor.getString(cursor.getColumnIndex("edificio")));
				bean.setPendiente(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("pendiente"))));
				bean.setServicioAppCliente(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("appCliente"))));
				bean.setMensajeInterno(cursor.getString(cursor.getColumnIndex("msgInterno")));
				bean.setHasDestino(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("hasDestino"))));
				bean.setDestinoDescripcion(cursor.getString(cursor.getColumnIndex("destinoDescripcion")));
				bean.setDestinoDireccion(cursor.getString(cursor.getColumnIndex("destinoDireccion")));
				bean.setDestinoLatitud(cursor.getDouble(cursor.getColumnIndex("destinoLatitud")));
				bean.setDestinoLongitud(cursor.getDouble(cursor.getColumnIndex("destinoLongitud")));

				// valor and fechaUsuarioAbordo are read only when the result set has those
				// columns. getColumnIndex returns -1 otherwise, and the bean keeps its default.
				if (cursor.getColumnIndex("valor") != -1) {
					bean.setValor(cursor.getString(cursor.getColumnIndex("valor")));
				}

				if (cursor.getColumnIndex("fechaUsuarioAbordo") != -1) {
					bean.setFechausuarioAbordo(cursor.getLong(cursor.getColumnIndex("fechaUsuarioAbordo")));
				}

				list.add(bean);
				cursor.moveToNext();
			}
			// The cursor is closed here, so callers must not use it after this method returns.
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

}
