// Stand-in backend for host runs and tests: a business failure answered in the envelope.
package standin.backend;

/**
 * Thrown by a handler to answer {"code": code, "msg": msg, "data": null}. The HTTP status stays
 * 200 unless httpStatus says otherwise, since the app reads failures from the envelope.
 */
final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final int code;
    final int httpStatus;

    ApiError(int code, String msg) {
        this(code, msg, 200);
    }

    ApiError(int code, String msg, int httpStatus) {
        super(msg);
        this.code = code;
        this.httpStatus = httpStatus;
    }

    static ApiError fail(String msg) {
        return new ApiError(500, msg);
    }
}
