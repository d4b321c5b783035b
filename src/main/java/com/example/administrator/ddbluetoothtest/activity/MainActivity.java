/*
 * Lists nearby Bluetooth devices and opens DeviceActivity for the one tapped. On creation it asks
 * for coarse location permission and, once granted, launches the system request to enable
 * Bluetooth. That result arrives in onActivityResult, which registers the discovery-finished
 * receiver and starts a RaldeVel_2 scan; the scan callback appends unseen devices to mDevices, the
 * list the adapter displays. The rescan button stays disabled while isScanComplete is false, and
 * the receiver enables it when discovery ends. Rescanning clears the list and goes through the
 * enable request again, and onDestroy stops the scan and unregisters the receiver only if it was
 * registered.
 */
package com.example.administrator.ddbluetoothtest.activity;

import RaldeVel.RaldeVel_2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.administrator.ddbluetoothtest.Constants;
import com.example.administrator.ddbluetoothtest.R;
import com.example.administrator.ddbluetoothtest.adapter.BluetoothListAdapter;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;

import rx.functions.Action1;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener ,View.OnClickListener{

    /**
     * Request code for the enable-Bluetooth activity; onActivityResult ignores results that carry
     * any other code.
     */
    public static int REQUEST_CODE = 1;

    private BluetoothListAdapter mBluetoothListAdapter;

    private ListView mBluetoothList;

    private Button mReScan;

    private ProgressBar mProgressBar;

    private Boolean isFind = false;

    /**
     * Set when mDeviceRec is registered, so onDestroy calls unregisterReceiver only in that case;
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    boolean hasRegister;

    private DeviceReceiver mDeviceRec = new DeviceReceiver();

    /**
     * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps the
     * same reference and only needs notifyDataSetChanged.
     */
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();

    /**
     * False from the start of a scan until the discovery-finished broadcast arrives; updateReScan
     * copies it onto the rescan button's enabled state.
     */
    private boolean isScanComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run first because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mBluetoothList.setOnItemClickListener(this);
        mReScan.setOnClickListener(this);
    }

    private void initData() {
        mBluetoothListAdapter = new BluetoothListAdapter(mDevices);
        mBluetoothList.setAdapter(mBluetoothListAdapter);
        // Bluetooth discovery requires location permission on newer Android versions, so the
        // enable request starts only after the permission is granted; a denial just shows a toast.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            startBluetooth();
                        } else {
                            Toast.makeText(MainActivity.this, "未开启定位权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE){
            // The receiver is registered before the scan starts so that the discovery-finished
            // broadcast for this scan is caught.
            if(resultCode == RESULT_OK){
                registerReceiver();
                startBluetoothSearch();

            }
            else {//蓝牙未开启，提示是否开启
                startBluetoothDialog();
            }
        }
    }

    private void registerReceiver() {
        hasRegister = true;
        // Only ACTION_DISCOVERY_FINISHED is filtered; found devices arrive through the RaldeVel_2
        // listener, not through this receiver.
        IntentFilter filterEnd = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mDeviceRec, filterEnd);
    }

    private void startBluetoothSearch() {
        // Disables rescan and clears old results before scanning, so the button cannot start an
        // overlapping scan and the list shows only this run.
        isScanComplete = false;
        updateReScan();
        mDevices.clear();
        mProgressBar.setVisibility(View.VISIBLE);
        Toast.makeText(MainActivity.this,"开始搜索",Toast.LENGTH_SHORT).show();
        RaldeVel_2.getInstance().ScanBluetooth(this, new RaldeVel_2.OnScanBluetoothListener() {
            public void OnScanSuccResult(ArrayList<BluetoothDevice> alData) {
                if(!isFind) {
                    Log.v("OnScanSuccResult ", String.format("%d", alData.size()));
                    // BluetoothDevice equality compares hardware addresses, so a device reported
                    // in several callbacks is listed once, and the adapter is notified only when a
                    // new one is added.
                    for (BluetoothDevice itDevice : alData) {
                        if (!mDevices.contains(itDevice)) {//过滤已搜索的蓝牙
                            mDevices.add(itDevice);
                            mBluetoothListAdapter.notifyDataSetChanged();
                        }
                        if (itDevice != null && itDevice.getName() != null)
                            Log.v("OnScanSuccResult ", itDevice.getName());
                    }
                    Log.v("OnScanSuccResult", "\n\n");
                }
            }
        });
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,DeviceActivity.class);
        // BluetoothDevice is Parcelable, so the device itself travels as the extra under
        // Constants.DEVICE; position indexes mDevices directly because the adapter shows that same
        // list.
        intent.putExtra(Constants.DEVICE,mDevices.get(position));
        startActivity(intent);
        RaldeVel_2.getInstance().StopScan();
    }

    public void onClick(View v) {
        switch(v.getId()){
            case R.id.re_scan://重新搜索设备
                reScanDevice();
                break;
        }
    }

    public void reScanDevice(){
        // Clears the results and repeats the enable request; its RESULT_OK in onActivityResult
        // registers the receiver and starts a new scan.
        reSetDeviceList();
        startBluetooth();
    }

    private void reSetDeviceList() {
        mDevices.clear();
        mBluetoothListAdapter.notifyDataSetChanged();
    }

    protected void onDestroy() {
        super.onDestroy();
        RaldeVel_2.getInstance().StopScan();
        if(hasRegister){
            unregisterReceiver(mDeviceRec);
            hasRegister = false;
        }
    }

    /**
     * Ends the visible scan state: hides the progress bar, shows a toast and re-enables rescan
     * through isScanComplete.
     */
    private class DeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){//收到搜索完成的广播
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this,"搜索完毕",Toast.LENGTH_SHORT).show();
                isScanComplete = true;
                updateReScan();
            }
        }
    }

    /**
     * Shown when the enable request is declined. Confirming launches the request again; cancelling
     * leaves no scan running.
     */
    private void startBluetoothDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("蓝牙未开启，是否开启?");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startBluetooth();
            }
        });
        dialog.setNegativeButton("取消",null);
        dialog.show();
    }

    private void startBluetooth() {
        //开启蓝牙的窗口
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The answer comes back asynchronously in onActivityResult under REQUEST_CODE.
        startActivityForResult(enableBtIntent, REQUEST_CODE);
    }

    private void initView() {
        mBluetoothList = (ListView) findViewById(R.id.bluetooth_list);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mReScan = (Button) findViewById(R.id.re_scan);
        // isScanComplete is still false here, so the rescan button starts disabled until the first
        // discovery finishes.
        updateReScan();
    }

    private void updateReScan() {
        mReScan.setEnabled(isScanComplete);
    }
}
