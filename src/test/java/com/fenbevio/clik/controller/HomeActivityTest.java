/*
 * Drives HomeActivity under Robolectric against the local server: it launches home from the splash
 * screen or builds it directly, clicks views and dialog buttons, and reads results from started
 * intents, shown texts, fragment tags and the shared preferences. Session is a single instance
 * kept between tests, so setUp clears its chatroom, update control and headset flag. Dialogs are
 * found by fragment tag; click and closes wrap that lookup and the wait for dismissal.
 */
package com.fenbevio.clik.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.R;
import com.fenbevio.clik.controller.chat.ChooseLanguageActivity;
import com.fenbevio.clik.controller.dialog.BluetoothErrorDialog;
import com.fenbevio.clik.controller.dialog.ChatSelectionDialog;
import com.fenbevio.clik.controller.dialog.ChatroomFullDialog;
import com.fenbevio.clik.controller.dialog.IDialogCreator;
import com.fenbevio.clik.controller.dialog.RateAppDialog;
import com.fenbevio.clik.controller.dialog.UnableToContactTranslationServerDialog;
import com.fenbevio.clik.controller.dialog.UnsupportedLanguageDialog;
import com.fenbevio.clik.controller.preferences.PreferencesActivity;
import com.fenbevio.clik.model.Chatroom;
import com.fenbevio.clik.model.RequiredUpdate;
import com.fenbevio.clik.model.Session;
import com.fenbevio.clik.mymanuplay.BTconnectActivity;
import com.fenbevio.clik.stubs.StandInServer;
import com.google.gson.Gson;
import com.melrotia.fenbevio.login.model.User;
import com.melrotia.fenbevio.login.persist.SharedPreferencesModel;
import com.melrotia.fenbevio.login.persist.UserStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home, its prompts and the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The store URI that both the update dialog and the rate dialog's rate button start.
     */
    private static final String STORE = "market://details?id=com.fenbevio.clik";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Session.Companion.getInstance().setCurrentChatroom(null);
        Session.Companion.getInstance().setServerUpdateControl(new RequiredUpdate());
        Session.Companion.getInstance().setUsingHeadset(false);
    }

    @After
    public void tearDown() throws Exception {
        // Session outlives each test, so its update control is reset after the test as well as
        // before.
        Session.Companion.getInstance().setServerUpdateControl(new RequiredUpdate());
        server.close();
    }

    private Activity launch() throws Exception {
        // Starting from the splash screen follows the app's launch path; the wait lasts until the
        // splash starts its next activity, which is then built.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Host.until(() -> shadowOf(splash).peekNextStartedActivity() != null));
        return Host.next(splash);
    }

    /**
     * Fails with a NullPointerException when no fragment has the tag or its dialog is not created,
     * so a missing dialog fails the test.
     */
    private static void click(Activity activity, String tag, int button) {
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(button).performClick();
    }

    /**
     * Dismissal can finish after the click returns, so this waits on the looper until the tag is
     * gone and gives false once the time limit passes.
     */
    private static boolean closes(Activity activity, String tag) throws Exception {
        return Host.until(() -> activity.getFragmentManager().findFragmentByTag(tag) == null);
    }

    @Test
    public void homeOffersItsActions() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        assertTrue(Host.texts(home).containsAll(Arrays.asList("Air translate", "Solo", "About Clik")));
        // With the default server, neither the update prompt nor the rate prompt appears.
        assertNull(home.getFragmentManager().findFragmentByTag("update_app"));
        assertNull(home.getFragmentManager().findFragmentByTag("chat_selection"));

        home.findViewById(R.id.clik_connect).performClick();
        assertEquals("https://product-vendor.example/about/", shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.solo_chat).performClick();
        Intent headset = shadowOf(home).getNextStartedActivity();
        assertEquals(BTconnectActivity.class.getName(), headset.getComponent().getClassName());
        // Answering the headset request as BTconnectActivity would, with isUsingHeadset true,
        // leads on to the language chooser and sets the Session flag.
        shadowOf(home).receiveResult(headset, Activity.RESULT_OK, new Intent().putExtra("isUsingHeadset", true));
        assertTrue(Host.until(() -> shadowOf(home).peekNextStartedActivity() != null));
        assertTrue(Host.next(home) instanceof ChooseLanguageActivity);
        assertTrue(Session.Companion.getInstance().isUsingHeadset());
    }

    @Test
    public void aRecreatedHomeKeepsTheChosenFlow() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().findViewById(R.id.solo_chat).performClick();
        Intent headset = shadowOf(controller.get()).getNextStartedActivity();
        // The result is delivered to the recreated instance, so the chosen solo flow must survive
        // recreation; an empty result still leads to the chooser.
        Activity home = controller.recreate().get();
        shadowOf(home).receiveResult(headset, Activity.RESULT_OK, new Intent());
        assertTrue(Host.until(() -> shadowOf(home).peekNextStartedActivity() != null));
        assertTrue(Host.next(home) instanceof ChooseLanguageActivity);

        // With a current chatroom, a fresh home starts BTconnectActivity by itself, but a
        // recreated one does not start it again.
        Session.Companion.getInstance().setCurrentChatroom(new Chatroom("ABC"));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(BTconnectActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(controller.recreate().get()).getNextStartedActivity());
    }

    @Test
    public void toolbarSettingsOpensPreferences() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // At home the toolbar shows logo, avatar and settings and hides share and title, while
        // preferences shows its title and hides settings.
        for (int id : new int[] {R.id.logo, R.id.avatar, R.id.settings}) assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.share).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.title).getVisibility());

        home.findViewById(R.id.settings).performClick();
        Activity preferences = Host.next(home);
        assertTrue(preferences instanceof PreferencesActivity);
        assertEquals("Preferences", ((TextView) preferences.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, preferences.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, preferences.findViewById(R.id.settings).getVisibility());
    }

    @Test
    public void showsStoredNameAndEmailOnlyWithoutSocialIds() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView name = home.get().findViewById(R.id.username);
        TextView email = home.get().findViewById(R.id.user_email);
        assertEquals(View.INVISIBLE, name.getVisibility());
        assertEquals(View.INVISIBLE, email.getVisibility());

        // Gson leaves the social ids null here, so both name and email are shown; pausing and
        // resuming makes home read the store again.
        new UserStore().setUser(new Gson().fromJson("{\"name\":\"Ann\",\"email\":\"ann@example.com\"}", User.class));
        home.pause().resume();
        assertEquals("Ann", name.getText().toString());
        assertEquals("ann@example.com", email.getText().toString());
        assertEquals(View.VISIBLE, email.getVisibility());

        // A googleplus_id alone is enough to hide the e-mail line, while the name is still
        // updated.
        new UserStore().setUser(new Gson().fromJson("{\"name\":\"Bo\",\"email\":\"bo@example.com\",\"googleplus_id\":\"7\"}", User.class));
        home.pause().resume();
        assertEquals("Bo", name.getText().toString());
        assertEquals(View.GONE, email.getVisibility());
    }

    @Test
    public void updateDialogAbove14OpensTheStore() throws Exception {
        server.setUpdate(15, "Update now");
        Activity home = launch();
        // The dialog's text is found through Host.texts, which walks dialog windows as well as the
        // activity.
        assertTrue(Host.texts(home).contains("A new version of Clik is available. Please update to continue."));
        click(home, "update_app", R.id.ok);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(closes(home, "update_app"));
    }

    private Activity homeWith(int conversations, boolean later) {
        // commit writes synchronously, so the values are stored before the activity built next
        // reads them.
        SharedPreferencesModel.SHARED_PREFERENCES.edit().putInt("number_of_convos_count", conversations)
                .putBoolean("is_rate_app_later_clicked", later).commit();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void rateDialogAtTwoOrFourAfterLater() throws Exception {
        SharedPreferences preferences = SharedPreferencesModel.SHARED_PREFERENCES;
        // The rate prompt, shown under the chat_selection tag, appears at 2 conversations only
        // while later was not chosen and at 4 only after it was; these two builds cover the other
        // pairings.
        assertNull(homeWith(2, true).getFragmentManager().findFragmentByTag("chat_selection"));
        assertNull(homeWith(4, false).getFragmentManager().findFragmentByTag("chat_selection"));

        Activity home = homeWith(2, false);
        assertTrue(Host.texts(home).contains("Maybe later"));
        click(home, "chat_selection", R.id.later);
        assertTrue(closes(home, "chat_selection"));
        // The defaults, -1 here and true further down, differ from the expected values, so a
        // missing key fails the check.
        assertEquals(0, preferences.getInt("number_of_convos_count", -1));
        assertTrue(preferences.getBoolean("is_rate_app_later_clicked", false));
        assertNull(shadowOf(home).getNextStartedActivity());

        home = homeWith(4, true);
        click(home, "chat_selection", R.id.rate_now);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(0, preferences.getInt("number_of_convos_count", -1));
        assertFalse(preferences.getBoolean("is_rate_app_later_clicked", true));
        assertTrue(closes(home, "chat_selection"));
    }

    @Test
    public void newIntentExtrasOpenTheirDialogs() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        // Each extra reaches the running home as a new intent; idling lets the dialog appear
        // before its text is read.
        controller.newIntent(new Intent().putExtra(HomeActivity.getCHATROOM_FULL_KEY(), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.texts(home).contains("This conversation is full. Nobody else can join it."));
        // Only the dialog named by the extra appears, and the second extra likewise leaves
        // chatroom_full closed.
        assertNull(home.getFragmentManager().findFragmentByTag("unable_to_contact_translation_server"));
        click(home, "chatroom_full", R.id.close);
        assertTrue(closes(home, "chatroom_full"));

        controller.newIntent(new Intent().putExtra(HomeActivity.getGOOGLE_NOT_CONNECTED(), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getFragmentManager().findFragmentByTag("chatroom_full"));
        click(home, "unable_to_contact_translation_server", R.id.ok);
        assertTrue(closes(home, "unable_to_contact_translation_server"));
    }

    @Test
    public void dialogsTellTheirListenerOfFinishingAndClosing() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        IDialogCreator.OnFinishedListener listener = new IDialogCreator.OnFinishedListener() {
            @Override public void onFinishing(String tag) { events.add("finishing " + tag); }
            @Override public void onClosed(String tag) { events.add("closed " + tag); }
        };
        // Each row holds a dialog with the listener set, the tag it shows under and the button
        // that dismisses it. RateAppDialog shares the chat_selection tag, which is why each row
        // must close before the next starts.
        Object[][] dialogs = {{new ChatSelectionDialog().onFinished(listener), "chat_selection", R.id.close},
                {new UnableToContactTranslationServerDialog().onFinished(listener), "unable_to_contact_translation_server", R.id.ok},
                {new BluetoothErrorDialog().onFinished(listener), "bluetoot_error", R.id.ok},
                {new UnsupportedLanguageDialog().onFinished(listener), "unsupported_language", R.id.ok},
                {new ChatroomFullDialog().onFinished(listener), "chatroom_full", R.id.close},
                {new RateAppDialog().onFinished(listener), "chat_selection", R.id.later}};
        for (Object[] dialog : dialogs) {
            // Cleared for each row, so each check sees only that dialog's events.
            events.clear();
            ((IDialogCreator<?>) dialog[0]).start(home);
            // Idling lets the dialog that start showed be created before its button is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            click(home, (String) dialog[1], (Integer) dialog[2]);
            assertTrue(closes(home, (String) dialog[1]));
            // finishing must come before closed, each carrying the dialog's tag.
            assertEquals(Arrays.asList("finishing " + dialog[1], "closed " + dialog[1]), events);
        }
    }
}
