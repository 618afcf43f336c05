// Stand-in for the LiteOrm object store: keeps @Table classes in Android's own SQLite, one column
// per @Column field, reading and writing the fields by reflection.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.impl.SQLiteHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteOrm implements DataBase {

    private final SQLiteHelper helper;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();
    private final Set<String> createdTables = new HashSet<>();

    private LiteOrm(DataBaseConfig config) {
        this.helper = new SQLiteHelper(config);
    }

    public static LiteOrm newInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    @Override
    public <T> ArrayList<T> query(Class<T> claxx) {
        TableInfo table = tableOf(claxx);
        SQLiteDatabase db = helper.getWritableDatabase();
        createTable(db, table);
        String[] columnNames = new String[table.columns.size()];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = table.columns.get(i).name;
        }
        ArrayList<T> result = new ArrayList<>();
        Cursor cursor = db.query(table.name, columnNames, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T item = newObject(claxx);
                for (int i = 0; i < columnNames.length; i++) {
                    readColumn(cursor, i, table.columns.get(i).field, item);
                }
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public int insert(Collection<?> collection) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Tables are made before the transaction so that a rollback cannot undo them.
        Set<Class<?>> classes = new LinkedHashSet<>();
        for (Object item : collection) {
            if (item != null) {
                classes.add(item.getClass());
            }
        }
        for (Class<?> claxx : classes) {
            createTable(db, tableOf(claxx));
        }
        int count = 0;
        db.beginTransaction();
        try {
            for (Object item : collection) {
                if (item == null) {
                    continue;
                }
                TableInfo table = tableOf(item.getClass());
                long rowId = db.insert(table.name, null, toValues(table, item));
                if (rowId == -1) {
                    continue;
                }
                if (table.autoKey != null) {
                    writeKey(table.autoKey.field, item, rowId);
                }
                count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int deleteAll(Class<?> claxx) {
        TableInfo table = tableOf(claxx);
        SQLiteDatabase db = helper.getWritableDatabase();
        createTable(db, table);
        // "1" as the where clause makes SQLite report how many rows were removed.
        return db.delete(table.name, "1", null);
    }

    private TableInfo tableOf(Class<?> claxx) {
        synchronized (tables) {
            TableInfo table = tables.get(claxx);
            if (table == null) {
                table = describe(claxx);
                tables.put(claxx, table);
            }
            return table;
        }
    }

    private void createTable(SQLiteDatabase db, TableInfo table) {
        synchronized (createdTables) {
            if (createdTables.contains(table.name)) {
                return;
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                ColumnInfo column = table.columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(column.name).append(' ').append(column.sqlType);
                if (column == table.autoKey) {
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                } else if (column == table.ownKey) {
                    sql.append(" PRIMARY KEY");
                }
            }
            sql.append(')');
            db.execSQL(sql.toString());
            createdTables.add(table.name);
        }
    }

    private static TableInfo describe(Class<?> claxx) {
        Table tableAnnotation = claxx.getAnnotation(Table.class);
        if (tableAnnotation == null) {
            throw new IllegalArgumentException(claxx.getName() + " has no @Table annotation");
        }
        TableInfo table = new TableInfo(tableAnnotation.value());
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                // Only annotated fields become columns in this stub, whereas LiteOrm stores every
                // field not marked @Ignore.
                if (column == null && key == null) {
                    continue;
                }
                field.setAccessible(true);
                ColumnInfo info = new ColumnInfo(column != null ? column.value() : field.getName(), field, sqlType(field));
                table.columns.add(info);
                if (key == null) {
                    continue;
                }
                if (table.autoKey != null || table.ownKey != null) {
                    throw new IllegalArgumentException(claxx.getName() + " has more than one @PrimaryKey");
                }
                if (key.value() == PrimaryKey.AssignType.AUTO_INCREMENT) {
                    if (field.getType() != int.class && field.getType() != long.class) {
                        throw new IllegalArgumentException("AUTO_INCREMENT key " + field.getName() + " must be int or long");
                    }
                    table.autoKey = info;
                } else {
                    table.ownKey = info;
                }
            }
        }
        return table;
    }

    private static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        // This stub maps only primitive int, long, boolean, float and double fields plus String,
        // and throws for anything else, such as Integer or byte[], which LiteOrm stores.
        throw new IllegalArgumentException("Unsupported column type " + type.getName() + " of field " + field.getName());
    }

    private static ContentValues toValues(TableInfo table, Object item) {
        ContentValues values = new ContentValues();
        try {
            for (ColumnInfo column : table.columns) {
                if (column == table.autoKey) {
                    // SQLite assigns the key.
                    continue;
                }
                Field field = column.field;
                Class<?> type = field.getType();
                if (type == int.class) {
                    values.put(column.name, field.getInt(item));
                } else if (type == long.class) {
                    values.put(column.name, field.getLong(item));
                } else if (type == boolean.class) {
                    values.put(column.name, field.getBoolean(item) ? 1 : 0);
                } else if (type == float.class) {
                    values.put(column.name, field.getFloat(item));
                } else if (type == double.class) {
                    values.put(column.name, field.getDouble(item));
                } else {
                    values.put(column.name, (String) field.get(item));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object item) {
        Class<?> type = field.getType();
        try {
            if (cursor.isNull(index)) {
                // Primitive fields keep their default when the column holds NULL.
                if (type == String.class) {
                    field.set(item, null);
                }
            } else if (type == int.class) {
                field.setInt(item, cursor.getInt(index));
            } else if (type == long.class) {
                field.setLong(item, cursor.getLong(index));
            } else if (type == boolean.class) {
                field.setBoolean(item, cursor.getInt(index) != 0);
            } else if (type == float.class) {
                field.setFloat(item, cursor.getFloat(index));
            } else if (type == double.class) {
                field.setDouble(item, cursor.getDouble(index));
            } else {
                field.set(item, cursor.getString(index));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeKey(Field field, Object item, long rowId) {
        try {
            if (field.getType() == int.class) {
                field.setInt(item, (int) rowId);
            } else {
                field.setLong(item, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newObject(Class<T> claxx) {
        try {
            return claxx.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(claxx.getName() + " needs a public no-argument constructor", e);
        }
    }

    private static final class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo autoKey;
        ColumnInfo ownKey;

        TableInfo(String name) {
            this.name = name;
        }
    }

    private static final class ColumnInfo {
        final String name;
        final Field field;
        final String sqlType;

        ColumnInfo(String name, Field field, String sqlType) {
            this.name = name;
            this.field = field;
            this.sqlType = sqlType;
        }
    }
}
