/*
 * Builds one OkHttp client and one Retrofit proxy at construction, then turns each public method
 * into a single enqueued FenbeVioApi call. The application type and the logging choice are fixed
 * for the object's lifetime. Every request sends the type as its decimal string, so 3 becomes "3".
 * Requests that identify a device add the constant device type "1" and an empty device token. The
 * scalars converter hands response bodies over as raw strings, leaving parsing to the callback.
 */
package com.melrotia.fenbevio.login.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Wraps FenbeVioApi and fills in device_type, application_type and device_token. Every call is
 * asynchronous via enqueue, and the result or failure arrives only through the given callback.
 */
public class FenbeVioApiImplementation {

    private final int applicationType;
    private final FenbeVioApi api;
    private final OkHttpClient client;

    /**
     * @param applicationType The type of the application, sent with every request
     * @param logging         Whether or not requests should be logged
     */
    public FenbeVioApiImplementation(int applicationType, boolean logging) {
        this.applicationType = applicationType;

        // The BODY level makes the interceptor write the headers and full bodies of every request
        // and response.
        if (logging) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .build();
        } else
            client = new OkHttpClient.Builder().build();

        // A system property, when set, replaces the default base URL; Retrofit requires the base
        // URL to end in a slash so the relative endpoint paths append to it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("clik.account_url", "https://www.service.example/app/apiv2/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();

        // The proxy is created once and shared by every method, so all calls go through the same
        // client.
        api = retrofit.create(FenbeVioApi.class);
    }

    public void login(String email, String password, Callback<String> callback) {
        // enqueue returns at once; on Android, Retrofit delivers onResponse or onFailure on the
        // main thread.
        api.login(email, password, "1", String.valueOf(applicationType), "").enqueue(callback);
    }

    public void loginWithFacebook(String facebookToken, Callback<String> callback) {
        api.loginWithFacebook(facebookToken, "1", String.valueOf(applicationType), "").enqueue(callback);
    }

    public void loginWithGoogle(String googleToken, Callback<String> callback) {
        api.loginWithGoogle(googleToken, "1", String.valueOf(applicationType), "").enqueue(callback);
    }

    public void register(String name, String email, String password, String verifyPassword, Callback<String> callback) {
        api.register(name, email, password, verifyPassword, "1", String.valueOf(applicationType), "").enqueue(callback);
    }

    public void loginWithTwitter(String twitterId, String twitterUsername, Callback<String> callback) {
        api.loginWithTwitter(twitterId, twitterUsername, "1", String.valueOf(applicationType), "").enqueue(callback);
    }

    public void forgotPassword(String email, Callback<String> callback) {
        // Forgot-password, logout and the CMS call send no device fields.
        api.forgotPassword(email, String.valueOf(applicationType)).enqueue(callback);
    }

    public void logout(String userId, Callback<String> callback) {
        api.logout(userId, String.valueOf(applicationType)).enqueue(callback);
    }

    // CMS page 4 holds the terms and conditions
    public void getTermsAndConditions(Callback<String> callback) {
        api.cmsDetail(String.valueOf(4), String.valueOf(applicationType)).enqueue(callback);
    }

}
