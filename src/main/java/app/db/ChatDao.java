/*
 * Keeps one shared ChatDao, built on first use, that writes a ChatMessage as a row of the chat
 * message table. insertMessage first asks DbHelper whether the table exists, which opens and
 * closes a readable database. It then opens a writable one, converts the message with
 * translate2ContentValues and inserts it. Column names must therefore match the message's field
 * names, which is how DbHelper builds the columns.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selrilin.xiaotaohong.MainApplication;

import app.model.AlbumModels;
import app.net.param.message.ChatMessage;

public class ChatDao {
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
     */
    public static volatile ChatDao instance = null;
    public Context context;
    public DbHelper helper;
    public String TAG = "DbDao";

    public ChatDao() {
        this.context = MainApplication.getAppContext();
        // DbHelper ignores the null name and zero version it is given and uses its own.
        this.helper = new DbHelper(this.context, null, null, 0);
    }

    public static ChatDao getInstance() {
        if (instance == null) {
            synchronized (ChatDao.class) {
                if (instance == null) {
                    instance = new ChatDao();
                }
            }
        }
        return instance;
    }

    public synchronized void insertMessage(ChatMessage chatMessage) {
        if (!this.helper.tableExists(AlbumModels.Tables.TABLE_CHAT_MESSAGE)) {
            Log.e(this.TAG, "insertChatMessage()......tb not exist");
        } else {
            SQLiteDatabase writableDatabase = this.helper.getWritableDatabase();

            try {
                // Insert errors are logged and swallowed; the database is closed after every call,
                // and calls run one at a time so one never closes it under another's insert.
                ContentValues values = chatMessage.translate2ContentValues();
                writableDatabase.insert(AlbumModels.Tables.TABLE_CHAT_MESSAGE, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writableDatabase != null) {
                    writableDatabase.close();
                }

            }

        }
    }
}
