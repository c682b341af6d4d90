package app.client.core.net.response;

/**
 * The backend's envelope {code, message, data}; success is code 200. The client itself sets code -1
 * when the call fails in transport (no answer).
 */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;

    public ApiResponse() {
    }

    public ApiResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
