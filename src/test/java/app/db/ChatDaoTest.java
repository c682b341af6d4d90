/*
 * Robolectric tests of ChatDao and its SQLite database, reached through the helper field. One test
 * inserts a message and reads it back by tnetid with cursor2Bean, checking that a long time, a
 * boolean and a double survive the round trip. Another checks that both message tables exist and
 * that an unknown name does not. A third has two threads insert 100 rows each and expects all 200
 * stored.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AlbumModels;
import app.net.param.message.ChatMessage;

@RunWith(RobolectricTestRunner.class)
public class ChatDaoTest {

    @Before
    public void setUp() {
        // Clears the singleton, so each test's getInstance builds a ChatDao in the current
        // Robolectric application rather than reusing one from an earlier test.
        ChatDao.instance = null;
    }

    @Test
    public void insertedMessageIsReadBackFromItsTable() throws Exception {
        ChatMessage message = new ChatMessage();
        message.tnetid = "u100002";
        message.msg = "hello";
        // A millisecond time beyond int range checks that the column keeps the full long.
        message.time = 1700000000123L;
        message.faceAuth = true;
        message.latitude = 31.25;
        ChatDao.getInstance().insertMessage(message);

        try (SQLiteDatabase db = ChatDao.getInstance().helper.getReadableDatabase();
             Cursor cursor = db.query(AlbumModels.Tables.TABLE_CHAT_MESSAGE, null, "tnetid=?", new String[]{"u100002"},
                     null, null, null)) {
            assertEquals(1, cursor.getCount());
            ChatMessage back = new ChatMessage().cursor2Bean(cursor);
            assertEquals("hello", back.msg);
            assertEquals(1700000000123L, back.time);
            assertTrue(back.faceAuth);
            // A delta of 0 means the double must come back exactly.
            assertEquals(31.25, back.latitude, 0);
        }
    }

    @Test
    public void bothTablesAreCreatedAndAMissingOneIsNot() {
        DbHelper helper = ChatDao.getInstance().helper;
        assertTrue(helper.tableExists(AlbumModels.Tables.TABLE_MESSAGE));
        assertTrue(helper.tableExists(AlbumModels.Tables.TABLE_CHAT_MESSAGE));
        assertEquals(false, helper.tableExists("tb_none"));
    }

    @Test
    public void messagesInsertedFromTwoThreadsAtOnceAreAllKept() throws Exception {
        ChatDao dao = ChatDao.getInstance();
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            // Each thread writes under its own peer id, u0 or u1.
            final String peer = "u" + t;
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 100; i++) {
                    ChatMessage message = new ChatMessage();
                    message.tnetid = peer;
                    message.msg = "m" + i;
                    dao.insertMessage(message);
                }
            });
            threads[t].start();
        }
        // Both threads are joined before counting, so no insert is still running.
        for (Thread thread : threads) thread.join();

        try (SQLiteDatabase db = dao.helper.getReadableDatabase();
             Cursor cursor = db.query(AlbumModels.Tables.TABLE_CHAT_MESSAGE, null, null, null, null, null, null)) {
            assertEquals(200, cursor.getCount());
        }
    }
}
