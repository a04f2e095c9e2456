package b.b.b;

import b.b.b.p.a_2;
import b.b.b.p.b_2;

/**
 * Stand-in for Volley's Request: method (0 GET, 1 POST), URL, retry policy n_2, the two listeners
 * and the tag it was queued under. Subclasses turn the answer's bytes into the result.
 */
public abstract class n<T> {
    public e n_2 = new e(2500, 1, 1.0f);
    public final int method;
    public final String url;
    public final b_2<T> listener;
    public final a_2 errorListener;
    public Object tag;

    protected n(int method, String url, b_2<T> listener, a_2 errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /** The bytes sent with a POST; empty when there is no body. */
    public byte[] getBody() {
        return new byte[0];
    }

    /** Turns the answer's bytes into the result; runs on the queue's background thread. */
    public abstract T parse(byte[] data) throws Exception;
}
