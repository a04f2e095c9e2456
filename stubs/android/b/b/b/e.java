package b.b.b;

/**
 * Stand-in for Volley's DefaultRetryPolicy: the first timeout, how many times a failed request is
 * tried again, and how much the timeout grows on each retry.
 */
public class e {
    public final int timeoutMs;
    public final int retries;
    public final float backoff;

    public e(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
        this.retries = maxNumRetries;
        this.backoff = backoffMultiplier;
    }
}
