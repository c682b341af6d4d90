/*
 * Holds one chat message and moves it to and from SQLite rows by reflection, keyed by field name.
 * translate2ContentValues builds the values that ChatDao inserts, using each field name as the
 * column, which matches the columns DbHelper.buildCreateSql derives from this class. cursor2Bean
 * does the reverse and fills this object from a cursor row. Both use getClass(), so on a subclass
 * instance only the subclass's own declared fields are mapped.
 */
package app.net.param.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.io.Serializable;
import java.lang.reflect.Field;

@NetData
public class ChatMessage implements Serializable {
    public String address;
    public long audioDuration;
    public String audioUrl;
    public boolean faceAuth;
    public boolean goddess;
    public String head;
    public String imgPath;
    public double latitude;
    public double longitude;
    public String msg;
    public String msgAttachment;
    public int msgType;
    public String netid;
    public String nickname;
    public int readStatus;
    public int subtype;
    public String thead;
    public long time;
    public String tnetid;
    public String tnickname;
    public int type;
    public int unReadCount;

    public long userId;
    public long videoDuration;
    public String videoPath;

    public ChatMessage cursor2Bean(Cursor cursor) throws IllegalAccessException {
        // A fresh cursor is moved to its first row; a cursor already positioned is read at its
        // current row, so callers can step through rows and call this once per row.
        if (cursor.isBeforeFirst()) {
            cursor.moveToFirst();
        }
        for (Field field : getClass().getDeclaredFields()) {
            int columnIndex = cursor.getColumnIndex(field.getName());
            // Fields with no matching column are left as they were, so a partial projection fills
            // only the selected fields.
            if (columnIndex != -1) {
                boolean boolValue = true;
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Class fieldType = field.getType();
                if (fieldType == byte.class) {
                    // Bytes are read as short and narrowed to fit the field.
                    field.set(this, (byte) cursor.getShort(columnIndex));
                } else if (fieldType == short.class) {
                    field.set(this, cursor.getShort(columnIndex));
                } else if (fieldType == int.class) {
                    field.set(this, cursor.getInt(columnIndex));
                } else if (fieldType == long.class) {
                    field.set(this, cursor.getLong(columnIndex));
                } else if (fieldType == String.class) {
                    field.set(this, cursor.getString(columnIndex));
                } else if (fieldType == byte[].class) {
                    field.set(this, cursor.getBlob(columnIndex));
                } else if (fieldType == boolean.class) {
                    // Only the value 1 reads as true; any other stored number gives false.
                    if (cursor.getInt(columnIndex) != 1) {
                        boolValue = false;
                    }
                    field.set(this, boolValue);
                } else if (fieldType == Character.class) {
                    field.set(this, cursor.getString(columnIndex));
                } else if (fieldType == float.class) {
                    field.set(this, cursor.getFloat(columnIndex));
                } else if (fieldType == double.class) {
                    field.set(this, cursor.getDouble(columnIndex));
                }
            }
        }
        // Returns this object itself, filled in place, not a new instance.
        return this;
    }

    public ContentValues translate2ContentValues() {
        ContentValues contentValues = new ContentValues();
        for (Field declaredField : getClass().getDeclaredFields()) {
            if (!declaredField.isAccessible()) {
                declaredField.setAccessible(true);
            }
            String name = declaredField.getName();
            try {
                // field.get boxes primitive values, so an int field arrives as Integer and matches
                // the Integer branch.
                Object obj = declaredField.get(this);
                // A null reference matches no branch, so that column is left out of the values
                // rather than put as null.
                if (obj instanceof Byte) {
                    contentValues.put(name, (Byte) obj);
                } else if (obj instanceof Short) {
                    contentValues.put(name, (Short) obj);
                } else if (obj instanceof Integer) {
                    contentValues.put(name, (Integer) obj);
                } else if (obj instanceof Long) {
                    contentValues.put(name, (Long) obj);
                } else if (obj instanceof String) {
                    contentValues.put(name, (String) obj);
                } else if (obj instanceof byte[]) {
                    contentValues.put(name, (byte[]) obj);
                } else if (obj instanceof Boolean) {
                    contentValues.put(name, (Boolean) obj);
                } else if (obj instanceof Character) {
                    contentValues.put(name, (String) obj);
                } else if (obj instanceof Float) {
                    contentValues.put(name, (Float) obj);
                } else if (obj instanceof Double) {
                    contentValues.put(name, (Double) obj);
                }
            } catch (IllegalArgumentException e) {
                // A field that cannot be read is skipped after its trace is printed; the remaining
                // fields are still mapped.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return contentValues;
    }
}
