/*
 * Runs a three-page ViewPager of account screens (login at 0, register at 1, forgot password at 2)
 * and sends each page's input to FenbeVioApiImplementation. Email login, Twitter and Facebook
 * sign-in all end in the same loginCallback, which stores the first returned User in UserStore,
 * finishes the host activity and starts nextClass. Every server reply is a JSON string read by
 * StandardCallback, which hides the shared progress dialog and chooses the success, custom-failure
 * or plain-alert path. The binding fields are set only when a page is instantiated, so the
 * validate and reset methods for a page need that page to have been created first.
 */
package com.melrotia.fenbevio.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrotia.fenbevio.login.api.FenbeVioApiImplementation;
import com.melrotia.fenbevio.login.databinding.FenbevioForgotBinding;
import com.melrotia.fenbevio.login.databinding.FenbevioLoginBinding;
import com.melrotia.fenbevio.login.databinding.FenbevioRegisterBinding;
import com.melrotia.fenbevio.login.model.User;
import com.melrotia.fenbevio.login.persist.UserStore;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needs a FragmentActivity because Google sign-in auto-manages its client on it and because Google
 * and Facebook sign-in are started from it. Pages link to each other by casting the container to
 * ViewPager, so this adapter works only inside a ViewPager.
 */
public class CarouselLoginAdapter extends PagerAdapter {

    /**
     * Auto-managed by the host FragmentActivity, so it connects and disconnects with that
     * activity's lifecycle. It is used only to build the sign-in intent in getIdToken.
     */
    private final GoogleApiClient mGoogleApiClient;
    public Intent intent;
    public FragmentActivity mContext;
    /**
     * One dialog shared by every request. showProgress opens it before each API call, and
     * hideProgress closes it in each response handler. Because it cannot be cancelled, the user
     * stays blocked until a response or failure arrives.
     */
    private final ProgressDialog pDialog;
    /**
     * Set when page 1 is instantiated and reassigned whenever the page is rebuilt. It is null
     * until then.
     */
    private FenbevioRegisterBinding fenbevioRegisterBinding;
    /**
     * Set when page 0 is instantiated. Login validation, login() and resetLogin all read it.
     */
    private FenbevioLoginBinding fenbevioLoginBinding;
    /**
     * Set when page 2 is instantiated. It is read by validateForgotPassword, forgotPassword and
     * resetForgotPassword.
     */
    private FenbevioForgotBinding fenbevioForgotBinding;
    final FenbeVioApiImplementation fenbeVioApiImplementation;
    /**
     * Passed only to the FenbeVioApiImplementation constructor.
     */
    private final int applicationType;
    /**
     * Activity started by loginCallback after a successful login from any provider.
     */
    private final Class nextClass;


    /**
     * Always shows the dialog built in the constructor, whichever context is passed.
     */
    public void showProgress(Context context) {
        pDialog.show();
    }

