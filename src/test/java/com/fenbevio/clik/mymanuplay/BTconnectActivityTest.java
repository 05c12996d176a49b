/*
 * Drives the headset connect screen over Robolectric's Bluetooth shadows, with the default adapter
 * enabled and one bonded device. The tests play the system's part by sending discovery and bond
 * broadcasts. scan presses the connect control and replays a discovery, row and status read the
 * device list, and isUsingHeadset reads the result the screen finishes with. The GaiaLink
 * singleton and the session's headset flag outlive a test, so tearDown disconnects and clears
 * them.
 */
package com.fenbevio.clik.mymanuplay;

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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.fenbevio.clik.Host;
import com.fenbevio.clik.R;
import com.fenbevio.clik.controller.HomeActivity;
import com.fenbevio.clik.controller.chat.ChooseLanguageActivity;
import com.fenbevio.clik.model.Session;
import com.zenrovan.gaia.library.GaiaLink;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The headset connect screen. */
@RunWith(RobolectricTestRunner.class)
public class BTconnectActivityTest {
    /**
     * Robolectric's shadowed default adapter; setUp sets its enabled state and its bonded set.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * A bonded device, rebuilt for each test because JUnit makes a new instance per test; one test
     * unbonds it.
     */
    private final BluetoothDevice clik = device("00:00:00:00:00:01", "CLIK One", BluetoothDevice.BOND_BONDED);

