package app.model;

/**
 * Names shared by the local chat store (ChatDao, DbHelper), and the album access a user list row
 * shows (AlbumStatus).
 */
public class AlbumModels {
    /** Another user's album as the viewer may see it: 1 open, 2 paid, 3 by verification, then the viewer's progress. */
    public enum AlbumStatus {
        ALBUM_STATUS_NONE(0), ALBUM_STATUS_PUBLIC(1), ALBUM_STATUS_FEE(2), ALBUM_STATUS_VERIFY(3),
        ALBUM_STATUS_ALREADY_PAY(7), ALBUM_STATUS_WAIT_VERIFY(8), ALBUM_STATUS_VERIFY_GRANT(9);

        public final int value;

        AlbumStatus(int value) {
            this.value = value;
        }

        public static AlbumStatus fromValue(int value) {
            for (AlbumStatus status : values()) {
                if (status.value == value) return status;
            }
            return ALBUM_STATUS_NONE;
        }
    }

    public static class Tables {
        public static final String TABLE_MESSAGE = "tb_message";
        public static final String TABLE_CHAT_MESSAGE = "tb_chat_message";
    }
}
