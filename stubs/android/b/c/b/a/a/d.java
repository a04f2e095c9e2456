package b.c.b.a.a;

/**
 * Stand-in for the Mobile Ads AdRequest, built with a_2 (its Builder); a holds what the request
 * carries.
 */
public class d {
    public final Data a;

    d(Data data) {
        this.a = data;
    }

    /** What a request carries: the request agent n. */
    public static class Data {
        public String n;
    }

    /** Stand-in for AdRequest.Builder: a() builds the request. */
    public static class a_2 {
        public final Data a = new Data();

        public a_2() {
        }

        public d a() {
            return new d(a);
        }
    }
}
