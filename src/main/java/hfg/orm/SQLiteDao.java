/*
 * Turns the rows of one SQLite table into instances of an entity class, and writes instances back,
 * through reflection. The constructor collects the class's settable public fields once and picks
 * out the primary-key field. readEntity and updateEntity both walk that same list, converting int,
 * boolean and String and passing over other types. Each public call opens the file, runs one query
 * or update, and closes it in a finally block, so nothing stays open between calls.
 * querySingleEntity reuses the private query with a limit of "1".
 */
package hfg.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Maps rows of the table named after the entity class (e.g. Stage) to its public fields of the
 * same names. Supported field types: int, boolean (stored as 0/1) and String. The
 * database is opened for each call and closed after it.
 */
public final class SQLiteDao<T> {

    private final String path;
    private final Class<T> type;
    private final String table;
    /**
     * Filled once in the constructor; reading and writing both follow this list, so a field is
     * mapped in both directions or in neither.
     */
    private final ArrayList<Field> fields = new ArrayList<Field>();
    /**
     * Stays null when no collected field has exactly the primaryKey name.
     */
    private final Field primaryField;

    SQLiteDao(final String path, final Class<T> type, final String primaryKey) {
        this.path = path;
        this.type = type;
        // Only the simple name is used, so Player in package db.core maps to table "Player".
        this.table = type.getSimpleName();
        Field primary = null;
        for (Field field : type.getFields()) {
            int mod = field.getModifiers();
            // Static fields are not per-row, and a final field cannot be set through Field.set
            // without extra access changes, so readEntity could not fill it.
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }
            fields.add(field);
            if (field.getName().equals(primaryKey)) {
                primary = field;
            }
        }
        this.primaryField = primary;
    }

    /**
     * The arguments are those of SQLiteDatabase.query; null selection reads every row.
     */
    public ArrayList<T> query(final String selection, final String[] selectionArgs, final String groupBy,
            final String having, final String orderBy) {
        // A null limit means no LIMIT clause, so every matching row is built.
        return query(selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public T querySingleEntity(final String selection, final String[] selectionArgs, final String groupBy,
            final String having, final String orderBy) {
        // The limit "1" means at most one row is read, and orderBy decides which one; for example,
        // BaseActivity passes "_id" to get the lowest id.
        ArrayList<T> list = query(selection, selectionArgs, groupBy, having, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Writes every field of entity back to the row with the same primary key.
     */
    public void updateEntity(final T entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Class<?> t = field.getType();
                String name = field.getName();
                // A field of any other type stays in fields but puts no value, so its column is
                // left as it was.
                if (t == int.class) {
                    values.put(name, field.getInt(entity));
                } else if (t == boolean.class) {
                    // Stored as 1 or 0, which readEntity reads back through its nonzero test.
                    values.put(name, field.getBoolean(entity) ? 1 : 0);
                } else if (t == String.class) {
                    values.put(name, (String) field.get(entity));
                }
            }
            // The key value becomes text for the ? placeholder; an int key of 7 gives "7".
            String[] whereArgs = { String.valueOf(primaryField.get(entity)) };
            SQLiteDatabase db = open();
            try {
                // A key that matches no row changes nothing and throws nothing, because the row
                // count returned here is not checked.
                db.update(table, values, primaryField.getName() + "=?", whereArgs);
            } finally {
                db.close();
            }
        } catch (IllegalAccessException e) {
            // Wrapped unchecked so that callers do not have to declare reflection errors.
            throw new RuntimeException(e);
        }
    }

    private ArrayList<T> query(final String selection, final String[] selectionArgs, final String groupBy,
            final String having, final String orderBy, final String limit) {
        ArrayList<T> list = new ArrayList<T>();
        SQLiteDatabase db = open();
        Cursor cursor = null;
        try {
            // Null columns selects every column; readEntity then matches the columns to fields by
            // name.
            cursor = db.query(table, null, selection, selectionArgs, groupBy, having, orderBy, limit);
            while (cursor.moveToNext()) {
                list.add(readEntity(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    // Fields without a column keep their default value.
    private T readEntity(final Cursor cursor) {
        try {
            // Each row gets a new instance, so the entity class needs a no-argument constructor.
            T entity = type.getDeclaredConstructor().newInstance();
            for (Field field : fields) {
                // getColumnIndex gives -1 for a column the result lacks.
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == int.class) {
                    field.setInt(entity, cursor.getInt(index));
                } else if (t == boolean.class) {
                    // Any nonzero value reads as true, not only 1.
                    field.setBoolean(entity, cursor.getInt(index) != 0);
                } else if (t == String.class) {
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private SQLiteDatabase open() {
        // No create flag is passed, so the file must already exist; initSqlitePath checks this
        // before a DAO is made.
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
