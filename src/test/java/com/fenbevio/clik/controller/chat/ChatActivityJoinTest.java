/*
 * Exercises ChatActivity started to join another host's room: by scanning a code into the QR
 * scanner fragment, and by an invite already placed in Session. It also covers the cases where the
 * camera is not yet granted or the room is full. The other host is played by a direct HTTP call to
 * start.php on the URL in clik.chat_url, after which server.lastRoom() gives that room's code.
 * Each test starts from Host.server() and Chats.setUp(), and tearDown stops the activity before
 * closing the server.
 */
package com.fenbevio.clik.controller.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.controller.HomeActivity;
import com.fenbevio.clik.controller.qr.QRCodeScannerFragment;
import com.fenbevio.clik.model.Chatroom;
import com.fenbevio.clik.model.Session;
import com.fenbevio.clik.stubs.StandInServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Joining a conversation by the host's code and by an invite link. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityJoinTest {
    private StandInServer server;
    private ActivityController<ChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Chats.setUp();
    }

    @After
    public void tearDown() throws Exception {
        Chats.stop(controller);
        server.close();
    }

    /** Another phone hosts a French room; returns its code. */
    private String otherHost(boolean legacy) throws Exception {
        // The user id is empty and the legacy flag is sent as "true" or "false". The response is
        // only closed, since the room code is read back from the server instead.
        String start = System.getProperty("clik.chat_url") + "chatroom/start.php?language=fr-FR&fenbevio_user_id=&name=Paul&legacy=" + legacy;
        new OkHttpClient().newCall(new Request.Builder().url(start).build()).execute().close();
        return server.lastRoom();
    }

    private ChatActivity join() {
        controller = Chats.start(from -> ChatActivity.Companion.startAsJoin(from, Chats.language("en-US")));
        return controller.get();
    }

    private static void scan(ChatActivity chat, String code) {
        QRCodeScannerFragment scanner = (QRCodeScannerFragment) chat.getFragmentManager().findFragmentByTag(chat.getQR_TAG());
        // Hands a decoded QR result to the scanner directly, as the camera would.
        scanner.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Test
    public void scannedCodeJoinsThatRoomAndALegacyRoomShowsTheServersText() throws Exception {
        String room = otherHost(true);
        ChatActivity chat = join();
        scan(chat, room);
        // Scanning the same code twice must not add the guest twice; the room still ends up with
        // two participants.
        scan(chat, room);
        assertTrue(Host.until(() -> chat.getFragmentManager().findFragmentByTag(chat.getQR_TAG()) == null));
        assertEquals(2, server.participants(room).size());
        // Index 1 is the joining guest, who joins with the en-US language given to startAsJoin.
        assertEquals("en-US", server.participants(room).get(1).getLanguage());

        // In a legacy room the guest shows the server's translated text as it is.
        server.post(room, server.participants(room).get(0).getId(), "Bonjour", "Hello from the server");
        assertTrue(Host.until(() -> Host.texts(chat).contains("Hello from the server")));
    }

    @Test
    public void withoutTheCameraTheScannerWaitsForTheGrant() throws Exception {
        // The camera is denied before launch, so the activity asks for permissions instead of
        // opening the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.Companion.startAsJoin(from, Chats.language("en-US"));
        controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        ChatActivity chat = controller.get();
        // Android answers the camera request made while the first is open with empty arrays.
        chat.onRequestPermissionsResult(2, new String[0], new int[0]);
        // Idling the main looper runs any fragment work the result posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chat.getFragmentManager().findFragmentByTag(chat.getQR_TAG()));

        String[] both = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        // Request code 1 granting both audio and camera opens the scanner.
        chat.onRequestPermissionsResult(1, both, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(chat.getFragmentManager().findFragmentByTag(chat.getQR_TAG()));
    }

    @Test
    public void aFullRoomSendsTheGuestHomeWithTheNotice() throws Exception {
        // With a capacity of 1 the room is full once its host is in, so the scan is refused.
        server.setRoomCapacity(1);
        String room = otherHost(false);
        // A Home is set up first so that it sits below the chat, as it would on a device.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ChatActivity chat = join();
        scan(chat, room);
        assertTrue(Host.until(chat::isFinishing));
        Intent back = shadowOf(chat).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // CLEAR_TOP hands the intent to the Home below only under these launch modes; else a new Home.
        int mode = home.get().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode;
        if (mode == ActivityInfo.LAUNCH_SINGLE_TOP || mode == ActivityInfo.LAUNCH_SINGLE_TASK) home.newIntent(back);
        else home = Robolectric.buildActivity(HomeActivity.class, back).setup();
        HomeActivity shown = home.get();
        // The notice is a fragment tagged chatroom_full on whichever Home received the intent, and
        // it may be added later, hence the wait.
        assertTrue(Host.until(() -> shown.getFragmentManager().findFragmentByTag("chatroom_full") != null));
    }

    @Test
    public void anInviteLinkJoinsItsRoomWithoutScanning() throws Exception {
        String room = otherHost(false);
        // As SplashActivity leaves the session for a link ending "?code=<room>".
        Session.Companion.getInstance().setCurrentChatroom(new Chatroom(room));
        // Together with the room, the invite flag lets the join go ahead without a scan; the room
        // reaching two participants shows the guest is in.
        Session.Companion.getInstance().setFromInvite(true);
        ChatActivity chat = join();
        assertTrue(Host.until(() -> server.participants(room).size() == 2));
        assertEquals(room, chat.getChatroomId());
    }
}
