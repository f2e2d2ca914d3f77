package standin;

import com.google.gson.Gson;

/** The stand-in server's JSON writer. */
final class Json {
    static final Gson GSON = new Gson();

    private Json() {
    }
}
