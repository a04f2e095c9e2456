/*
 * Small helpers that build a URL by plain concatenation; nothing is encoded or separated here.
 */
package app.util;

public class UrlBuilder {

    public static StringBuilder startWith(String start) {
        return new StringBuilder(start);
    }

    // Appends in place, so the caller keeps building on the same builder.
    public static void appendAll(StringBuilder builder, String... parts) {
        // Parts are appended in argument order with no separator, and a null part appends the text
        // null.
        for (String part : parts) {
            builder.append(part);
        }
    }
}
