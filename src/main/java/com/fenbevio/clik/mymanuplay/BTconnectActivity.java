/*
 * Lets the user find, pair and connect a Bluetooth headset, then returns to the caller with an
 * "isUsingHeadset" result. The connect button checks location permission, then asks for Bluetooth
 * to be turned on or toggles discovery. mReceiver turns discovery broadcasts into screen states
 * and gathers found devices in mDeviceList. When discovery finishes, bonded devices are added and
 * the list goes to DeviceListAdapter. A row tap pairs or unpairs a device. A row's connect button
 * requests an A2DP proxy, connects the device named in HTC_MEDIA, then opens the GAIA link, and
 * onGAIAConnected finishes the screen. The receiver is registered in onResume and removed in
 * onPause, so the screen only reacts while visible.
 */
package com.fenbevio.clik.mymanuplay;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevio.clik.R;
import com.fenbevio.clik.bluetooth.GaiaHandler;
import com.fenbevio.clik.mymanuplay.bluetooth.BluetoothA2DPRequester;
import com.fenbevio.clik.mymanuplay.bluetooth.BluetoothBroadcastReceiver;
import com.fenbevio.clik.mymanuplay.util.Utils;
import com.zenrovan.gaia.library.GaiaError;
import com.zenrovan.gaia.library.GaiaLink;
import com.zenrovan.gaia.library.GaiaPacket;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Acts as the callback for the Bluetooth enable receiver, the A2DP proxy requester, the list rows'
 * clicks and the GAIA link.
 */
public class BTconnectActivity extends ModelActivity implements BluetoothBroadcastReceiver.Callback, BluetoothA2DPRequester.Callback, View.OnClickListener, GaiaHandler.GaiaListener {

    /**
     * Set only in the connect paths, and used for the A2DP request and the bonded-device lookup;
     * it stays null until one of those paths runs.
     */
    private BluetoothAdapter mAdapterConnect;
    /**
     * Name that onA2DPProxyReceived matches against bonded devices. It is static and gets
     * overwritten by a connect tap or a completed pairing, so the last value carries over to later
     * instances of this screen.
     */
    private static String HTC_MEDIA = "corseca";
    private static final String TAG = "BluetoothActivity";
    /**
     * DeviceName and _device are saved by pairDevice and read when the bond broadcast reports that
     * pairing has finished.
     */
    private String DeviceName;
    private TextView selectdevice;
    private ImageView img_connect;
    private TextView txt_detail, txt_welcome, txtnodevicefound;
    /**
     * Adapter used for discovery and enable checks; it is taken from getDefaultAdapter in
     * onCreate.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private TextView tvConnect;
    private BluetoothDevice _device;
    private RecyclerView listDevice;
    private DeviceListAdapter mAdapter;
    /**
     * mDevice and mTransport are the arguments to mGaiaLink.connect, so they must be assigned
     * before connectDevice runs.
     */
    private BluetoothDevice mDevice;
    private GaiaLink.Transport mTransport;
    private PulsatorLayout mPulsator;
    private static final boolean DEBUG = true;

    private Intent intent;
    private ImageView ic_drawer;
    /**
     * Backing list for DeviceListAdapter. setMoreItem fills it with a copy, and a new scan from
     * the connect button replaces it with an empty list.
     */
    private ArrayList<BluetoothDevice> bluetoothDeviceArrayList;
    /**
     * Null until a discovery first finishes with at least one device; a new instance is made after
     * each such scan.
     */
    private DeviceListAdapter deviceListAdapter;
    private TextView continueToTranslate;
    private View view;
    /**
     * Collects ACTION_FOUND devices during one scan and is reset when a scan starts.
     */
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<>();

