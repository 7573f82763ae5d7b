/*
 * Sends HTTP requests through one shared OkHttpClient and delivers every result on the main thread
 * through mainHandler. OkHttp runs each call on its own threads, where the body is read; parsing
 * the reply and invoking the callback are then posted to the main looper. The typed forms expect a
 * JSON object with code, message and content: code 200 parses content with parseResponse into the
 * type named by the OnResponse subclass, and any other code becomes an MError with that code and
 * message. GET parameters come from the request's fields through Gson; POST bodies come from
 * fastjson.
 */
package com.galtenix.mx.tools.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求管理器，使用OKHttp作为底层实现，回调在主线程执行
 */
public class RequestManager {

    /**
     * volatile lets the double-checked lock in instance() hand a fully built object to other
     * threads.
     */
    private static volatile RequestManager instance;
    private Handler mainHandler;
    private OkHttpClient client;

    /**
     * The lock and the second null check keep two threads that race here from building two
     * clients.
     */
    public static RequestManager instance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }

        return instance;
    }

    /**
     * The handler is bound to the main looper, so callbacks run on the UI thread whichever thread
     * sent the request.
     */
    public RequestManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        client = new OkHttpClient().newBuilder().build();
    }

    /**
     * getPath gives the full URL; the implementing object's fields supply the query or body.
     */
    public interface IRequest {
        String getPath();
    }

    public abstract static class OnResponse<T> {

        public abstract void success(T response, String respjson);

        public abstract void failure(MError error);

        /**
         * Works only when the callback's class directly extends OnResponse with a concrete type
         * argument, e.g. new OnResponse<Foo>() {...} gives Foo; if the direct superclass is not a
         * parameterized type, the cast throws ClassCastException.
         */
        public Type getResponseType() {
            // 获取泛型参数T的实际类型
            return ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
        }

    }

    /**
     * For replies used as raw text: success gets the 200 body unchanged, with no JSON or code
     * check.
     */
    public abstract static class SimpleResponse {

        public abstract void success(String respjson);

        public abstract void failure(MError error);

    }

    /**
     * Sets the Content-Type, including the UTF-8 charset, of bodies sent by post.
     */
    private static final MediaType TYPE_JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Starts a new thread on each call and gives no callback. The HttpsURLConnection cast means an
     * http URL throws ClassCastException, which the catch only prints.
     */
    public void httpConnectionPost(IRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsondata = JSON.toJSONString(request);
                StringBuffer response = new StringBuffer();
                HttpsURLConnection conn = null;
                try {
                    URL url = new URL(request.getPath());
                    conn = (HttpsURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
                    //写入JSON数据
                    OutputStream os = conn.getOutputStream();
                    // The body is the fastjson form of the request, encoded as UTF-8.
                    os.write(jsondata.getBytes("UTF-8"));
                    // The body is read only on 200; for other statuses nothing is read.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String responseLine = null;
                        while ((responseLine = reader.readLine()) != null) {
                            response.append(responseLine);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * 将请求对象的字段拼接为GET参数发起请求
     */
    public <T> Object get(final IRequest request, final OnResponse<T> responseCallback) {
        // Uses a plain new Gson() rather than Parser, so every non-null field becomes a parameter,
        // not only @Expose ones; Gson skips null fields by default.
        JsonObject jsonObject = new Gson().toJsonTree(request).getAsJsonObject();
        StringBuilder urlString = new StringBuilder(request.getPath());
        // Always true after getAsJsonObject, so "?" is always appended; a request with no set
        // fields gives "path?".
        if (jsonObject.isJsonObject()) {
            urlString.append("?");
        }
        // Each value must be a JSON primitive, because getAsString throws on a nested object or
        // array. Example: fields page=2 and key="a b" build "path?page=2&key=a+b&" before the
        // trim.
        for (Map.Entry<String, JsonElement> param : jsonObject.entrySet()) {
            urlString.append(param.getKey())
                    .append("=")
                    .append(URLEncoder.encode(param.getValue().getAsString()))
                    .append("&");
        }

        String url = urlString.toString();
        // Drops only the final "&"; a bare "path?" is left as it is.
        if (url.endsWith("&")) {
            url = url.substring(0, urlString.toString().lastIndexOf("&"));
        }

        Log.i("network get", url);

        Request r = new Request.Builder().url(url).build();
        Call call = client.newCall(r);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The IOException detail is dropped; the caller sees Code.ERROR with an
                        // empty message.
                        responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Only HTTP 200 goes on to the body. Any other status, such as 404 or 500, and a
                // body that breaks off or is no JSON object, are reported as Code.ERROR with an
                // empty message.
                if (response.code() == Code.OK) {
                    final String respjson;
                    try {
                        // string() consumes the body, so it is read once here, off the main
                        // thread, and the same text is passed to success as respjson.
                        respjson = response.body().string();
                    } catch (IOException e) {
                        // A failure while reading the body goes down the same failure path as a
                        // network error.
                        onFailure(call, e);
                        return;
                    }
                    mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = parseObject(respjson);
                                    if (jsonObject == null) {
                                        responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                                        return;
                                    }
                                    // fastjson's getIntValue gives 0 when code is absent, so such
                                    // a reply takes the failure branch with status 0.
                                    int status = jsonObject.getIntValue("code");
                                    if (status == Code.OK) {
                                        T baseResponse;
                                        // These two endpoints deliver content as an array, so T
                                        // must be a list or array type for them; the path must
                                        // match the constant in full, with only letter case
                                        // ignored.
                                        if (request.getPath().equalsIgnoreCase(Path.ApiGuessLike) || request.getPath().equalsIgnoreCase(Path.ApiProductPics)) {
                                            // Missing or null content gives an empty list.
                                            JSONArray content = jsonObject.getJSONArray("content");
                                            baseResponse = parseResponse(content == null ? "[]" : content.toJSONString(), responseCallback.getResponseType());
                                        } else {
                                            // Content that is not an object (missing, null, an
                                            // array or a string) is passed as "", which
                                            // parseResponse turns into "{}", so success gets an
                                            // instance with default field values rather than null.
                                            if (jsonObject.get("content") instanceof JSONObject) {
                                                baseResponse = parseResponse(jsonObject.getJSONObject("content").toJSONString(), responseCallback.getResponseType());
                                            } else {
                                                baseResponse = parseResponse("", responseCallback.getResponseType());
                                            }
                                        }

                                        // success receives the parsed T and the whole reply text,
                                        // so callers can read fields outside content.
                                        responseCallback.success(baseResponse, respjson);
                                    } else {
                                        // message is null if the reply has none.
                                        String message = jsonObject.getString("message");
                                        responseCallback.failure(MError.newInstance(status, message));
                                    }
                                }
                            });
                } else {
                    // The body is never read on this path, so closing it releases the connection.
                    response.close();
                    mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                                }
                            });
                }
            }
        });

        // Returned so the caller can cancel the call; OkHttp reports a cancelled call through
        // onFailure, which arrives as the usual Code.ERROR failure.
        return call;
    }

    /**
     * Any 200 body, even one that is not JSON, goes to success as text; every other status, and
     * any read error, becomes Code.ERROR.
     */
    public void get(String url, final SimpleResponse responseCallback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                            }
                        });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.code() == Code.OK) {
                    final String respjson;
                    try {
                        respjson = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    responseCallback.success(respjson);
                                }
                            });
                } else {
                    response.close();
                    mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                                }
                            });
                }
            }
        });
    }

    /**
     * Handles the reply as get(IRequest) does, except that the URL is used as given, array content
     * is treated as missing, and suggestion URLs take their own branch.
     */
    public <T> Object get(final String url, final OnResponse<T> responseCallback) {

        Log.i("network get", url);

        Request r = new Request.Builder().url(url).build();
        Call call = client.newCall(r);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.code() == Code.OK) {
                    final String respjson;
                    try {
                        respjson = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = parseObject(respjson);
                                    if (jsonObject == null) {
                                        responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                                        return;
                                    }
                                    int status = jsonObject.getIntValue("code");
                                    if (status == Code.OK) {
                                        // Content that is missing or not an object becomes "",
                                        // which parseResponse turns into a default instance.
                                        String content = jsonObject.get("content") instanceof JSONObject ? jsonObject.getJSONObject("content").toJSONString() : "";
                                        T baseResponse = parseResponse(content, responseCallback.getResponseType());
                                        responseCallback.success(baseResponse, respjson);

                                    } else if (url.contains(Path.ApiGetSuggest)) {
                                        // Reached when code is not 200 but the URL contains
                                        // ApiGetSuggest: the whole reply object, not content, is
                                        // parsed into T. A reply with no code field reads as 0 and
                                        // lands here.
                                        T baseResponse = parseResponse(jsonObject.toJSONString(), responseCallback.getResponseType());
                                        responseCallback.success(baseResponse, respjson);

                                    } else {
                                        String message = jsonObject.getString("message");
                                        responseCallback.failure(MError.newInstance(status, message));
                                    }

                                }
                            });
                } else {
                    response.close();
                    mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                                }
                            });
                }
            }
        });

        return call;
    }


    public <T> Object post(final IRequest request, final OnResponse<T> responseCallback) {

        // fastjson writes the body through getters, so getPath's value also goes into it as a
        // "path" property.
        RequestBody requestBody = RequestBody.create(JSON.toJSONString(request), TYPE_JSON);

        Request r = new Request.Builder().post(requestBody).url(request.getPath()).build();
        Call call = client.newCall(r);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.code() == Code.OK) {
                    final String respjson;
                    try {
                        respjson = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = parseObject(respjson);
                                    if (jsonObject == null) {
                                        responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                                        return;
                                    }
                                    int status = jsonObject.getIntValue("code");
                                    if (status == Code.OK) {
                                        T baseResponse;
                                        // As in the other typed forms, array or missing content
                                        // gives a default instance rather than null.
                                        if (jsonObject.get("content") instanceof JSONObject) {
                                            baseResponse = parseResponse(jsonObject.getJSONObject("content").toJSONString(), responseCallback.getResponseType());
                                        } else {
                                            baseResponse = parseResponse("", responseCallback.getResponseType());
                                        }
                                        responseCallback.success(baseResponse, respjson);
                                    } else {
                                        String message = jsonObject.getString("message");
                                        responseCallback.failure(MError.newInstance(status, message));
                                    }
                                }
                            });
                } else {
                    response.close();
                    mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    responseCallback.failure(MError.newInstance(Code.ERROR, ""));
                                }
                            });
                }
            }
        });

        return call;
    }

    /**
     * The body as a JSON object, or null when it is none, such as an HTML page or an empty body.
     */
    private static JSONObject parseObject(String body) {
        try {
            return JSON.parseObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 将服务器返回的数据解析为指定类型，数据为空时按空对象解析
     */
    private <T> T parseResponse(String commonResponseJson, Type type) {
        // Empty input becomes "{}" instead of going to Parser.fromJson(String), which would return
        // null, so callers always get an object. Parsing goes through Parser's @Expose-only
        // instance, so response fields need @Expose and Parser.init must already have run.
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = null;
        if (!TextUtils.isEmpty(commonResponseJson)) {
            jsonElement = jsonParser.parse(commonResponseJson);
        }
        return jsonElement != null ? Parser.fromJson(jsonElement, type) : Parser.fromJson("{}", type);
    }


}
