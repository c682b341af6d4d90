package app.net.core;

/** State of a paged list load, handed from the data sources to the list screens. */
public class LoadState {

    public enum LoadStatus { RUNNING, SUCCESS, FAILED, NET_INTERRUPT }

    public static final LoadState LOADING = new LoadState(LoadStatus.RUNNING, 0, null);
    public static final LoadState SUCCESS = new LoadState(LoadStatus.SUCCESS, 200, null);
    /** ERROR and FAILED: the call threw (no answer from the server). */
    public static final LoadState ERROR = new LoadState(LoadStatus.NET_INTERRUPT, -1, null);
    public static final LoadState FAILED = new LoadState(LoadStatus.NET_INTERRUPT, -1, null);

    private final LoadStatus status;
    private final int code;
    private final String message;

    private LoadState(LoadStatus status, int code, String message) {
        this.status = status;
        this.code = code;
        this.message = message;
    }

    /** The server (or HTTP) answered with a code other than 200. */
    public static LoadState error(int code, String msg) {
        return new LoadState(LoadStatus.FAILED, code, msg);
    }

    public static LoadState fromResponse(int code, String msg) {
        return error(code, msg);
    }

    public LoadStatus getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
