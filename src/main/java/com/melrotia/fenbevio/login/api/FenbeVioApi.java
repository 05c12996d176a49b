/*
 * Declares the account endpoints as a Retrofit interface. Each method is a form-encoded POST whose
 * parameters become the named form fields. Each returns a Call that does nothing until it is
 * executed or enqueued, and the response body is read as a String. The login, social login and
 * register methods also carry device_type, application_type and device_token, while
 * forgot-password, logout and the CMS lookup carry only application_type besides their own key.
 * Paths are relative, so they resolve against the base URL of the Retrofit instance that creates
 * the proxy.
 */
package com.melrotia.fenbevio.login.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FenbeVioApi {

    @FormUrlEncoded
    @POST("login/user_login")
    Call<String> login(@Field("email") String email,
                       @Field("password") String password,
                       @Field("device_type") String deviceType,
                       @Field("application_type") String applicationType,
                       @Field("device_token") String deviceToken);

    @FormUrlEncoded
    @POST("login/Loginwithfb")
    Call<String> loginWithFacebook(@Field("facebook_token") String facebookToken,
                                   @Field("device_type") String deviceType,
                                   @Field("application_type") String applicationType,
                                   @Field("device_token") String deviceToken);

    @FormUrlEncoded
    @POST("login/Loginwithgoogle")
    Call<String> loginWithGoogle(@Field("access_token") String accessToken,
                                 @Field("device_type") String deviceType,
                                 @Field("application_type") String applicationType,
                                 @Field("device_token") String deviceToken);

    @FormUrlEncoded
    @POST("register/register_user")
    Call<String> register(@Field("name") String name,
                          @Field("email") String email,
                          @Field("password") String password,
                          @Field("confirm_password") String confirmPassword,
                          @Field("device_type") String deviceType,
                          @Field("application_type") String applicationType,
                          @Field("device_token") String deviceToken);

    /**
     * Twitter login sends an id and a name rather than a token, and uses camel-case keys for them.
     */
    @FormUrlEncoded
    @POST("login/Loginwithtwitter")
    Call<String> loginWithTwitter(@Field("twitterId") String twitterId,
                                  @Field("twitterName") String twitterName,
                                  @Field("device_type") String deviceType,
                                  @Field("application_type") String applicationType,
                                  @Field("device_token") String deviceToken);

    @FormUrlEncoded
    @POST("forgotpassword/UserForgotpassword")
    Call<String> forgotPassword(@Field("email") String email,
                                @Field("application_type") String applicationType);

    @FormUrlEncoded
    @POST("logout/user_logout")
    Call<String> logout(@Field("user_id") String userId,
                        @Field("application_type") String applicationType);

    /**
     * page_id is a String, so callers convert a numeric page id before calling.
     */
    @FormUrlEncoded
    @POST("cms/cms_detail")
    Call<String> cmsDetail(@Field("page_id") String pageId,
                           @Field("application_type") String applicationType);

}
