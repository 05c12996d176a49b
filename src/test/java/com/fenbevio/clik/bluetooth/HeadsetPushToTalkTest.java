/*
 * Sets up a bonded, enabled headset on the shadow Bluetooth adapter, opens a one-device chat, and
 * feeds button events into the shared GaiaLink as incoming packets. The chat's reaction is read
 * from GaiaLink's sent commands and notifications and from the enabled state of the second
 * push-to-talk button. GaiaLink and Session are single instances, so setUp and tearDown reset them
 * around each test.
 */
package com.fenbevio.clik.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.R;
import com.fenbevio.clik.controller.chat.ChatActivity;
import com.fenbevio.clik.model.Language;
import com.fenbevio.clik.model.Session;
import com.fenbevio.clik.stubs.StandInServer;
import com.zenrovan.gaia.library.Gaia;
import com.zenrovan.gaia.library.GaiaLink;
import com.zenrovan.gaia.library.GaiaPacket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The headset button drives push-to-talk in a chat. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetPushToTalkTest {
    private final GaiaLink gaia = GaiaLink.getInstance();
    private StandInServer server;
    private ActivityController<ChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A bonded device, an enabled adapter and a connected headset profile together make the
        // state in which the first test expects the chat to connect.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice clik = ShadowBluetoothDevice.newInstance("00:00:00:00:00:01");
        shadowOf(clik).setName("CLIK One");
        shadowOf(clik).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(clik));
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        gaia.sentCommands.clear();
    }

    @After
    public void tearDown() throws Exception {
        // controller stays null when soloChat failed before building the chat.
        if (controller != null) controller.pause().stop().destroy();
        gaia.disconnect();
        gaia.setReceiveHandler(null);
        Session.Companion.getInstance().setUsingHeadset(false);
        server.close();
    }

    /** A solo chat, started as ChooseLanguageActivity starts it. */
    private ChatActivity soloChat(boolean usingHeadset) throws Exception {
        Session.Companion.getInstance().setUsingHeadset(usingHeadset);
        // A plain activity serves only as the sender: startAsOneDevice starts the chat from it,
        // and the recorded intent is then built into a real ChatActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        List<Language> languages = Language.Companion.getLanguages();
        ChatActivity.Companion.startAsOneDevice(from, languages.get(3), languages.get(0));
        Intent intent = shadowOf(from).getNextStartedActivity();
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // Runs the work the chat posted while starting, so the assertions see its connection and
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void button(int... payload) throws Exception {
        byte[] bytes = new byte[payload.length];
        // Values are given as ints and narrowed, so 0xca (202) becomes the byte -54 while 0x70
        // (112) stays 112.
        for (int i = 0; i < payload.length; i++) bytes[i] = (byte) payload[i];
        gaia.receive(new GaiaPacket(16387, Gaia.EventId.USER_ACTION, bytes));
        // Half a second of looper time lets delayed handling of the event finish before the next
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void headsetButtonTalksInASoloChatAndLosingTheLinkClosesIt() throws Exception {
        ChatActivity chat = soloChat(true);
        assertTrue(gaia.isConnected());
        // Commands are recorded as list strings, so these checks match exact text.
        assertTrue(gaia.sentCommands.contains("[10, 768]"));
        assertTrue(gaia.notifications.contains(Gaia.EventId.USER_ACTION));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.lang_1_with_clik_earbud).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.lang_1_img).getVisibility());

        View other = chat.findViewById(R.id.ptt_lang_2);
        // A payload ending in 0x70 disables the other language's button, and one ending in 0xca or
        // 0xc9 enables it again; the two pairs check both endings.
        button(0x00, 0x09, 0x40, 0x70);
        assertFalse(other.isEnabled());
        assertTrue(gaia.sentCommands.contains("[10, 521, 3]"));
        button(0x00, 0x09, 0x40, 0xca);
        assertTrue(other.isEnabled());
        button(0x00, 0x09, 0x40, 0x70);
        assertFalse(other.isEnabled());
        button(0x00, 0x09, 0x40, 0xc9);
        assertTrue(other.isEnabled());

        gaia.disconnect();
        // Finishing can come after disconnect returns, so the check waits on the looper rather
        // than asserting at once.
        assertTrue(Host.until(chat::isFinishing));
    }

    @Test
    public void withoutTheHeadsetChosenTheChatLeavesGaiaAlone() throws Exception {
        ChatActivity chat = soloChat(false);
        // With the headset not chosen, the chat neither connects gaia nor swaps out the first
        // language's image.
        assertFalse(gaia.isConnected());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.lang_1_img).getVisibility());
    }
}
