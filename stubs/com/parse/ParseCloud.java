// Stand-in for the Parse Android SDK's ParseCloud: a replacement written for this project, not Parse's code; calls are recorded in-process.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseCloud {
    public static final class Call {
        public final String name;
        public final Map<String, Object> params;

        Call(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final List<Call> sCalls = new ArrayList<Call>();

    public static synchronized List<Call> getCalls() {
        return new ArrayList<Call>(sCalls);
    }

    // The cloud function is not run anywhere: the call is recorded and reported done on the main looper.
    public static void callFunctionInBackground(final String name, Map<String, ?> params,
            final FunctionCallback<String> callback) {
        synchronized (ParseCloud.class) {
            sCalls.add(new Call(name, new HashMap<String, Object>(params)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The result is fixed here; Parse passes the cloud function's return value.
                callback.done(name + " recorded", null);
            }
        });
    }
}
