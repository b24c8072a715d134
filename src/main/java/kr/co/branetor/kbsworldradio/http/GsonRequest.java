/*
 * Fetches a URL with a Volley GET, decodes the body as UTF-8 whatever charset the server declared,
 * and turns the JSON into an object of the given class with Gson. The parsed object goes to the
 * success listener on delivery. Decoding or JSON errors reach the error listener as a ParseError.
 * Both the request and the raw reply are passed to the app manager's log under the request label.
 */
package kr.co.branetor.kbsworldradio.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.KBSWorldRadioAppManager;

public class GsonRequest<T> extends Request<T> {

    protected static final String TYPE_UTF8_CHARSET = "charset=UTF-8";

    private final String mRequest;
    private final Gson mGson;
    private final Class<T> mClazz;
    private final Map<String, String> mParams;
    private final Response.Listener<T> mListener;

    /**
     * The string named method is what Volley receives as the URL, and it is logged with the
     * request label; the HTTP method is always GET.
     */
    public GsonRequest(int url, String method, Map<String, String> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, String request) {
        super(Request.Method.GET, method, errorListener);

        mClazz = clazz;
        mListener = listener;
        mParams = params;
        mGson = new Gson();
        mRequest = request;

        // The first attempt waits 5000 ms, and a backoff multiplier of 1 doubles the timeout after
        // each failure (5000, then 10000, then 20000 ms), for up to three attempts in all.
        setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1f));

        KBSWorldRadioAppManager appManager = KBSWorldRadioApp.getAppManager();
        if (appManager != null)
            appManager.writeLog(method, mRequest);

    }

    /**
     * Same as the other constructor, except that the caller supplies the Gson instance, for
     * example one with custom type adapters.
     */
    public GsonRequest(int url, String method, Map<String, String> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Gson gson, String request) {
        super(Request.Method.GET, method, errorListener);

        mClazz = clazz;
        mListener = listener;
        mParams = params;
        mGson = gson;
        mRequest = request;

        setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1f));

        KBSWorldRadioAppManager appManager = KBSWorldRadioApp.getAppManager();
        if (appManager != null)
            appManager.writeLog(method, mRequest);

    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Force UTF-8 decoding of the response body
            String content = response.headers.get("Content-Type");
            // Removes any existing charset parameter, case-insensitively, and appends the UTF-8
            // one. "application/json; Charset=ISO-8859-1" becomes
            // "application/json;charset=UTF-8", and a missing header becomes ";charset=UTF-8".
            content = (content == null ? "" : content.replaceAll("(?i);\\s*charset=[^;]*", "")) + ";" + TYPE_UTF8_CHARSET;
            response.headers.put("Content-Type", content);

            // parseCharset now finds the UTF-8 parameter written above, so the bytes are decoded
            // as UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            KBSWorldRadioAppManager appManager = KBSWorldRadioApp.getAppManager();
            if (appManager != null)
                appManager.writeLog(json, mRequest);

            // Cache headers come from the response so Volley can cache the result; a body Gson
            // cannot parse throws JsonSyntaxException, which is caught below.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
