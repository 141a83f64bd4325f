/*
 * Stand-in for afinal's FinalDb (afinal is not served by any registry): one SQLite database
 * per name; each class is a table made from its fields on first use, with the @Id field
 * (or a field named id) as the autoincrement key.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {
	private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();
	private final Context app;
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(Context app, String dbName) {
		this.app = app;
		this.db = app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		Context app = context.getApplicationContext();
		FinalDb finalDb = DBS.get(dbName);
		// A new database is opened whenever the cached one belongs to a different application
		// context. afinal's own create caches by database name alone.
		if (finalDb == null || finalDb.app != app) {
			finalDb = new FinalDb(app, dbName);
			DBS.put(dbName, finalDb);
		}
		return finalDb;
	}

	public synchronized void save(Object entity) {
		ContentValues values = new ContentValues();
		Field key = checkTable(entity.getClass());
		for (Field f : columns(entity.getClass())) {
			if (f.equals(key)) {
				continue;
			}
			Object v = get(f, entity);
			if (v == null) {
				values.putNull(f.getName());
			} else if (v instanceof Date) {
				values.put(f.getName(), ((Date) v).getTime());
			} else if (v instanceof Boolean) {
				values.put(f.getName(), ((Boolean) v) ? 1 : 0);
			} else {
				values.put(f.getName(), v.toString());
			}
		}
		db.insert(tableName(entity.getClass()), null, values);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(tableName(clazz), null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field f : columns(clazz)) {
					int i = c.getColumnIndex(columnName(f));
					if (i >= 0 && !c.isNull(i)) {
						f.set(entity, read(f.getType(), c, i));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void delete(Object entity) {
		Field key = checkTable(entity.getClass());
		db.delete(tableName(entity.getClass()), columnName(key) + "=?",
				new String[] { String.valueOf(get(key, entity)) });
	}

	public synchronized void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(tableName(clazz), null, null);
	}

	private Field checkTable(Class<?> clazz) {
		Field key = null;
		StringBuilder sql = new StringBuilder();
		for (Field f : columns(clazz)) {
			if (f.isAnnotationPresent(Id.class) || (key == null && f.getName().equals("id"))) {
				key = f;
			}
		}
		if (tables.add(clazz)) {
			for (Field f : columns(clazz)) {
				sql.append(sql.length() == 0 ? "" : ", ").append(columnName(f));
				sql.append(f.equals(key) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : "");
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName(clazz) + " (" + sql + ")");
		}
		return key;
	}

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.name() : clazz.getName().replace('.', '_');
	}

	private static String columnName(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null && id.column().length() > 0 ? id.column() : f.getName();
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object read(Class<?> type, Cursor c, int i) {
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == Date.class) {
			return new Date(c.getLong(i));
		}
		return c.getString(i);
	}
}
