// Stand-in for OkGo 3's StringCallback: the answer body as a String, delivered on the main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        Log.w("OkGo", "request failed: " + response.body());
    }

    public void onFinish() {
    }
}
