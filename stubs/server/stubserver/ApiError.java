package stubserver;

/** A failure answered in the envelope: {"code": code, "msg": msg}. */
public class ApiError extends Exception {
    private static final long serialVersionUID = 1L;
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** The login is missing or lost: the app drops its token. */
    public static ApiError tokenLost() {
        return new ApiError(401, "登录已失效，请重新登录");
    }

    /** A business refusal; the backend answers these with code 500 and a message. */
    public static ApiError fail(String msg) {
        return new ApiError(500, msg);
    }
}
