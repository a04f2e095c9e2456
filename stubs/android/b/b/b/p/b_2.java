package b.b.b.p;

/**
 * Stand-in for Volley's Response.Listener: a(response) runs on the main thread with the parsed
 * answer.
 */
public interface b_2<T> {
    void a(T response);
}
