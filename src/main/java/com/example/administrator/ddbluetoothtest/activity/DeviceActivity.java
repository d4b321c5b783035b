/*
 * Controls one Bluetooth device handed in through the launching Intent. On creation it connects
 * through the RaldeVel_2 singleton and, when the result arrives, enables or disables buttons by
 * the isConnect flag. Each button either opens a dialog or activity, or sends one request through
 * RaldeVel_2 with a listener whose results are posted to the UI thread and written into
 * mTvConfigInfo. The configFile field links the get-config-file reply to the config-file and
 * printer-info uploads. onDestroy clears pending handler work, then stops the read loop and closes
 * the socket.
 */
package com.example.administrator.ddbluetoothtest.activity;

import RaldeVel.RaldeVel_2;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ddbluetoothtest.App;
import com.example.administrator.ddbluetoothtest.Constants;
import com.example.administrator.ddbluetoothtest.R;
import com.example.administrator.ddbluetoothtest.bean.ConfigFile;
import com.example.administrator.ddbluetoothtest.bean.PrinterInfo;
import com.example.administrator.ddbluetoothtest.view.ConfigInfoDialog;
import com.example.administrator.ddbluetoothtest.view.UpLoadConfigDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class DeviceActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "DeviceActivity";
    private BluetoothDevice mDevice;
    private TextView mConnectState;
    private Button mGetConfig;
    private Button mPutConfig;
    private Button mGetConfigFile;
    private Button mPutConfigFile;
    private TextView mTvConfigInfo;
    private Button mDetectPrinter;
    /**
     * isConnect is written only on the UI thread, by the connect callbacks and the reboot
     * confirmation, and updateUi reads it.
     */
    private boolean isConnect;
    private Button mRebootServer;
    private Gson mGson;
    private Button mPutPrinterInfo;
    /**
     * Last config parsed from a get-config-file reply, or a default built on demand; both upload
     * buttons read it.
     */
    private ConfigFile configFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        mGson = new Gson();
        // Views must be looked up before listeners are attached and before connect() writes the
        // connecting text, so this order matters.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        mGetConfig.setOnClickListener(this);
        mPutConfig.setOnClickListener(this);
        mGetConfigFile.setOnClickListener(this);
        mPutConfigFile.setOnClickListener(this);
        mDetectPrinter.setOnClickListener(this);
        mPutPrinterInfo.setOnClickListener(this);
         mRebootServer.setOnClickListener(this);

    }

    private void initView() {
        mConnectState = (TextView) findViewById(R.id.device_connect_state);
        mGetConfig = (Button) findViewById(R.id.device_getconfig);
        mPutConfig = (Button) findViewById(R.id.device_putconfig);
        mGetConfigFile = (Button) findViewById(R.id.device_getconfig_file);
        mPutConfigFile = (Button) findViewById(R.id.device_putconfig_file);
        mDetectPrinter = (Button) findViewById(R.id.device_detect_printer);
        mRebootServer = (Button) findViewById(R.id.device_reboot);
        mPutPrinterInfo = (Button) findViewById(R.id.device_put_printer_info);
        mTvConfigInfo = (TextView) findViewById(R.id.device_configinfo);
    }

    private void initData() {
        //获取设备
        mDevice = getIntent().getParcelableExtra(Constants.DEVICE);
        // The device comes from the Constants.DEVICE extra, and connect() runs once per creation
        // of this screen.
        connect();
    }

    private void connect() {
        mConnectState.setText("正在连接...");

        // Each outcome is posted to the UI thread before it changes views or isConnect, since the
        // listener can be called from another thread.
        RaldeVel_2.getInstance().ConnectBluetoothDevice(mDevice, new RaldeVel_2.OnConnectBluetoothListener() {
            @Override
            public void OnConnectSucc() {
                DeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConnectState.setText("连接成功");
                        mConnectState.setTextColor(Color.BLUE);
                        isConnect = true;
                        updateUi();
                    }
                });
            }

            @Override
            public void OnConnectFail(String msg) {
                Log.e(getClass().getSimpleName() + "Thread->" + Thread.currentThread().getName(), msg);
                DeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConnectState.setText("连接失败");
                        mConnectState.setTextColor(Color.RED);
                        isConnect = false;
                        updateUi();
                    }
                });
            }

        });

    }

    public void updateUi() {
        // Only these four buttons follow the connection state; the config-file and printer-info
        // buttons stay as the layout sets them.
        mGetConfig.setEnabled(isConnect);
        mPutConfig.setEnabled(isConnect);
        mDetectPrinter.setEnabled(isConnect);
        mRebootServer.setEnabled(isConnect);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_getconfig:
                mTvConfigInfo.setText("正在获取配置->");
                getConfigInfo();
                break;
            case R.id.device_putconfig:
                putConfigInfo();
                break;

            case R.id.device_getconfig_file:
                mTvConfigInfo.setText("获取配置文件");
                getConfigFile();
                break;

            case R.id.device_putconfig_file:
                // With nothing fetched yet, a default ConfigFile is uploaded, and this first
                // setText clears the display before the upload line is appended.
                if (configFile == null) {
                    Log.i(TAG, "configFile is null");
                    configFile = new ConfigFile();
                    mTvConfigInfo.setText("测试上传配置文件" + configFile.toString());
                }
                mTvConfigInfo.append("正在上传配置文件" + configFile.toString());
                // The config is sent as its toString() text.
                putConfigFile(configFile.toString());
                break;
            case R.id.device_put_printer_info:
                // The printer is built from the fetched config's [TipPrinter] values, or from a
                // default ConfigFile when none was fetched.
                if (configFile == null) {
                    configFile = new ConfigFile();
                }
                PrinterInfo printerInfo = new PrinterInfo();
                printerInfo.setType(configFile.getPrinterType());
                printerInfo.setName(configFile.getName());
                printerInfo.setDevid(configFile.getDevid());
                printerInfo.setIp(configFile.getIP());
                // The baud rate is turned into a String; the other fields are passed on as
                // ConfigFile returns them.
                printerInfo.setBaudrate(String.valueOf(configFile.getBaudRate()));
                printerInfo.setStopbits(configFile.getStopBits());
                printerInfo.setBytesize(configFile.getByteSize());
                printerInfo.setParity(configFile.getParity());
                // The printer is sent as its PrinterInfo toString() text.
                putPrinterInfo(printerInfo.toString());
                break;
            case R.id.device_detect_printer:
                detectPrinter();
                break;
            case R.id.device_reboot:
                reBootServer();
                break;
        }
    }

    /**
     * 重启服务器
     */
    private void reBootServer() {
        // Asks before rebooting; the cancel button has no listener, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("重启服务？");
        builder.setMessage("重启服务需要等待 30秒 左右，确定后 1.5s 退出该界面，请稍候再连接！");
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After the reboot request the buttons are disabled at once and the screen closes
                // 1500 ms later on the App handler; if the screen is destroyed sooner, onDestroy
                // drops that pending finish.
                RaldeVel_2.getInstance().reBootServer();
                dialog.dismiss();
                Toast.makeText(DeviceActivity.this, "服务重启中。。。", Toast.LENGTH_SHORT).show();
                isConnect = false;
                updateUi();
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
            }
        });

        builder.show();
    }

    private void getConfigInfo() {
        // Opens a dialog bound to this activity; this method itself sends nothing over Bluetooth.
        ConfigInfoDialog configInfoDialog = new ConfigInfoDialog(this);
        configInfoDialog.show();
    }

    private void putConfigInfo() {
        UpLoadConfigDialog upLoadConfigDialog = new UpLoadConfigDialog(this);
        upLoadConfigDialog.show();
    }


    private void detectPrinter() {
        //检测打印机
        Intent intent = new Intent(this, PrinterActivity.class);
        startActivity(intent);
    }

    //获取配置文件
    private void getConfigFile() {
        // The reply text is both shown and parsed into configFile, which the two upload buttons
        // then reuse.
        RaldeVel_2.getInstance().getConfigFile(new RaldeVel_2.GetConfigFileListener() {
            @Override
            public void OnRecvSucc(final String msg) {
                DeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Successful replies are appended to the view, while OnRecvFail below
                        // replaces its whole text with the error.
                        mTvConfigInfo.append(msg + ":\r\n");
                        // Gson returns null for empty input. onClick then falls back to a default
                        // ConfigFile. A reply that is not JSON keeps the config fetched before.
                        try {
                            configFile = mGson.fromJson(msg, ConfigFile.class);
                        } catch (JsonSyntaxException e) {
                            Log.i(TAG, "getConfigFile parse error -> " + e);
                        }
                    }
                });
                // This log runs on the callback thread, possibly before the posted UI update has
                // run.
                Log.i(getClass().getSimpleName(), "getConfigFile >>> " + msg);
            }

            @Override
            public void OnRecvFail(final String msg) {
                Log.i(getClass().getSimpleName(), "getConfigFile error -> " + msg);
                DeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvConfigInfo.setText(msg);
                    }
                });
            }
        });
    }

    //上传配置文件
    private void putConfigFile(String configFileText) {
        // The listener comes first and the payload second; replies are appended and failures
        // replace the text, as in getConfigFile.
        RaldeVel_2.getInstance().putConfigFile(new RaldeVel_2.PutConfigFileListener() {
            @Override
            public void OnRecvSucc(final String msg) {
                DeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvConfigInfo.append(msg + ":\r\n");
                    }
                });
                Log.i(getClass().getSimpleName(), "putConfigInfo >>> " + msg);
            }

            @Override
            public void OnRecvFail(final String msg) {
                Log.i(getClass().getSimpleName(), "putConfigInfo error -> " + msg);
                DeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvConfigInfo.setText(msg);
                    }
                });
            }
        }, configFileText);
    }

    private void putPrinterInfo(String printerInfo) {
        // Same pattern as putConfigFile, with the PrinterInfo text as the payload.
        RaldeVel_2.getInstance().putPrinterInfo(new RaldeVel_2.PutPrinterInfoListener() {
            @Override
            public void OnRecvSucc(final String msg) {
                DeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvConfigInfo.append(msg + ":\r\n");
                    }
                });
                Log.i(getClass().getSimpleName(), "putPrinterInfo >>> " + msg);
            }

            @Override
            public void OnRecvFail(final String msg) {
                Log.i(getClass().getSimpleName(), "putPrinterInfo error -> " + msg);
                DeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvConfigInfo.setText(msg);
                    }
                });
            }
        }, printerInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on the App handler, including
        // the delayed finish from reBootServer.
        App.getHandler().removeCallbacksAndMessages(null);
        //关闭Socket，关闭线程
        try {
            // The read loop is told to stop before the socket is closed, so a failed close cannot
            // skip it.
            RaldeVel_2.getInstance().stopThread();
            // If closeSocket throws IOException, it is only printed and the activity still
            // finishes being destroyed.
            RaldeVel_2.getInstance().closeSocket();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
