/*
 * Subclass of ChatMessage whose two overrides map rows the same way as ChatMessage but read the
 * field list from CustomChatMessage.class instead of getClass(). Neither override calls the
 * superclass version, so inherited ChatMessage fields such as msg or time are neither written to
 * ContentValues nor filled from a cursor. When ChatDao inserts an instance, the row gets only what
 * this override returns.
 */
package app.net.param.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.lang.reflect.Field;

@NetData
public class CustomChatMessage extends ChatMessage {
    // Only the fields declared by this class itself are mapped.
    @Override
    public ContentValues translate2ContentValues() {
        ContentValues contentValues = new ContentValues();
        // Using the class literal fixes the field list to this class even when an instance of a
        // further subclass calls the method.
        Field[] declaredFields = CustomChatMessage.class.getDeclaredFields();
        for (Field field : declaredFields) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            String name = field.getName();
            try {
                // Primitive fields come back boxed, so they match the wrapper branches below; null
                // references match none and are omitted.
                Object obj = field.get(this);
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
                // Read failures print a trace and skip only that field.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return contentValues;
    }

    /**
     * The covariant return type gives callers a CustomChatMessage without a cast; the receiver
     * itself is filled and returned.
     */
    @Override
    public CustomChatMessage cursor2Bean(Cursor cursor) throws IllegalAccessException {
        // Moves an unstarted cursor to its first row; otherwise reads the row it is on.
        if (cursor.isBeforeFirst()) {
            cursor.moveToFirst();
        }
        Field[] declaredFields = CustomChatMessage.class.getDeclaredFields();
        for (Field field : declaredFields) {
            int columnIndex = cursor.getColumnIndex(field.getName());
            // Fields with no column of the same name keep their current values.
            if (columnIndex != -1) {
                boolean boolValue = true;
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Class type = field.getType();
                if (type == byte.class) {
                    // Byte fields are read as short and narrowed.
                    field.set(this, (byte) cursor.getShort(columnIndex));
                } else if (type == short.class) {
                    field.set(this, cursor.getShort(columnIndex));
                } else if (type == int.class) {
                    field.set(this, cursor.getInt(columnIndex));
                } else if (type == long.class) {
                    field.set(this, cursor.getLong(columnIndex));
                } else if (type == String.class) {
                    field.set(this, cursor.getString(columnIndex));
                } else if (type == byte[].class) {
                    field.set(this, cursor.getBlob(columnIndex));
                } else if (type == boolean.class) {
                    // Only a stored 1 becomes true.
                    if (cursor.getInt(columnIndex) != 1) {
                        boolValue = false;
                    }
                    field.set(this, boolValue);
                } else if (type == Character.class) {
                    field.set(this, cursor.getString(columnIndex));
                } else if (type == float.class) {
                    field.set(this, cursor.getFloat(columnIndex));
                } else if (type == double.class) {
                    field.set(this, cursor.getDouble(columnIndex));
                }
            }
        }
        // The same object is returned, so chained calls see the filled fields.
        return this;
    }
}
