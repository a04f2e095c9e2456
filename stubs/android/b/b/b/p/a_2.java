package b.b.b.p;

/**
 * Stand-in for Volley's Response.ErrorListener: a(error) runs on the main thread when a request
 * fails.
 */
public interface a_2 {
    void a(b.b.b.t error);
}
