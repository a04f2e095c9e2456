package b.b.b.v;

import b.b.b.n;
import b.b.b.p.a_2;
import b.b.b.p.b_2;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

/**
 * Stand-in for Volley's JsonObjectRequest: sends the JSON body (none when it is null) and hands
 * the answer over as a JSONObject.
 */
public class l extends n<JSONObject> {
    private final JSONObject body;

    public l(int method, String url, JSONObject body, b_2<JSONObject> listener, a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public JSONObject parse(byte[] data) throws Exception {
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }
}
