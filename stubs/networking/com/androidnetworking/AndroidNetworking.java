// Stand-in for the networking library (com.androidnetworking), which no registry here serves:
// only the members that the app calls, doing their work over HttpURLConnection.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;

import com.androidnetworking.common.ANRequest;
import com.jacksonandroidnetworking.JacksonParserFactory;

public class AndroidNetworking {
    private static Handler mainThread;
    private static JacksonParserFactory parserFactory;

    public static void initialize(Context context) {
        mainThread = new Handler(context.getMainLooper());
    }

    public static void setParserFactory(JacksonParserFactory factory) {
        parserFactory = factory;
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static Handler getMainThread() {
        return mainThread;
    }

    public static JacksonParserFactory getParserFactory() {
        return parserFactory;
    }
}
