/*
 * Opens the app's SQLite database and builds its tables from a Java class by reflection. Each
 * declared field becomes a column named after the field and typed through SQL_TYPES, after an
 * autoincrement _id key. onCreate builds two tables from ChatMessage, and onUpgrade drops both and
 * calls onCreate again. tableExists answers by querying sqlite_master and closes the database it
 * opened before returning.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.model.AlbumModels;
import app.net.param.message.ChatMessage;

import java.lang.reflect.Field;
import java.util.HashMap;

public class DbHelper extends SQLiteOpenHelper {
    // Java field type -> SQLite column type
    public static final HashMap<Class<?>, String> SQL_TYPES = new HashMap<>();

    static {
        SQL_TYPES.put(byte.class, "byte");
        SQL_TYPES.put(int.class, "integer");
        SQL_TYPES.put(short.class, "short");
        SQL_TYPES.put(long.class, "long");
        SQL_TYPES.put(float.class, "float");
        SQL_TYPES.put(double.class, "double");
        // Booleans become integer columns; ContentValues stores them as 1 or 0, and
        // ChatMessage.cursor2Bean reads only 1 as true.
        SQL_TYPES.put(boolean.class, "integer");
        SQL_TYPES.put(char.class, "char(1)");
        SQL_TYPES.put(String.class, "text");
        SQL_TYPES.put(byte[].class, "blob");
    }

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        // The file name and schema version 2 are fixed here; raising the version makes
        // SQLiteOpenHelper call onUpgrade on an older database.
        super(context, "weewoo_db", cursorFactory, 2);
    }

    public boolean tableExists(String tableName) {
        boolean exists = false;
        Cursor cursor = null;
        // An empty or null name returns false without opening the database.
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        SQLiteDatabase readableDatabase=null;
        try {
            readableDatabase = getReadableDatabase();
            // The trimmed name is bound as a query argument, so a name with surrounding spaces
            // still matches; count(1) yields one row holding the match count.
            cursor = readableDatabase.rawQuery("select count(1) from sqlite_master  where type ='table' and name =? ", new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    exists = true;
                }
            }
            // The database is closed after each check, so a later getWritableDatabase call opens
            // it again.
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // A failure prints the stack trace, closes both, and returns exists as set so far.
            e.printStackTrace();
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable error) {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            throw error;
        }
        return exists;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, ChatMessage.class, AlbumModels.Tables.TABLE_MESSAGE);
        createTable(db, ChatMessage.class, AlbumModels.Tables.TABLE_CHAT_MESSAGE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // the helper's own database cannot be reopened while upgrading, so the check is done by SQL
        db.execSQL("drop table if exists " + AlbumModels.Tables.TABLE_MESSAGE);
        db.execSQL("drop table if exists " + AlbumModels.Tables.TABLE_CHAT_MESSAGE);
        // Dropping before recreating discards every stored message on each version change.
        onCreate(db);
    }

    public final void createTable(SQLiteDatabase db, Class cls, String tableName) {
        db.execSQL(buildCreateSql(cls, tableName));
    }

    public final String buildCreateSql(Class<?> cls, String tableName) {
        // Example: fields msg (String) and time (long) give create table if not exists T(_id
        // integer primary key autoincrement,msg text,time long).
        StringBuffer stringBuffer = new StringBuffer("create table if not exists " + tableName + "(_id integer primary key autoincrement,");
        // getDeclaredFields returns only the class's own fields, not inherited ones, and it
        // includes static ones.
        Field[] declaredFields = cls.getDeclaredFields();

        for (int i = 0; i < declaredFields.length; ++i) {
            if (!declaredFields[i].isAccessible()) {
                declaredFields[i].setAccessible(true);
            }

            String columnType = SQL_TYPES.get(declaredFields[i].getType());
            stringBuffer.append(declaredFields[i].getName() + " " + columnType);
            // The comma goes only between columns, so the list ends right before the closing
            // parenthesis.
            if (i < declaredFields.length - 1) {
                stringBuffer.append(",");
            }
        }

        stringBuffer.append(")");
        return stringBuffer.toString();
    }
}
