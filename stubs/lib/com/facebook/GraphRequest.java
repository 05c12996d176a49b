package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest. Nothing leaves the machine: a request completes at
 * once; the "me" request knows no profile of the stand-in account, so its object is empty.
 */
public class GraphRequest {
    private final Callback callback;
    private final GraphJSONObjectCallback objectCallback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.callback = callback;
        this.objectCallback = null;
    }

    private GraphRequest(GraphJSONObjectCallback objectCallback) {
        this.callback = null;
        this.objectCallback = objectCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /**
     * Drops the parameters, which the SDK would send with the request.
     */
    public void setParameters(Bundle parameters) {
    }

    /**
     * Calls back at once; the SDK calls back after the network reply.
     */
    public void executeAsync() {
        if (callback != null) {
            callback.onCompleted(new GraphResponse());
        } else {
            objectCallback.onCompleted(new JSONObject(), new GraphResponse());
        }
    }
}
