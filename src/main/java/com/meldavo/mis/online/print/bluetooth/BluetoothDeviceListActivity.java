/*
 * Picker activity with one list. Paired devices are added when it starts, and devices found by
 * discovery are added as they arrive. A parallel list of addresses is kept so that a row's
 * position maps to its address. The result stays RESULT_CANCELED unless a row is tapped, which
 * stops discovery and returns that address. The found-device receiver is registered in onCreate
 * and unregistered in onDestroy, which also stops any discovery still running.
 */
package com.meldavo.mis.online.print.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * Lists the paired Bluetooth devices, and those found by "scan"; the one tapped is the result
 * (EXTRA_DEVICE_ADDRESS).
 */
public class BluetoothDeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter adapter;
	private final List<String> addresses = new ArrayList<String>();
	private ArrayAdapter<String> names;

	private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_FOUND carries the device in EXTRA_DEVICE; add skips nulls and repeats.
			add((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_device_list);
		// Set first, so leaving with the back button returns a cancel result.
		setResult(Activity.RESULT_CANCELED);
		adapter = BluetoothAdapter.getDefaultAdapter();
		names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.bt_device_list);
		list.setAdapter(names);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.cancelDiscovery();
				// add fills addresses and the adapter rows together, so position indexes both
				// lists.
				setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position)));
				finish();
			}
		});
		findViewById(R.id.bt_scan_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.startDiscovery();
			}
		});
		registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		for (BluetoothDevice d : adapter.getBondedDevices()) {
			add(d);
		}
	}

	private void add(BluetoothDevice d) {
		// Removes duplicates by address, so a paired device that discovery finds again, or a
		// device reported twice, appears only once.
		if (d != null && !addresses.contains(d.getAddress())) {
			addresses.add(d.getAddress());
			// Each row shows the name, a newline, then the address.
			names.add(d.getName() + "\n" + d.getAddress());
		}
	}

	@Override
	protected void onDestroy() {
		adapter.cancelDiscovery();
		unregisterReceiver(foundReceiver);
		super.onDestroy();
	}
}
