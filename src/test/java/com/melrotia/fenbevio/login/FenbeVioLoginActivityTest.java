package com.melrotia.fenbevio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.controller.HomeActivity;
import com.fenbevio.clik.model.Session;
import com.fenbevio.clik.stubs.StandInServer;
import com.google.android.gms.auth.api.Auth;
import com.melrotia.fenbevio.login.databinding.FenbevioForgotBinding;
import com.melrotia.fenbevio.login.databinding.FenbevioLoginBinding;
import com.melrotia.fenbevio.login.databinding.FenbevioRegisterBinding;
import com.melrotia.fenbevio.login.persist.UserStore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login screen against the account server. */
@RunWith(RobolectricTestRunner.class)
public class FenbeVioLoginActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Session.Companion.getInstance().setCurrentChatroom(null);
    }

    @After
    public void tearDown() throws Exception {
        // Clears every static social account the last test may have set, so the next test starts
        // with none.
        LoginManager.setAccount(null);
        AccessToken.setCurrentAccessToken(null);
        TwitterLoginButton.setAccount(null);
        Auth.GoogleSignInApi.setAccount(null);
        server.close();
    }

    private static FenbeVioLoginActivity open(Activity from) throws Exception {
        // Host.next takes the activity the caller just started; waiting for the register page to
        // be bound means the pager has built its pages.
        FenbeVioLoginActivity login = (FenbeVioLoginActivity) Host.next(from);
        assertTrue(Host.until(() -> page(login, FenbevioRegisterBinding.class) != null));
        return login;
    }

    private static FenbeVioLoginActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens login straight from a bare activity, with home as the screen named for after
        // sign-in, which signedIn checks.
        FenbeVioLoginActivity.start(from, HomeActivity.class, 2, false);
        return open(from);
    }

    /**
     * Returns the binding of the first pager child whose tag has the given type, or null; only
     * pages the pager currently holds as children are found.
     */
    private static <T> T page(Activity login, Class<T> type) {
        ViewGroup pager = login.findViewById(R.id.overlap_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i).getTag())) {
                return type.cast(pager.getChildAt(i).getTag());
            }
        }
        return null;
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when there is no dialog; String.valueOf turns a dialog without a message into
        // the string "null".
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void awaitAlert(String message) throws InterruptedException {
        // Used for replies from the server, which arrive after the click returns.
        assertTrue(Host.until(() -> message.equals(alert())));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void logIn(Activity login, String email, String password) {
        FenbevioLoginBinding page = page(login, FenbevioLoginBinding.class);
        page.etEmail.setText(email);
        page.etPassword.setText(password);
        page.tvlogin.performClick();
    }

    private static void register(Activity login, String password, String confirm, boolean terms) {
        FenbevioRegisterBinding page = page(login, FenbevioRegisterBinding.class);
        page.etName.setText("Cy");
        page.etEmail.setText("cy@example.com");
        page.etPassword.setText(password);
        page.etConfirmPassword.setText(confirm);
        page.cbkTOC.setChecked(terms);
        page.tvSignup.performClick();
    }

    private static void signedIn(Activity login, String name) throws InterruptedException {
        assertTrue(Host.until(login::isFinishing));
        assertEquals(name, new UserStore().getUser().getUserName());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void airTranslateWithoutUserOpensLoginAndEmailLoginSignsIn() throws Exception {
        String id = server.addUser("Ann", "ann@example.com", "Secret1");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.fenbevio.clik.R.id.air_chat).performClick();
        FenbeVioLoginActivity login = open(home);

        // Local checks alert at once without waiting: first an empty address, then an incomplete
        // one. Passwords lacking an uppercase letter and passwords lacking a digit share one
        // message.
        logIn(login, "", "Secret1");
        assertEquals(text(R.string.please_enter_email_address), alert());
        logIn(login, "ann@example", "Secret1");
        assertEquals(text(R.string.please_enter_valid_email_address), alert());
        logIn(login, "ann@example.com", "secret1");
        assertEquals(text(R.string.please_enter_1_uppercase_amp_1_number), alert());
        logIn(login, "ann@example.com", "Secret");
        assertEquals(text(R.string.please_enter_1_uppercase_amp_1_number), alert());
        // None of the rejected attempts stored a user.
        assertNull(new UserStore().getUser());

        // A well-formed but wrong password reaches the server, and the test awaits the server's
        // message.
        logIn(login, "ann@example.com", "Secret2");
        awaitAlert("Wrong e-mail address or password");
        logIn(login, "ann@example.com", "Secret1");
        signedIn(login, "Ann");
        assertEquals(id, new UserStore().getUser().getUserId());
    }

    @Test
    public void registerChecksTheFormAndClearsItOnSuccess() throws Exception {
        FenbeVioLoginActivity login = open();
        // A mismatched confirmation, and then unchecked terms, are each refused at once.
        register(login, "Secret1", "Secret2", true);
        assertEquals(text(R.string.password_amp_confirmed_password_do_not_match), alert());
        register(login, "Secret1", "Secret1", false);
        assertEquals(text(R.string.please_accept_terms_amp_conditions), alert());

        register(login, "Secret1", "Secret1", true);
        awaitAlert("You are registered and can log in now");
        FenbevioRegisterBinding page = page(login, FenbevioRegisterBinding.class);
        // Joining the four fields gives the empty string only when every one of them is empty.
        assertEquals("", page.etName.getText().toString() + page.etEmail.getText() + page.etPassword.getText() + page.etConfirmPassword.getText());
        assertFalse(page.cbkTOC.isChecked());
        logIn(login, "cy@example.com", "Secret1");
        signedIn(login, "Cy");
    }

    @Test
    public void forgotPasswordAsksTheServer() throws Exception {
        server.addUser("Ann", "ann@example.com", "Secret1");
        FenbeVioLoginActivity login = open();
        // The forgot link switches the pager to the forgot page, which is awaited before use.
        page(login, FenbevioLoginBinding.class).tvForgotPasswordLogin.performClick();
        assertTrue(Host.until(() -> page(login, FenbevioForgotBinding.class) != null));
        FenbevioForgotBinding page = page(login, FenbevioForgotBinding.class);

        page.etEmail.setText("bob@example.com");
        page.tvForgotPassword.performClick();
        // An address with no account gets the server's refusal; a known address gets the
        // confirmation, and the field is cleared.
        awaitAlert("No account uses this e-mail address");
        page.etEmail.setText("ann@example.com");
        page.tvForgotPassword.performClick();
        awaitAlert("Instructions to reset your password have been sent to ann@example.com");
        assertEquals("", page.etEmail.getText().toString());
    }

    @Test
    public void termsDialogShowsPageFour() throws Exception {
        FenbeVioLoginActivity login = open();
        page(login, FenbevioRegisterBinding.class).tvTOC.performClick();
        // Polls for the title, since the dialog may appear after the click; the dialog's view is a
        // WebView whose loaded HTML holds the terms heading.
        assertTrue(Host.until(() -> "Terms & Conditions".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
        WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<h2>Terms and conditions</h2>"));
    }

    @Test
    public void unverifiedOrSignedInElsewhereOffersResendOrLogout() throws Exception {
        // With verification switched on, a new registration cannot log in until it is verified.
        server.setVerifyRegistrations(true);
        FenbeVioLoginActivity login = open();
        register(login, "Secret1", "Secret1", true);
        awaitAlert("You are registered. Please verify your e-mail address to log in");
        logIn(login, "cy@example.com", "Secret1");
        awaitAlert("Please verify your e-mail address first");
        // The verification dialog offers cancel and resend.
        assertButtons(text(R.string.resend));

        server.addUser("Dan", "dan@example.com", "Secret1");
        logIn(login, "dan@example.com", "Secret1");
        signedIn(login, "Dan");
        // A second login screen for an account already signed in meets the server's
        // signed-in-elsewhere reply.
        FenbeVioLoginActivity again = open();
        logIn(again, "dan@example.com", "Secret1");
        awaitAlert("You are already logged in on another device");
        assertButtons(text(R.string.logout));
        // The positive button logs the other session out, after which the same login succeeds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitAlert(text(R.string.log_out_successful));
        logIn(again, "dan@example.com", "Secret1");
        signedIn(again, "Dan");
    }

    /**
     * Checks that the latest dialog's negative button reads cancel and its positive button reads
     * the given offer.
     */
    private static void assertButtons(String offer) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(offer, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void socialSignInsReachTheServer() throws Exception {
        FenbeVioLoginActivity login = open();
        page(login, FenbevioLoginBinding.class).imgFacebook.performClick();
        // With no account set, the Facebook sign-in answers with a cancel alert.
        assertEquals("Cancel Login", alert());
        LoginManager.setAccount("fb-1");
        page(login, FenbevioLoginBinding.class).imgFacebook.performClick();
        signedIn(login, "Facebook user");

        login = open();
        // Twitter sign-in with a session set signs in under the session's name.
        TwitterLoginButton.setAccount(new TwitterSession(7, "Tom"));
        page(login, FenbevioLoginBinding.class).imgTwitter.performClick();
        signedIn(login, "Tom");

        login = open();
        Auth.GoogleSignInApi.setAccount("g-1");
        page(login, FenbevioLoginBinding.class).imgGooglePlus.performClick();
        // Google sign-in goes through an activity for result, and the test returns that activity's
        // own request intent as the OK data.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, signIn);
        signedIn(login, "Google user");
    }
}