    /**
     * Sets RESULT_OK with the flag and closes the screen. It is called with true when GAIA is
     * connected and with false from the skip link.
     */
    private void returnForResult(boolean whether){
        setResult(RESULT_OK, new Intent().putExtra("isUsingHeadset", whether));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btconnect);
        // initialize binds the views, so it must run before any of the visibility calls below.
        initialize();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A scan already running when the screen opens won't resend DISCOVERY_STARTED, so the same
        // scanning layout the receiver uses is applied here directly.
        if (mBluetoothAdapter.isEnabled() && mBluetoothAdapter.isDiscovering()) {
            img_connect.setVisibility(View.INVISIBLE);
            listDevice.setVisibility(View.INVISIBLE);
            mPulsator.setVisibility(View.VISIBLE);
            txt_welcome.setVisibility(View.VISIBLE);
            txt_detail.setVisibility(View.VISIBLE);
            selectdevice.setVisibility(View.INVISIBLE);
            txtnodevicefound.setVisibility(View.INVISIBLE);
            view.setVisibility(View.INVISIBLE);
            tvConnect.setText(R.string.connect);
            tvConnect.setVisibility(View.INVISIBLE);
            mDeviceList = new ArrayList<>();
        }

        // Decision order: without permission, ask for it; with Bluetooth off, ask to turn it on;
        // if a headset and GAIA are both connected, finish with true; otherwise toggle discovery.
        // The two inner branches differ only in that GAIA check.
        tvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission(BTconnectActivity.this)){
                    if (mBluetoothAdapter.isEnabled()){
                        if (Utils.isBluetoothHeadsetConnected()) {
                            if (mGaiaLink.isConnected()){
                                returnForResult(true);
                                return;
                            }
                            if (mBluetoothAdapter.isDiscovering()) {
                                // Cancelling makes the adapter send DISCOVERY_FINISHED, so the
                                // devices found so far are shown.
                                mBluetoothAdapter.cancelDiscovery();
                            } else {
                                mBluetoothAdapter.startDiscovery();
                                // Emptying the backing list before notifying removes the previous
                                // scan's rows from the adapter.
                                bluetoothDeviceArrayList = new ArrayList<>();
                                if (deviceListAdapter != null){
                                    deviceListAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            if (mBluetoothAdapter.isDiscovering()) {
                                mBluetoothAdapter.cancelDiscovery();
                            } else {
                                mBluetoothAdapter.startDiscovery();
                                bluetoothDeviceArrayList = new ArrayList<>();
                                if (deviceListAdapter != null){
                                    deviceListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Once the user turns Bluetooth on, the STATE_ON broadcast handled in
                        // mReceiver starts discovery.
                        startActivityForResult(enableBtIntent, 1000);
                    }
                } else {
                    showPermissionDialog();
                }
            }
        });
    }


    private final int PERMISSION_LOCATION_REQUEST_CODE = 1500;
    /**
     * Coarse location must be granted before discovery can report nearby devices on Android 6 and
     * later. The method is static so any Context can be checked.
     */
    public static boolean checkPermission(Context context){
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void showPermissionDialog(){
        ActivityCompat.requestPermissions(this, new String []{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On a grant, does the same discovery toggle as the connect button. On a denial or an
        // empty result (an interrupted request), a dialog sends the user to the app settings to
        // grant it by hand.
        if (requestCode == PERMISSION_LOCATION_REQUEST_CODE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (mBluetoothAdapter.isEnabled()){
                    if (mBluetoothAdapter.isDiscovering()){
                        mBluetoothAdapter.cancelDiscovery();

                    }
                    else {
                        mBluetoothAdapter.startDiscovery();

                    }
                }
                else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1000);
                }
            }
            else {
                AlertDialog alertDialog = new AlertDialog.Builder(BTconnectActivity.this).create();
                alertDialog.setTitle("");
                alertDialog.setMessage(getString(R.string.we_need_to_access_your_location_to_be_able_to_find_nearby_bluetooth_devices));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAppSettings();
                        dialog.dismiss();
                    }
                });
                alertDialog.show();

            }
        }
    }

    /**
     * Opens the system details page for this package, using the "package:" URI scheme, and keeps
     * that page out of the recents list.
     */
    private void showAppSettings(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    private void initialize() {

        tvConnect = findViewById(R.id.txtConnect);
        mPulsator = findViewById(R.id.pulsator);
        listDevice = findViewById(R.id.deviceListview);
        img_connect = findViewById(R.id.connectIcon);
        selectdevice = findViewById(R.id.selectdevice);
        txt_detail = findViewById(R.id.details);
        txt_welcome = findViewById(R.id.txt_wlcm);
        view = findViewById(R.id.viewList);
        txtnodevicefound = findViewById(R.id.txtnodevicefound);

        // The pulse animation starts once here; after that only its visibility changes between
        // scanning and results.
        mPulsator.start();

        mAdapter = new DeviceListAdapter(this);
        mDeviceList = new ArrayList<>();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        listDevice.setLayoutManager(mLayoutManager);
        listDevice.setItemAnimator(new DefaultItemAnimator());

        continueToTranslate = this.findViewById(R.id.skip_device);
        // Appends a fixed app name to the label text from the layout.
        continueToTranslate.setText(String.format(continueToTranslate.getText() + " %s", "Fenbevio Translate"));
        continueToTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnForResult(false);
            }
        });
    }

    @Override
    public void onBluetoothError() {
        // This is the only handling of an enable failure; the screen state does not change.
        Log.e(TAG, "There was an error enabling the bluetooth Adapter.");
    }

    @Override
    public void onBluetoothConnected() {
        BluetoothA2DPRequester requester = new BluetoothA2DPRequester(this);
        requester.request(this, mAdapterConnect);
    }

    @Override
    public void onA2DPProxyReceived(BluetoothA2dp proxy) {
        Method connect = getConnectMethod();
        BluetoothDevice device = findBondedDeviceByName(mAdapterConnect, HTC_MEDIA);

        if (connect != null && device != null){
            try {
                // getDeclaredMethod can return a non-public member, so access is opened before
                // invoking it.
                connect.setAccessible(true);
                connect.invoke(proxy, device);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Unable to invoke connect(BluetoothDevice) method on proxy. " + e.toString());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Illegal Access! " + e.toString());
            }
        }
    }

    // BluetoothA2dp.connect(BluetoothDevice) is hidden, so it is looked up by reflection
    private Method getConnectMethod(){
        try {
            return BluetoothA2dp.class.getDeclaredMethod("connect", BluetoothDevice.class);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Unable to find connect(BluetoothDevice) method in BluetoothA2dp proxy.");
            return null;
        }
    }

    /**
     * Returns the first bonded device whose name equals the given name, ignoring case; for
     * example, "Speaker" matches a bonded "SPEAKER". Devices named null, "" or the text "null" are
     * skipped. A null name matches nothing, and then null is returned with a warning.
     */
    private static BluetoothDevice findBondedDeviceByName(BluetoothAdapter adapter, String name){
        for(BluetoothDevice device : getBondedDevices(adapter)){
            if (device != null && device.getName() != null && !device.getName().equals("null") && !device.getName().equals("") && name != null && name.equalsIgnoreCase(device.getName())){
                Log.v(TAG, String.format("Found device with name %s and address %s.", device.getName(), device.getAddress()));
                return device;
            }
        }

        Log.w(TAG, String.format("Unable to find device with name %s.", name));
        return null;
    }

    private static Set<BluetoothDevice> getBondedDevices(BluetoothAdapter adapter) {
        // getBondedDevices can return null on an adapter error, so an empty set is used instead
        // and callers can loop without checking.
        Set<BluetoothDevice> devices = adapter.getBondedDevices();

        if (devices == null )
            return new HashSet<>();
        else
            return devices;
    }

    @Override
    public void onClick(final View v) {
        // Both ids come from views tagged with their BluetoothDevice in onBindViewHolder.
        switch (v.getId()) {


            case R.id.txtConnectAdapter:

                    // With no headset connected, A2DP is set up first and GAIA opens after a
                    // delay. With a headset already connected, GAIA is toggled at once.
                    if (!Utils.isBluetoothHeadsetConnected()) {
                        mAdapterConnect = BluetoothAdapter.getDefaultAdapter();
                        // The static lookup name is replaced by the tapped row's device name,
                        // so onA2DPProxyReceived looks for the device the user picked. If that
                        // name is null, the lookup finds nothing and no A2DP connect is made.
                        HTC_MEDIA = ((BluetoothDevice) v.getTag()).getName();
                        if (mAdapterConnect.isEnabled()) {
                            this.onBluetoothConnected();
                            // give the A2DP connection time to come up before opening GAIA
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mTransport = GaiaLink.Transport.BT_GAIA;
                                    mDevice = (BluetoothDevice) v.getTag();

                                    if (mGaiaLink.isConnected())
                                        disconnectDevice();
                                    else
                                        connectDevice();


                                }
                            }, 5000);
                        }

                        // enable() is called whether or not the adapter was on. On success, the
                        // enable receiver is registered with this activity as its callback.
                        boolean result = mAdapterConnect.enable();
                        if (result) {
                            BluetoothBroadcastReceiver.register(this, this);

                        } else {
                            Log.e(TAG, "Unable to enable bluetooth. Is Airplane Mode enabled?");
                        }



                    } else {


                        mTransport = GaiaLink.Transport.BT_GAIA;
                        mDevice = (BluetoothDevice) v.getTag();

                        // A tap while GAIA is connected disconnects it instead of connecting the
                        // tapped device.
                        if (mGaiaLink.isConnected())
                            disconnectDevice();
                        else
                            connectDevice();


                    }


                break;

            case R.id.rv_row:
                BluetoothDevice device = (BluetoothDevice) v.getTag();
                // Bonded rows are unpaired; all others, including rows still in BOND_BONDING, get
                // createBond.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    unpairDevice(device);
                } else {
                    pairDevice(device);

                }

                break;

        }
    }

    // createBond() is invoked by reflection
    private void pairDevice(BluetoothDevice device) {

        try {
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
            // Saved so the BONDING-to-BONDED broadcast can connect this same device once pairing
            // finishes.
            _device = device;
            DeviceName = device.getName();

            // Rows exist only after deviceListAdapter has been attached, so it is set whenever a
            // row tap reaches here.
            deviceListAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // removeBond() is hidden, so it is invoked by reflection
    private void unpairDevice(BluetoothDevice device) {
        try {
            Method method = device.getClass().getMethod("removeBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
            deviceListAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Drives the three screen states (scanning, result list, no devices found), collects devices,
     * and reacts to pairing changes.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Turning Bluetooth on starts a scan right away and brings the connect button
                // back.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                    mBluetoothAdapter.startDiscovery();
                    img_connect.setVisibility(View.INVISIBLE);
                    listDevice.setVisibility(View.INVISIBLE);
                    mPulsator.setVisibility(View.VISIBLE);
                    txt_welcome.setVisibility(View.VISIBLE);
                    txt_detail.setVisibility(View.VISIBLE);
                    selectdevice.setVisibility(View.INVISIBLE);
                    txtnodevicefound.setVisibility(View.INVISIBLE);
                    view.setVisibility(View.INVISIBLE);
                    tvConnect.setVisibility(View.VISIBLE);
                    tvConnect.setText(R.string.connect);

                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                img_connect.setVisibility(View.INVISIBLE);
                listDevice.setVisibility(View.INVISIBLE);
                mPulsator.setVisibility(View.VISIBLE);
                txt_welcome.setVisibility(View.VISIBLE);
                txt_detail.setVisibility(View.VISIBLE);
                selectdevice.setVisibility(View.INVISIBLE);
                txtnodevicefound.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
                tvConnect.setText(R.string.connect);
                tvConnect.setVisibility(View.INVISIBLE);
                // Each scan starts from an empty list, so devices from the previous scan are
                // dropped.
                mDeviceList = new ArrayList<>();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                selectdevice.setVisibility(View.VISIBLE);
                img_connect.setVisibility(View.INVISIBLE);
                tvConnect.setVisibility(View.VISIBLE);
                mPulsator.setVisibility(View.INVISIBLE);
                tvConnect.setText(getString(R.string.retry));
                txt_welcome.setVisibility(View.INVISIBLE);
                txt_detail.setVisibility(View.INVISIBLE);
                // The skip link is hidden once results are shown.
                continueToTranslate.setVisibility(View.INVISIBLE);

                // drop duplicates found during discovery
                Set<BluetoothDevice> hashSet = new HashSet<>();
                // BluetoothDevice equality compares addresses, so a device found twice is kept
                // once. The list then follows the set's order, not discovery order.
                hashSet.addAll(mDeviceList);
                mDeviceList.clear();
                mDeviceList.addAll(hashSet);

                // Bonded devices are added even when they are out of range. For example, 2 found
                // (1 of them bonded) plus 3 bonded gives 4 rows.
                Set<BluetoothDevice> pairedDevice = getBondedDevices(BluetoothAdapter.getDefaultAdapter());
                if (pairedDevice.size() > 0) {

                    for (BluetoothDevice device : pairedDevice) {
                        if (!mDeviceList.contains(device)) {
                            mDeviceList.add(device);
                        }
                    }
                }

                if (mDeviceList != null && mDeviceList.size() > 0) {
                    view.setVisibility(View.VISIBLE);
                    listDevice.setVisibility(View.VISIBLE);
                    // setMoreItem copies mDeviceList, so the rows shown don't change while the
                    // next scan refills mDeviceList.
                    deviceListAdapter = new DeviceListAdapter(BTconnectActivity.this);
                    deviceListAdapter.setMoreItem(mDeviceList);
                    listDevice.setAdapter(deviceListAdapter);
                    txtnodevicefound.setVisibility(View.INVISIBLE);

                } else {
                    view.setVisibility(View.INVISIBLE);
                    listDevice.setVisibility(View.INVISIBLE);
                    txtnodevicefound.setVisibility(View.VISIBLE);
                }

            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The same device can be reported more than once during a scan; the dedup on
                // DISCOVERY_FINISHED removes the repeats.
                mDeviceList.add(device);
                if (DEBUG)
                    Log.d(TAG, "========device=========" + device.getName());

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);

                // Requiring the BONDING previous state means this branch reacts only to a pairing
                // that has just completed, not to a bond that already existed.
                if (state == BluetoothDevice.BOND_BONDED && prevState == BluetoothDevice.BOND_BONDING) {
                    mAdapterConnect = BluetoothAdapter.getDefaultAdapter();
                    // DeviceName and _device are the values saved by the last pairDevice call.
                    HTC_MEDIA = DeviceName;
                    if (mAdapterConnect.isEnabled()) {

                        // Unlike the row's connect button, this path opens GAIA right away,
                        // without the five-second delay.
                        onBluetoothConnected();
                        mTransport = GaiaLink.Transport.BT_GAIA;
                        mDevice = _device;

                        if (mGaiaLink.isConnected())
                            disconnectDevice();
                        else
                            connectDevice();

                    }

                    boolean result = mAdapterConnect.enable();
                    if (result) {
                        BluetoothBroadcastReceiver.register(BTconnectActivity.this, BTconnectActivity.this);

                    } else {
                        Log.e(TAG, "Unable to enable bluetooth. Is Airplane Mode enabled?");
                    }

                } else if (state == BluetoothDevice.BOND_NONE && prevState == BluetoothDevice.BOND_BONDED) {
                    // After an unpair finishes, the rows are redrawn so the status shows pair
                    // again.
                    deviceListAdapter.notifyDataSetChanged();
                }

                // Redrawing on every bond change also shows the pairing text while a bond is still
                // in progress.
                if (deviceListAdapter != null) deviceListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Bond changes and the adapter and discovery actions all go to mReceiver. It is
        // unregistered in onPause, so updates only reach a visible screen.
        registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);

        // If everything is already connected when the screen returns to the front (for example,
        // from settings), it finishes with true at once.
        if (checkPermission(this) && mBluetoothAdapter.isEnabled() && Utils.isBluetoothHeadsetConnected() && mGaiaLink.isConnected())
            returnForResult(true);
    }

    @Override
    public void onPause() {
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Rows are read from the outer bluetoothDeviceArrayList. The Context passed in is cast to
     * OnClickListener, so it must be this activity.
     */
    public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {

        private Context context;
        private Holder mHolder;
        private boolean deviceConnected;

        private DeviceListAdapter(Context context) {
            this.context = context;
            // Headset state is read once, when the adapter is created; since a new adapter is made
            // after each scan, it is refreshed then.
            deviceConnected = Utils.isBluetoothHeadsetConnected();
        }

        @Override
        public int getItemCount() {
            // Reads the outer list, which setMoreItem fills before this adapter is attached.
            return bluetoothDeviceArrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setMoreItem(ArrayList<BluetoothDevice> mDevice) {
            bluetoothDeviceArrayList = new ArrayList<>();
            bluetoothDeviceArrayList.addAll(mDevice);

        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            mHolder = holder;
            BluetoothDevice device = bluetoothDeviceArrayList.get(position);

            if (device != null) {
                // When a device has no name or an empty name, its MAC address is shown instead.
                if (device.getName() != null && !device.getName().equalsIgnoreCase("")) {
                    mHolder.tvname.setText(device.getName());
                } else {
                    mHolder.tvname.setText(device.getAddress());
                }
                // Only bonded rows can show the connect button, and only if a headset was
                // connected when this adapter was created.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    mHolder.tvstatus.setText(getString(R.string.unpair));
                    if (deviceConnected) {
                        mHolder.txtConnect.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.txtConnect.setVisibility(View.GONE);
                    }

                } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                    mHolder.tvstatus.setText(R.string.pairing);
                    mHolder.txtConnect.setVisibility(View.GONE);
                } else {
                    mHolder.tvstatus.setText(getString(R.string.pair));
                    mHolder.txtConnect.setVisibility(View.GONE);
                }
            }
            // The tags carry the device, and onClick reads it back from the clicked view.
            mHolder.relativeLayout.setTag(device);
            mHolder.relativeLayout.setOnClickListener((View.OnClickListener) context);

            mHolder.txtConnect.setTag(device);
            mHolder.txtConnect.setOnClickListener((View.OnClickListener) context);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_item_device, null);
            return new Holder(view);
        }

        public class Holder extends RecyclerView.ViewHolder {
            private TextView tvname, tvstatus, txtConnect;
            private RelativeLayout relativeLayout;

            public Holder(View view) {
                super(view);
                tvname = view.findViewById(R.id.tv_name);
                tvstatus = view.findViewById(R.id.txtPair);
                txtConnect = view.findViewById(R.id.txtConnectAdapter);
                relativeLayout = view.findViewById(R.id.rv_row);

            }
        }
    }

    @Override
    public Handler getGaiaHandler() {
        // The GAIA link sends its events through the handler returned here.
        return GaiaHandler.getGaiaHandler(this);
    }

    @Override
	public void onGAIAConnected() {
        // A working GAIA link ends the screen with the headset flag set to true.
        returnForResult(true);
	}

	@Override
	public void onGAIADisconnected() {

    }

	@Override
	public void handlePacket(@NotNull GaiaPacket packet) {

    }

    @Override
    public void handleError(GaiaError error) {
        // Only send failures are shown. The command number is included when it is positive; for
        // example, command 5 gives "Send command 5 failed". All other error types are ignored.
        switch(error.getType()){
            case SENDING_FAILED:
                String message;
                if(error.getCommand()>0){
                    message="Send command "+error.getCommand()+" failed";
                }else{
                    message="Send command failed";
                }
                Log.w(TAG,message+": "+error.getStringException());
                Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
                break;
            default :
                break;
        }
    }

    /**
     * Every caller sets mDevice and mTransport first. Success is reported back through
     * onGAIAConnected.
     */
    private void connectDevice() {
        if (DEBUG)
            Log.d(TAG, "connectDevice: CALLED");

        mGaiaLink.connect(mDevice, mTransport);
    }

    private void disconnectDevice() {
        // Closes the link that was opened by connectDevice.
        mGaiaLink.disconnect();
    }
}
