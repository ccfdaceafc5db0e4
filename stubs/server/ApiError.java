package server;

/** A failed answer of the stub server: its resultCode and resultMsg. */
public class ApiError extends RuntimeException {
    public static final int TOKEN_EXPIRED = 1030102;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** A plain failure: resultCode 0. */
    public ApiError(String message) {
        this(0, message);
    }
}