    /**
     * The null and isShowing checks let every callback call this unconditionally, including
     * handlers for requests whose dialog was already dismissed.
     */
    public void hideProgress() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * Hides the soft keyboard tied to v's window. A null view does nothing.
     */
    public static void closeKeyboard(Context c, View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) c

                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // The flags value 0 asks for the keyboard to be hidden with no extra conditions.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        }

    }

    /**
     * Builds everything the pages and social sign-in need before any page is created.
     * callbackManager must exist before facebook_setup registers against it, and
     * twitterLoginButton must exist before twitterLogin clicks it. The logging flag only goes to
     * the API implementation.
     */
    public CarouselLoginAdapter(final Class nextClass, FragmentActivity context, int applicationType, final boolean logging) {
        this.applicationType = applicationType;
        this.mContext = context;
        this.nextClass = nextClass;
        // Holds every server call this adapter makes. Each call reports back through a Retrofit
        // Callback<String>.
        fenbeVioApiImplementation = new FenbeVioApiImplementation(applicationType,logging);

        //setup for dialog
        pDialog = new ProgressDialog(mContext);
        // Indeterminate because the requests give no progress, only completion.
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);

        //setup for google
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID")
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage(context /* FragmentActivity */,
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                            }
                        } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        //setup for facebook
        callbackManager = CallbackManager.Factory.create();

        //setup for twitter
        twitterLoginButton = new TwitterLoginButton(mContext);
        // The Twitter button is created in code and never added to a layout. Its callback turns a
        // Twitter session into a server login.
        twitterLoginButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                // After Twitter authorises, this loads the account profile so its numeric id and
                // display name can be sent to the server.
                Twitter.getApiClient(result.data).getAccountService().verifyCredentials(true, false, new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.User>() {
                    @Override
                    public void success(Result<com.twitter.sdk.android.core.models.User> userResult) {
                        final com.twitter.sdk.android.core.models.User user = userResult.data;
                        // Connectivity is checked here, after Twitter authorisation, because this
                        // is where the server call is made.
                        if (isOnline(mContext)) {
                            showProgress(mContext);
                            // Uses the same loginCallback as email login, so success and error
                            // codes 2 and 3 behave the same for Twitter users.
                            fenbeVioApiImplementation.loginWithTwitter(String.valueOf(user.id), user.name, loginCallback);
                        } else {
                            AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), mContext.getResources().getString(R.string.please_check_your_internet_connection), mContext.getResources().getString(R.string.ok), null).show();
                        }
                    }

                    @Override
                    public void failure(TwitterException error) {
                        // Profile lookup failures are only logged, and the user sees no dialog.
                        error.printStackTrace();
                    }
                });

            }

            @Override
            public void failure(TwitterException error) {
                // Twitter authorisation failures are only logged as well.
                error.printStackTrace();
            }
        });
    }

    /**
     * Reports true only when there is an active network and it is connected. A null NetworkInfo,
     * which means no network, gives false.
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    AudioManager audio;

    /**
     * index++ tests position against 0, 1 and 2 in turn. For example, with position 1 the first
     * test compares 1 with 0 and fails, which moves index to 1, and the second test then matches.
     * getCount returns 3, so only these three positions arrive here.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        ViewDataBinding binding = null;

        int index = 0;
        if (position == index++) {
            // Inflated with attachToParent false because the root is added to the container by
            // hand at the end of this method.
            binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.fenbevio_login, container, false);
            fenbevioLoginBinding = (FenbevioLoginBinding) binding;
            // mutate() gives each field its own drawable, so the tint does not carry over to other
            // views that share the same background state. Email starts highlighted and password
            // dimmed.
            fenbevioLoginBinding.etEmail.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.red_color), PorterDuff.Mode.SRC_ATOP);
            fenbevioLoginBinding.etPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
            audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

            // The keyboard is closed first. Validation then either shows the first error or starts
            // the login request.
            fenbevioLoginBinding.tvlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeKeyboard(mContext, view);
                    String validate = validateLogin();
                    if (validate != null) {
                        AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), validate, mContext.getResources().getString(R.string.ok), null).show();
                    } else {
                        login();
                    }
                }
            });
            // The two focus listeners move the highlight tint to whichever field gains focus.
            // Losing focus is ignored because the other field's listener then repaints both.
            fenbevioLoginBinding.etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        fenbevioLoginBinding.etEmail.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.red_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioLoginBinding.etPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            });
            fenbevioLoginBinding.etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        fenbevioLoginBinding.etEmail.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioLoginBinding.etPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.red_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            });
            fenbevioLoginBinding.imgGooglePlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googlePlusLogin();
                }
            });


            fenbevioLoginBinding.imgTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    twitterLogin();
                }
            });
            fenbevioLoginBinding.imgFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    facebookLogin();
                }
            });
            // Index 2 is the forgot-password page built by the third branch below.
            fenbevioLoginBinding.tvForgotPasswordLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ViewPager) container).setCurrentItem(2, true);
                }
            });
        } else if (position == index++) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.fenbevio_register, container, false);
            fenbevioRegisterBinding = (FenbevioRegisterBinding) binding;
            fenbevioRegisterBinding.etName.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
            fenbevioRegisterBinding.etEmail.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
            fenbevioRegisterBinding.etPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
            fenbevioRegisterBinding.etConfirmPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
            // Mirrors the checked state back onto the same box. validateRegister reads isChecked
            // directly.
            fenbevioRegisterBinding.cbkTOC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        fenbevioRegisterBinding.cbkTOC.setChecked(true);
                    } else {
                        fenbevioRegisterBinding.cbkTOC.setChecked(false);
                    }
                }
            });
            // Loads the terms from the server and shows them as HTML in a WebView inside an
            // AlertDialog. This request uses a plain Callback rather than StandardCallback, so a
            // failed or non-successful reply only hides the progress dialog and shows no message.
            fenbevioRegisterBinding.tvTOC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isOnline(mContext)) {
                        showProgress(mContext);
                        fenbeVioApiImplementation.getTermsAndConditions(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                hideProgress();
                                if( response.isSuccessful()) {
                                    Gson gson = new Gson();
                                    // Expects a body of the form
                                    // {"data":[{"page_content":"<html>"}]}. Only the first array
                                    // element's page_content is displayed.
                                    JsonObject result = gson.fromJson(response.body(), JsonObject.class);
                                    WebView wv = new WebView(mContext);
                                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                                    alert.setTitle("Terms & Conditions");
                                    String content =  result.getAsJsonArray("data").get(0).getAsJsonObject().get("page_content").getAsString();
                                    // The HTML string is loaded directly as UTF-8 text/html
                                    // content, not from a URL.
                                    wv.loadData(content, "text/html", "utf-8");
                                    alert.setView(wv);
                                    alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                            }
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                hideProgress();
                            }
                        });
                    } else {
                        AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), mContext.getResources().getString(R.string.please_check_your_internet_connection), mContext.getResources().getString(R.string.ok), null).show();
                    }
                }
            });
            // Same validate-then-submit flow as the login button, using the register rules and
            // register().
            fenbevioRegisterBinding.tvSignup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeKeyboard(mContext, view);
                    String validate = validateRegister();
                    if (validate != null) {
                        AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), validate, mContext.getResources().getString(R.string.ok), null).show();
                    } else {
                        register();
                    }
                }
            });
            // The register page's social buttons start the same flows as the login page's buttons.
            fenbevioRegisterBinding.imgGooglePlusRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googlePlusLogin();
                }
            });


            fenbevioRegisterBinding.imgTwitterRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    twitterLogin();
                }
            });
            fenbevioRegisterBinding.imgFacebookRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    facebookLogin();
                }
            });
            // Each of the four focus listeners tints its own field red and the other three with
            // the hint colour, so only the focused field is highlighted.
            fenbevioRegisterBinding.etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        fenbevioRegisterBinding.etName.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.red_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etEmail.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etConfirmPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            });
            fenbevioRegisterBinding.etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        fenbevioRegisterBinding.etName.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etEmail.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.red_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etConfirmPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            });
            fenbevioRegisterBinding.etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        fenbevioRegisterBinding.etName.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etEmail.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.red_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etConfirmPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            });
            fenbevioRegisterBinding.etConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        fenbevioRegisterBinding.etName.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etEmail.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);
                        fenbevioRegisterBinding.etConfirmPassword.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.red_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            });

        } else if (position == index++) {
            // The forgot page starts with the email field dimmed and highlights it only on focus.
            binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.fenbevio_forgot, container, false);
            fenbevioForgotBinding = (FenbevioForgotBinding) binding;
            fenbevioForgotBinding.etEmail.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.hint_color), PorterDuff.Mode.SRC_ATOP);

            // Wraps the localised label in bold and underline tags, and Html.fromHtml turns those
            // tags into styled text.
            String backToLogin = "<B><U>" + mContext.getString(R.string.back_to_log_in) + "</U></B>";
            fenbevioForgotBinding.tvBackToLogin.setText(Html.fromHtml(backToLogin));

            // Validates the email and only then sends the reset request.
            fenbevioForgotBinding.tvForgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeKeyboard(mContext, view);
                    String validate = validateForgotPassword();
                    if (validate != null) {
                        AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), validate, mContext.getResources().getString(R.string.ok), null).show();
                    } else {
                        forgotPassword();
                    }
                }
            });
            fenbevioForgotBinding.etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        fenbevioForgotBinding.etEmail.getBackground().mutate().setColorFilter(mContext.getResources().getColor(R.color.red_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            });
            // Returns to page 0, the login page.
            fenbevioForgotBinding.tvBackToLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ViewPager) container).setCurrentItem(0, true);
                }
            });
        }
        // The root view is both added to the container and returned as the page key.
        // isViewFromObject matches a page by comparing the view with that key by identity.
        container.addView(binding.getRoot());
        return binding.getRoot();
    }

    /**
     * Hidden helper button. Its click starts Twitter authorisation, and its callback was set in
     * the constructor.
     */
    private final TwitterLoginButton twitterLoginButton;

    private void twitterLogin() {

        // Clicking in code starts the same flow a visible TwitterLoginButton would start.
        twitterLoginButton.performClick();
    }

    /**
     * Sends the trimmed email. The progress dialog is closed by forgotPasswordCallback's
     * StandardCallback handling.
     */
    private void forgotPassword() {
        if (isOnline(mContext)) {
            showProgress(mContext);
            fenbeVioApiImplementation.forgotPassword(fenbevioForgotBinding.etEmail.getText().toString().trim(), forgotPasswordCallback);
        } else {
            AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), mContext.getResources().getString(R.string.please_check_your_internet_connection), mContext.getResources().getString(R.string.ok), null).show();
        }
    }

    /**
     * Sends all four register fields trimmed. The result goes to registerCallback.
     */
    private void register() {
        if (isOnline(mContext)) {
            showProgress(mContext);
            fenbeVioApiImplementation.register(fenbevioRegisterBinding.etName.getText().toString().trim(), fenbevioRegisterBinding.etEmail.getText().toString().trim(), fenbevioRegisterBinding.etPassword.getText().toString().trim(), fenbevioRegisterBinding.etConfirmPassword.getText().toString().trim(), registerCallback);

        } else {
            AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), mContext.getResources().getString(R.string.please_check_your_internet_connection), mContext.getResources().getString(R.string.ok), null).show();
        }
    }


    /**
     * Sends the trimmed email and password. Success or failure is handled by loginCallback.
     */
    private void login() {
        if (isOnline(mContext)) {
            showProgress(mContext);
            fenbeVioApiImplementation.login(fenbevioLoginBinding.etEmail.getText().toString().trim(), fenbevioLoginBinding.etPassword.getText().toString().trim(), loginCallback);

        } else {
            AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), mContext.getResources().getString(R.string.please_check_your_internet_connection), mContext.getResources().getString(R.string.ok), null).show();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the view. The binding field for that page still points at the removed
        // binding until the page is instantiated again.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at three pages: login, register and forgot password.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, which also reassigns the
        // binding fields.
        return POSITION_NONE;
    }


    /**
     * Returns the first failing rule's message and focuses its field, or null when every rule
     * passes. For example, password "abc" fails the length rule, "abcd" passes the length rule but
     * fails validatePassword, and "Abcd1" passes.
     */
    private String validateLogin() {
        String msg = null;

        if (TextUtils.isEmpty(fenbevioLoginBinding.etEmail.getText().toString())) {
            msg = mContext.getResources().getString(R.string.please_enter_email_address);
            fenbevioLoginBinding.etEmail.requestFocus();
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(fenbevioLoginBinding.etEmail.getText().toString()).matches()) {
            msg = mContext.getResources().getString(R.string.please_enter_valid_email_address);
            fenbevioLoginBinding.etEmail.requestFocus();
        } else if (TextUtils.isEmpty(fenbevioLoginBinding.etPassword.getText().toString())) {
            msg = mContext.getResources().getString(R.string.please_enter_password);
            fenbevioLoginBinding.etPassword.requestFocus();
        } else if (fenbevioLoginBinding.etPassword.getText().toString().length() < 4) {
            msg = mContext.getResources().getString(R.string.please_enter_minimum_4_digit_for_password);
            fenbevioLoginBinding.etPassword.requestFocus();
        } else if (!validatePassword(fenbevioLoginBinding.etPassword.getText().toString())) {
            msg = mContext.getResources().getString(R.string.please_enter_1_uppercase_amp_1_number);
            fenbevioLoginBinding.etPassword.requestFocus();
        }


        return msg;
    }

    /**
     * Checks run in field order, and the first failure wins. The last check is the terms box,
     * which needs no focus change. For example, password "Abc1" with confirmation "Abc2" passes
     * every password rule and then fails the match check.
     */
    private String validateRegister() {
        String msg = null;
        if (TextUtils.isEmpty(fenbevioRegisterBinding.etName.getText().toString())) {
            msg = mContext.getResources().getString(R.string.please_enter_your_name);
            fenbevioRegisterBinding.etName.requestFocus();
        } else if (TextUtils.isEmpty(fenbevioRegisterBinding.etEmail.getText().toString())) {
            msg = mContext.getResources().getString(R.string.please_enter_email_address);
            fenbevioRegisterBinding.etEmail.requestFocus();
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(fenbevioRegisterBinding.etEmail.getText().toString()).matches()) {
            msg = mContext.getResources().getString(R.string.please_enter_valid_email_address);
            fenbevioRegisterBinding.etEmail.requestFocus();
        } else if (TextUtils.isEmpty(fenbevioRegisterBinding.etPassword.getText().toString())) {
            msg = mContext.getResources().getString(R.string.please_enter_password);
            fenbevioRegisterBinding.etPassword.requestFocus();
        } else if (fenbevioRegisterBinding.etPassword.getText().toString().length() < 4) {
            msg = mContext.getResources().getString(R.string.please_enter_minimum_4_digit_for_password);
            fenbevioRegisterBinding.etPassword.requestFocus();
        } else if (!validatePassword(fenbevioRegisterBinding.etPassword.getText().toString())) {
            msg = mContext.getResources().getString(R.string.please_enter_1_uppercase_amp_1_number);
            fenbevioRegisterBinding.etPassword.requestFocus();
        }   else if (TextUtils.isEmpty(fenbevioRegisterBinding.etConfirmPassword.getText().toString())) {
            msg = mContext.getResources().getString(R.string.please_confirm_your_password);
            fenbevioRegisterBinding.etConfirmPassword.requestFocus();
        } else if (!(fenbevioRegisterBinding.etConfirmPassword.getText().toString().equals(fenbevioRegisterBinding.etPassword.getText().toString().trim()))) {
            msg = mContext.getResources().getString(R.string.password_amp_confirmed_password_do_not_match);
            fenbevioRegisterBinding.etConfirmPassword.requestFocus();
        } else if (!(fenbevioRegisterBinding.cbkTOC.isChecked())) {
            msg = mContext.getResources().getString(R.string.please_accept_terms_amp_conditions);
        }
        return msg;
    }

    /**
     * Only checks that the email is present and matches Patterns.EMAIL_ADDRESS.
     */
    private String validateForgotPassword() {
        String msg = null;

        if (TextUtils.isEmpty(fenbevioForgotBinding.etEmail.getText().toString())) {
            msg = mContext.getResources().getString(R.string.please_enter_email_address);
            fenbevioForgotBinding.etEmail.requestFocus();
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(fenbevioForgotBinding.etEmail.getText().toString()).matches()) {
            msg = mContext.getResources().getString(R.string.please_enter_valid_email_address);
            fenbevioForgotBinding.etEmail.requestFocus();
        }
        return msg;
    }


    /**
     * Clears the register form and unticks the terms box. Page 1 must have been instantiated,
     * since this reads fenbevioRegisterBinding.
     */
    public void resetAllfieldsRegister() {
        fenbevioRegisterBinding.etName.setText("");
        fenbevioRegisterBinding.etPassword.setText("");
        fenbevioRegisterBinding.etEmail.setText("");
        fenbevioRegisterBinding.etConfirmPassword.setText("");
        fenbevioRegisterBinding.cbkTOC.setChecked(false);
    }

    /**
     * Needs page 0 to have been instantiated.
     */
    public void resetLogin() {
        fenbevioLoginBinding.etEmail.setText("");
        fenbevioLoginBinding.etPassword.setText("");
    }

    /**
     * Called after every successful forgot-password reply. It needs page 2 to have been
     * instantiated.
     */
    public void resetForgotPassword() {
        fenbevioForgotBinding.etEmail.setText("");
    }

    /**
     * Starts the Google account picker from the host activity. The result comes back to that
     * activity under request code FenbeVioLoginActivity.GOOGLE_SIGN_IN and is not handled in this
     * class.
     */
    private void getIdToken() {
        // Show an account picker to let the user choose a Google account from the device.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mContext.startActivityForResult(signInIntent, FenbeVioLoginActivity.GOOGLE_SIGN_IN);
    }

    /**
     * Google sign-in is started only when a network is connected.
     */
    public void googlePlusLogin() {

        if (isOnline(mContext)) {
            getIdToken();
        } else {
            AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), mContext.getResources().getString(R.string.please_check_your_internet_connection), mContext.getResources().getString(R.string.ok), null).show();
        }
    }

    //Facebook Setup
    CallbackManager callbackManager;

    /**
     * Clears any existing Facebook session, registers the result callback and then opens the
     * Facebook login with three read permissions. Results reach facebook_setup's callback only
     * through callbackManager.
     */
    public void facebookLogin() {
        if (isOnline(mContext)) {
            disconnectFromFacebook();
            facebook_setup();
            LoginManager.getInstance().logInWithReadPermissions(mContext, Arrays.asList("public_profile", "user_friends", "pages_messaging_phone_number"));

        } else {
            AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), mContext.getResources().getString(R.string.please_check_your_internet_connection), mContext.getResources().getString(R.string.ok), null).show();
        }
    }

    /**
     * Revokes the app's permissions with a Graph DELETE on /me/permissions, then logs out locally
     * when that request finishes, whatever its response. With no current token, nothing is done.
     */
    public void disconnectFromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/",
                null, HttpMethod.DELETE, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    /**
     * Registers a handler on the LoginManager singleton with this adapter's callbackManager.
     * Because facebookLogin calls this before each login, it runs on every Facebook attempt.
     */
    public void facebook_setup() {

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {

                        // A /me Graph request runs first. The server login is made from its
                        // completion using the Facebook access token.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            String accessToken = loginResult.getAccessToken().getToken();


                                            if (isOnline(mContext)) {
                                                showProgress(mContext);
                                                // A wrapper around loginCallback. Success is passed
                                                // to loginCallback's success path, so the stored
                                                // user and activity switch match other logins.
                                                // Failures do not go through loginCallback's custom
                                                // handling, so only code 3 gets special treatment
                                                // here.
                                                fenbeVioApiImplementation.loginWithFacebook(accessToken, new StandardCallback() {
                                                    @Override
                                                    public void onRetrivedCodeAndMessageSuccessfully(boolean isSuccessful, String errorCode, String message, JsonObject result) {
                                                        ((StandardCallback) loginCallback).onRetrivedCodeAndMessageSuccessfully(isSuccessful, errorCode, message, result);
                                                    }

                                                    @Override
                                                    public boolean customFailureHandling(String errorCode, final String message, JsonObject result) {
                                                        // Code "3" is consumed by a dialog with empty text
                                                        // and cancel and logout buttons, and returning true
                                                        // stops failed() from showing too.
                                                        if (errorCode.equals("3")) {
                                                            AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), "", mContext.getResources().getString(R.string.cancel), true, mContext.getResources().getString(R.string.logout), new AlertDailogView.OnCustPopUpDialogButoonClickListener() {
                                                                @Override
                                                                public void OnButtonClick(int dialogueId, int which, String msg) {

                                                                }
                                                            }, 6).show();
                                                            return true;
                                                        }
                                                        // Every other code falls through to the default
                                                        // false, which makes StandardCallback show the
                                                        // server message.
                                                        return super.customFailureHandling(errorCode, message, result);
                                                    }
                                                });

                                            } else {
                                                AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), mContext.getResources().getString(R.string.please_check_your_internet_connection), mContext.getResources().getString(R.string.ok), null).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });
                        // The fields parameter lists which profile attributes the /me request
                        // returns.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender,birthday");
                        request.setParameters(parameters);
                        request.executeAsync();


                    }

                    @Override
                    public void onCancel() {

                        // A cancelled Facebook login shows a short alert, and no server call is
                        // made.
                        AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), "Cancel Login", mContext.getResources().getString(R.string.ok), null).show();

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        // Facebook errors are logged and reported with a short alert.
                        AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), "Error Login", mContext.getResources().getString(R.string.ok), null).show();
                    }

                });

    }

    /**
     * On error code 0, shows the server message in a dialog and clears the register form. Failures
     * use StandardCallback's default alert.
     */
    Callback<String> registerCallback = new StandardCallback() {
        @Override
        public void onRetrivedCodeAndMessageSuccessfully(boolean isSuccessful, String errorCode, String message, JsonObject result) {

            AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), message, mContext.getResources().getString(R.string.ok), false, mContext.getResources().getString(R.string.cancel), null, -1).show();
            resetAllfieldsRegister();
        }

    };

    /**
     * On success, shows the trimmed server message and clears the email field. Other codes show
     * the plain failure alert.
     */
    Callback<String> forgotPasswordCallback = new StandardCallback() {
        @Override
        public void onRetrivedCodeAndMessageSuccessfully(boolean isSuccessful, String errorCode, String message, JsonObject result) {
            AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), message.trim(), mContext.getResources().getString(R.string.ok), false, mContext.getResources().getString(R.string.cancel), null, 9).show();
            resetForgotPassword();
        }
    };

    /**
     * Shared by email, Twitter and Facebook login. Success stores the user and swaps activities.
     * Error codes 2 and 3 open dialogs that can log the user out on the server.
     */
    Callback<String> loginCallback = new StandardCallback() {

        @Override
        public void onRetrivedCodeAndMessageSuccessfully(boolean isSuccessful, String errorCode, String message, JsonObject result) {

            // Expects "data" to be a non-empty array of user objects. Only the first one is kept.
            JsonArray array = result.getAsJsonArray("data");
            Gson gson = new Gson();
            List<User> users = gson.fromJson(array, new TypeToken<List<User>>() {
            }.getType());

            UserStore userStore = new UserStore();
            userStore.setUser(users.get(0));

            // finish() is called before startActivity, so the login activity closes and nextClass
            // opens.
            mContext.finish();
            mContext.startActivity(new Intent(mContext, nextClass));
        }

        // Returns false, and so gives the plain failure alert, unless "data" is a JSON array.
        // userId comes from data[0].user_id when present. Otherwise the logout calls fall back to
        // the user already saved in UserStore.
        @Override
        public boolean customFailureHandling(String errorCode, final String message, JsonObject result) {
            if (!result.has("data") || !result.get("data").isJsonArray()) {
                return false;
            }
            JsonArray array = result.getAsJsonArray("data");
            final String userId = array.get(0).getAsJsonObject().has("user_id") ? array.get(0).getAsJsonObject().get("user_id").getAsString() : null;
            // Code "2" shows the message with cancel and resend buttons. Only a which value of 2
            // sends a logout request, and its reply is ignored.
            if (errorCode.equals("2")) {
                AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), message.trim(), mContext.getResources().getString(R.string.cancel), true, mContext.getResources().getString(R.string.resend), new AlertDailogView.OnCustPopUpDialogButoonClickListener() {
                    @Override
                    public void OnButtonClick(int dialogueId, int which, String msg) {
                        if (which == 2) {
                            UserStore userStore = new UserStore();
                            fenbeVioApiImplementation.logout(userId != null ? userId : userStore.getUser().getUserId(), new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {

                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });
                        }
                    }
                }, 8).show();
                return true;
            } else if (errorCode.equals("3")) {

                AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), message.trim(), mContext.getResources().getString(R.string.cancel), true, mContext.getResources().getString(R.string.logout), new AlertDailogView.OnCustPopUpDialogButoonClickListener() {
                    @Override
                    public void OnButtonClick(int dialogueId, int which, String msg) {
                        if (which == 2) {
                            UserStore userStore = new UserStore();
                            fenbeVioApiImplementation.logout(userId != null ? userId : userStore.getUser().getUserId(), new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    if (response.isSuccessful()) {
                                        AlertDailogView.showAlert(mContext, "", mContext.getResources().getString(R.string.log_out_successful), mContext.getResources().getString(R.string.ok), null).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });
                        }
                    }
                }, 7).show();
                return true;
            }

            // Any other code gets the base behaviour of false, so the server message is shown by
            // failed().
            return super.customFailureHandling(errorCode, message, result);
        }
    };

    /**
     * Template for every JSON reply. Subclasses must supply the success step and may take over
     * chosen error codes through customFailureHandling.
     */
    abstract class StandardCallback implements Callback<String> {

        public abstract void onRetrivedCodeAndMessageSuccessfully(boolean isSuccessful, String errorCode, String message, JsonObject result);

        /**
         * Default failure display: a single-button alert with the trimmed message.
         */
        public void failed(String message) {
            AlertDailogView.showAlert(mContext, mContext.getResources().getString(android.R.string.dialog_alert_title), message.trim(), mContext.getResources().getString(R.string.ok), null).show();

        }

        /**
         * Hides the progress dialog and parses the body into a JsonObject. Success needs both an
         * HTTP success and error_code "0". A missing message becomes "Unknown error", and a
         * missing error_code becomes "-1", which always takes the failure path. For example,
         * {"error_code":"2","message":" Verify "} gives errorCode "2" and message "Verify".
         */
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            hideProgress();
            Gson gson = new Gson();
            // For a non-2xx reply, Retrofit's body() is null, and Gson returns null for null
            // input, which leads to the check below.
            JsonObject result = gson.fromJson(response.body(), JsonObject.class);
            // error responses have no body to parse
            if (result == null) {
                failed("Unknown error");
                return;
            }
            String message = result.has("message") ? result.get("message").getAsString().trim() : "Unknown error";
            String errorCode = result.has("error_code") ? result.get("error_code").getAsString().trim() : "-1";
            if (response.isSuccessful() && "0".equals(errorCode)) {
                onRetrivedCodeAndMessageSuccessfully(response.isSuccessful(), errorCode, message, result);
            } else {
                // A subclass returns true when it has shown its own UI. Otherwise the generic
                // alert is shown.
                if (!customFailureHandling(errorCode, message, result)) {
                    failed(message);
                }
            }
        }

        /**
         * The default handles nothing, so every failure reaches failed(message).
         */
        public boolean customFailureHandling(final String errorCode, final String message, JsonObject result) {
            return false;
        }

        /**
         * Network or conversion failures. The exception's localised message is shown when there is
         * one, and "Unknown error" otherwise.
         */
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            hideProgress();
            failed(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : "Unknown error");
        }
    }


    /**
     * Lookaheads require at least one digit and one uppercase A–Z letter, and .{4,} requires at
     * least four characters. Because matches() tests the whole string, "Pass1" passes, "pass1"
     * fails with no uppercase letter and "PASS" fails with no digit.
     */
    private static final String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[A-Z]).{4,})";

    /**
     * The pattern is compiled again on each call.
     */
    public static boolean validatePassword(String password) {
        return Pattern.compile(PASSWORD_PATTERN).matcher(password).matches();
    }

    /**
     * Exposed so the host activity can pass activity results to the button, which the Twitter SDK
     * needs before the callback set in the constructor fires.
     */
    public TwitterLoginButton getTwitterLoginButton() {
        return twitterLoginButton;
    }
}