    @Before
    public void setUp() {
        // BLUETOOTH is granted at install, the location at run time
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(clik)));
    }

    @After
    public void tearDown() {
        // Leaves the next test an unlinked GaiaLink that reports to no handler.
        GaiaLink.getInstance().disconnect();
        GaiaLink.getInstance().setReceiveHandler(null);
        Session.Companion.getInstance().setUsingHeadset(false);
    }

    /**
     * Builds a shadow device with the given address, name and bond state; setCreatedBond(true)
     * makes createBond on it return true, so pairing attempts start.
     */
    private static BluetoothDevice device(String address, String name, int bond) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bond);
        shadowOf(device).setCreatedBond(true);
        return device;
    }

    /** The host's discovery: started, the devices found, finished. */
    private void scan(Activity screen, BluetoothDevice... found) throws Exception {
        // Pressing connect must start discovery on the adapter; the broadcasts that follow are the
        // ones the system would send.
        screen.findViewById(R.id.txtConnect).performClick();
        assertTrue(adapter.isDiscovering());
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        // Broadcasts each argument once, duplicates included.
        for (BluetoothDevice device : found) {
            broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        // Cancelling first makes isDiscovering false by the time the finished broadcast arrives.
        adapter.cancelDiscovery();
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    private void broadcast(Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Calls Host.until on a condition that is true at once, after every broadcast and tap, so
        // queued main-thread work can run before the next check.
        Host.until(() -> true);
    }

    /** The host's broadcast that a device's pairing ended in the given bond state. */
    private void bondLeftBonding(BluetoothDevice device, int state) throws Exception {
        // A previous state of BONDING marks a pairing that has ended; the new state says whether
        // it succeeded.
        broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
    }

    private static View row(Activity screen, String name) throws Exception {
        RecyclerView list = screen.findViewById(R.id.deviceListview);
        View[] row = new View[1];
        // Polls for a row whose name matches, searching only attached children. If several match,
        // the last one wins; if none appears, null comes back.
        Host.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static String status(Activity screen, String name) throws Exception {
        // txtPair shows the row's pair, unpair or pairing label.
        return ((TextView) row(screen, name).findViewById(R.id.txtPair)).getText().toString();
    }

    private static boolean isUsingHeadset(Activity screen) {
        // Both asserts run before the extra is read, so the screen must already have finished with
        // RESULT_OK; a missing extra counts as false.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getBooleanExtra("isUsingHeadset", false);
    }

    @Test
    public void soloFromHomeConnectsTheHeadsetThroughGaiaThenChoosesLanguages() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.solo_chat).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(BTconnectActivity.class, request).setup().get();
        // The headset profile reports connected before the device is tapped.
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);

        scan(screen, clik);
        // The connect control is visible on the bonded device's row.
        View connect = row(screen, "CLIK One").findViewById(R.id.txtConnectAdapter);
        assertEquals(View.VISIBLE, connect.getVisibility());
        connect.performClick();
        Host.until(screen::isFinishing);
        assertTrue(GaiaLink.getInstance().isConnected());
        assertTrue(isUsingHeadset(screen));

        // Hands the screen's result back to home as the answer to home's own request, as the
        // system would on return.
        shadowOf(home).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(Session.Companion.getInstance().isUsingHeadset());
        assertTrue(Host.until(() -> shadowOf(home).peekNextStartedActivity() != null));
        // After the headset answer, home goes on to the language screen.
        assertEquals(ChooseLanguageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discoveryListsFoundAndBondedDevicesOrSaysNoneWasFound() throws Exception {
        // With no bonded devices and an empty scan, the screen says nothing was found and connect
        // turns into retry.
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        Activity screen = Robolectric.buildActivity(BTconnectActivity.class).setup().get();
        scan(screen);
        assertTrue(Host.texts(screen).contains(screen.getString(R.string.bt_no_device_found)));
        assertEquals(screen.getString(R.string.retry), ((TextView) screen.findViewById(R.id.txtConnect)).getText().toString());

        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(clik)));
        BluetoothDevice speaker = device("00:00:00:00:00:02", "Speaker", BluetoothDevice.BOND_NONE);
        // Three found events, the speaker twice and the bonded device once, give two rows:
        // duplicates merge, and the bonded device is not listed twice.
        scan(screen, speaker, speaker, clik);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.deviceListview)).getAdapter().getItemCount());
        // Bonded devices offer unpair, and unbonded ones offer pair.
        assertEquals(screen.getString(R.string.unpair), status(screen, "CLIK One"));
        assertEquals(screen.getString(R.string.pair), status(screen, "Speaker"));
        assertFalse(Host.texts(screen).contains(screen.getString(R.string.bt_no_device_found)));

        // Bluetooth switched off during the scan: the adapter gives no bonded set
        shadowOf(adapter).setBondedDevices(null);
        // A null bonded set still lists what was found. It gives one row, so each scan replaces
        // the list rather than adding to it.
        scan(screen, speaker);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.deviceListview)).getAdapter().getItemCount());
    }

    @Test
    public void tappingARowPairsOrUnpairsACancelledPairingSaysPairAndANewBondConnectsGaia() throws Exception {
        Activity screen = Robolectric.buildActivity(BTconnectActivity.class).setup().get();
        BluetoothDevice speaker = device("00:00:00:00:00:02", "Speaker", BluetoothDevice.BOND_NONE);
        BluetoothDevice phone = device("00:00:00:00:00:03", "Phone", BluetoothDevice.BOND_BONDING);
        scan(screen, speaker, phone);
        // A device found while bonding shows pairing until a bond broadcast says otherwise.
        assertEquals(screen.getString(R.string.pairing), status(screen, "Phone"));
        // Sets the device itself to NONE before the broadcast, so the device and the broadcast
        // agree.
        shadowOf(phone).setBondState(BluetoothDevice.BOND_NONE);
        bondLeftBonding(phone, BluetoothDevice.BOND_NONE);
        assertEquals(screen.getString(R.string.pair), status(screen, "Phone"));

        // Tapping a bonded row removes its bond, and the shadow device's state becomes NONE.
        row(screen, "CLIK One").performClick();
        Host.until(() -> true);
        assertEquals(BluetoothDevice.BOND_NONE, clik.getBondState());
        assertEquals(screen.getString(R.string.pair), status(screen, "CLIK One"));
        // Tapping an unbonded row starts a bond, which setCreatedBond lets succeed, and the row
        // turns to unpair.
        row(screen, "Speaker").performClick();
        Host.until(() -> true);
        assertEquals(screen.getString(R.string.unpair), status(screen, "Speaker"));

        // A bond that completes ends the screen with the headset in use.
        bondLeftBonding(speaker, BluetoothDevice.BOND_BONDED);
        assertTrue(Host.until(screen::isFinishing));
        assertTrue(isUsingHeadset(screen));
    }

    @Test
    public void skipReturnsFalseAndALinkedHeadsetReturnsTrueAtOnce() throws Exception {
        Activity screen = Robolectric.buildActivity(BTconnectActivity.class).setup().get();
        // Skip ends the screen at once with RESULT_OK and false.
        screen.findViewById(R.id.skip_device).performClick();
        assertFalse(isUsingHeadset(screen));

        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        GaiaLink.getInstance().connect(clik, GaiaLink.Transport.BT_GAIA);
        // With the headset profile already connected and a link already open, a new screen
        // finishes during setup with true.
        assertTrue(isUsingHeadset(Robolectric.buildActivity(BTconnectActivity.class).setup().get()));
    }
}
