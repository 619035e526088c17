/*
 * Tests the Bluetooth screen under Robolectric by driving the shadow adapter and devices with
 * system broadcasts. The first test reaches the screen through the main screen's tab and checks
 * the permission request that a scan makes. It then checks which discovered devices the list
 * shows, and that each row's connect and disconnect buttons change the device's bond state. The
 * second test checks that the check button starts the system enable request only while the adapter
 * reports Bluetooth off. The helpers found and bondChanged send the broadcasts the screen reacts
 * to and then call pass(0).
 */
package com.brilelia.patient.mine;

import static com.brilelia.patient.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilelia.patient.AppTest;
import com.brilelia.patient.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class BluetoothNativeTest extends AppTest {

    @Test
    public void scanListsFoundUnbondedDevices_connectBondsAndDisconnectUnbonds() throws Exception {
        Activity main = logInToMain("13800000001", "Abc123456");
        // rl_2 switches to the tab holding the rl_bluetooth row, the same tab MineTabTest uses for
        // the user info and settings rows.
        tap(main, R.id.rl_2);
        tap(main, R.id.rl_bluetooth);
        Activity screen = next();
        assertTrue(screen instanceof BluetoothNativeActivity);
        // The adapter comes from the system BluetoothManager, so the test can create devices on it
        // and read its discovery state through the same object.
        BluetoothAdapter adapter = app().getSystemService(BluetoothManager.class).getAdapter();
        RecyclerView list = screen.findViewById(R.id.rv_data);

        // Scan asks for the Bluetooth and location permissions first; discovery starts once granted.
        tap(screen, R.id.bt_scan);
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // assertEquals on two lists compares order, so the screen must request exactly these four
        // permissions in this order.
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(asked.requestedPermissions));
        // Granting through the shadow application does not call back into the activity, so the
        // test also delivers onRequestPermissionsResult itself, with the request code it read from
        // the shadow.
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // One result per requested permission, all PERMISSION_GRANTED; with the four permissions
        // above this is an array of four grants.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        pass(0);
        assertTrue(adapter.isDiscovering());

        BluetoothDevice cuff = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(cuff).setName("BP Cuff");
        // setCreatedBond sets what the shadow's createBond reports for this device, which the
        // row's connect button relies on.
        shadowOf(cuff).setCreatedBond(true);
        BluetoothDevice paired = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(paired).setName("Paired Scale");
        // A device that is already BOND_BONDED must not be listed, which the negative assertion
        // below checks.
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        // The test sends ACTION_DISCOVERY_STARTED itself before any ACTION_FOUND, so the screen
        // sees a new scan begin.
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        found(cuff);
        found(paired);
        List<String> shown = texts(list);
        // The list's texts are used as the failure message, so a failing check prints what the
        // rows actually showed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("BP Cuff", "00:11:22:33:44:55")));
        assertTrue(shown.toString(), !shown.contains("Paired Scale"));

        // The row's connect bonds the device; once bonded, a new scan no longer lists it.
        tap(list.getChildAt(0).findViewById(R.id.bt_connect));
        assertEquals(BluetoothDevice.BOND_BONDED, cuff.getBondState());
        // Sends the bond change with BOND_BONDED, read from the device after connect changed it.
        bondChanged(cuff);
        tap(screen, R.id.bt_scan);
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        found(cuff);
        // After the new scan, the cuff is found again but is now bonded, so the list must be
        // empty.
        assertEquals(0, list.getAdapter().getItemCount());

        // Disconnect on a listed row removes the bond again.
        BluetoothDevice other = adapter.getRemoteDevice("CC:DD:EE:FF:00:11");
        shadowOf(other).setName("Glucometer");
        // BOND_BONDING is not bonded, so this device is listed and becomes the only row, child 0.
        shadowOf(other).setBondState(BluetoothDevice.BOND_BONDING);
        shadowOf(other).setCreatedBond(true);
        found(other);
        View row = list.getChildAt(0);
        tap(row.findViewById(R.id.bt_disconnect));
        assertEquals(BluetoothDevice.BOND_NONE, other.getBondState());
        bondChanged(other);
    }

    @Test
    public void checkAsksTheSystemToEnableBluetoothOnlyWhenOff() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions are granted before the screen opens, and no login is done, so the test
        // reaches the check button directly.
        Activity screen = open(new Intent(app(), BluetoothNativeActivity.class));
        BluetoothAdapter adapter = app().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(false);
        tap(screen, R.id.bt_check);
        // getNextStartedActivity removes the intent it returns, so the null checked after the
        // second tap cannot be left over from the first tap.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());

        shadowOf(adapter).setEnabled(true);
        tap(screen, R.id.bt_check);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    private static void found(BluetoothDevice device) {
        // The device travels in EXTRA_DEVICE, the extra a receiver for ACTION_FOUND reads.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        pass(0);
    }

    private static void bondChanged(BluetoothDevice device) {
        // EXTRA_BOND_STATE is taken from the device's current state, so call this only after the
        // state has changed.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, device.getBondState()));
        pass(0);
    }
}
