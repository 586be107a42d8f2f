/*
 * Both public methods funnel into parseError, which reads the failed response's error body into
 * the given shape with a new Gson.
 */
package com.cysabex.sss.io.model.errors;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Reads the error body of a failed response; gives null when it can't be read.
 */
public final class ErrorUtils {

    private ErrorUtils() {
    }

    public static AccessError parseAccessError(Response<?> response) {
        return parseError(response, AccessError.class);
    }

    public static SignUpError parseSignUpError(Response<?> response) {
        return parseError(response, SignUpError.class);
    }

    private static <T> T parseError(Response<?> response, Class<T> type) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return null;
        }
        try {
            // charStream decodes with the body's charset. Gson reports malformed JSON and read
            // errors as JsonParseException subclasses, and an empty body gives null rather than an
            // exception.
            return new Gson().fromJson(errorBody.charStream(), type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The body is closed in every case, releasing its connection; it cannot be read a
            // second time after this.
            errorBody.close();
        }
    }
}
