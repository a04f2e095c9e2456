package b.b.b;

/**
 * Stand-in for Volley's VolleyError: a request that failed (no connection, timeout, HTTP error or
 * an answer that does not parse).
 */
public class t extends Exception {
    public t(String message) {
        super(message);
    }

    public t(Throwable cause) {
        super(cause);
    }
}
