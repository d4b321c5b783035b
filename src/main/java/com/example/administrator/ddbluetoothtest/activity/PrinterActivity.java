/*
 * Runs printer detection through RaldeVel_2 and shows each detected printer as a row. Each JSON
 * result from the detect listener is parsed by Gson into a PrinterInfo and posted on the default
 * EventBus. The @Subscribe method receives it on the main thread, adds it to mPrinterInfos (for
 * USB, one entry per device id) and refreshes the adapter, which shares that list. init must run
 * before initData so that mGson exists and the activity is subscribed before results arrive;
 * onDestroy undoes both registrations.
 */
package com.example.administrator.ddbluetoothtest.activity;

import RaldeVel.RaldeVel_2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.administrator.ddbluetoothtest.R;
import com.example.administrator.ddbluetoothtest.adapter.PrinterListAdapter;
import com.example.administrator.ddbluetoothtest.bean.PrinterInfo;
import com.example.administrator.ddbluetoothtest.util.LogUtil;
import com.example.administrator.ddbluetoothtest.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows printers reported by RaldeVel_2.detectPrinter, one row per printer. A USB result is
 * split into one row per device id.
 */
public class PrinterActivity extends AppCompatActivity {
    ListView printerlistview;
    LinearLayout activityprinter;

    /**
     * These are the values of PrinterInfo.getType(). PrinterListAdapter and PrinterInfo.toString
     * switch on the same constants.
     */
    public static final int NET_PRINTER = 0;//网络打印机
    public static final int WINDOWS_PRINTER = 1;//windows打印机
    public static final int USB_PRINTER = 2;//USB打印机
    public static final int PARALLEL_PRINTER = 3;///并口打印机
    public static final int SERIAL_PRINTER = 4;///串口打印机

    private PrinterListAdapter mAdapter;

    private List<PrinterInfo> mPrinterInfos = new ArrayList<>();

    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer);
        init();
        initView();
        initData();
        initListener();
    }

    private void init() {
        mGson = new Gson();
        // Registration comes before detectPrinter in initData; otherwise an early result could be
        // posted with no subscriber and lost.
        EventBus.getDefault().register(this);
        Toast.makeText(this,"开始侦测",Toast.LENGTH_SHORT).show();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in init; a result posted after this point has no subscriber
        // and never reaches the cleared list.
        EventBus.getDefault().unregister(this);
        mPrinterInfos.clear();
        RaldeVel_2.getInstance().cleanDetectPrinterListener();
    }

    private void initData() {
        mAdapter = new PrinterListAdapter(mPrinterInfos);
        printerlistview.setAdapter(mAdapter);
        RaldeVel_2.getInstance().detectPrinter(new RaldeVel_2.DetectPrinterListener() {

            @Override
            public void OnRecvSucc(String json) {
                LogUtil.i("jsonDataLen ->" + json.length());
                PrinterInfo printerInfo;
                // Malformed JSON is reported through OnRecvFail, and nothing is posted.
                try {
                    printerInfo = mGson.fromJson(json, PrinterInfo.class);
                } catch (JsonSyntaxException e) {
                    OnRecvFail(e.toString());
                    return;
                }
                // The list is not touched in this callback. The object is only posted, and
                // EventBus hands it to printerInfo on the main thread.
                EventBus.getDefault().post(printerInfo);
            }

            @Override
            public void OnRecvFail(final String error) {
                // The toast is posted with runOnUiThread because this failure path makes no
                // assumption about which thread it is called on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PrinterActivity.this,"侦测失败！"+error,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, where mPrinterInfos and the adapter are changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void printerInfo(PrinterInfo printerInfo){
        if(printerInfo != null){
            if(printerInfo.getType() == PrinterActivity.USB_PRINTER){
                String devid = printerInfo.getDevid();
                if(!StringUtil.isEmpty(devid)){
                    // The pipe is escaped because split takes a regex. For example, "a||b" gives
                    // ["a","","b"], three USB rows including one with an empty id; only type and
                    // devid are set on each row, so other fields of the received object are not
                    // carried over.
                    String [] devs = devid.split("\\|");
                    for (String dev : devs){
                        PrinterInfo print = new PrinterInfo();
                        print.setType(USB_PRINTER);
                        print.setDevid(dev);
                        mPrinterInfos.add(print);
                    }
                    // Happens when the id holds only separators, e.g. "|": split drops trailing
                    // empty strings and returns an empty array, so the received object is kept as
                    // one row.
                    if(devs.length == 0)
                        mPrinterInfos.add(printerInfo);
                }
            }
            else{
                mPrinterInfos.add(printerInfo);
            }
            // Also called when a USB result whose id StringUtil.isEmpty rejects added nothing.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initListener() {

    }

    private void initView() {
        printerlistview = (ListView) findViewById(R.id.printer_listview);
        activityprinter = (LinearLayout) findViewById(R.id.activity_printer);
    }


}
