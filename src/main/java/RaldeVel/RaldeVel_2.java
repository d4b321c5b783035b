/*
 * Singleton entry point for discovering Bluetooth devices, connecting to one and exchanging
 * request and reply messages with it. Scanning registers a broadcast receiver on the given
 * activity, collects unique named devices by address and hands the whole list to the scan listener
 * after each find. ConnectBluetoothDevice starts a BluetoothRunnable on a new thread and routes
 * each parsed reply, by message type, to the listener stored by the matching request method.
 * Request methods store their listener, build a body with BTDataBuilder and send it on a separate
 * thread, which only happens while the newest connection's socket is connected.
 */
package RaldeVel;

import RaldeVel.BluetoothData.BTDataBuilder;
import RaldeVel.BluetoothData.BTMsgType;
import RaldeVel.BluetoothData.BluetoothSendDataRunnable;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class RaldeVel_2 {
    //单例对象
    private static RaldeVel_2 _instance = null;
    /**
     * Synchronized so concurrent first calls create a single instance; the constructor is public,
     * so other instances can still be made directly.
     */
    public static synchronized RaldeVel_2 getInstance(){
        if(_instance==null){
            _instance=new RaldeVel_2();
        }
        return _instance;
    }

    //BroadcastReceiver,用于接收用户搜索到的蓝牙设备数据。
    private BroadcastReceiver _receiver=null;
    //BluetoothAdapter,手机本身的蓝牙。
    private BluetoothAdapter _adapter=null;
    //存储用户搜索到的蓝牙数据
    private ArrayList<BluetoothDevice> _deviceList=null;
    /**
     * The context the receiver was last registered on, used later to unregister it.
     */
    private Context context;
    /**
     * True while _receiver is registered, so it is not unregistered twice; Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private boolean hasRegister;

    /**
     * Only prepares the adapter, list and receiver; nothing is registered until ScanBluetooth.
     */
    public RaldeVel_2(){
        //初始化BluetoothAdapter
        _adapter=BluetoothAdapter.getDefaultAdapter();
        //初始化_deviceList
        _deviceList=new ArrayList<BluetoothDevice>();

        //初始化BroadcastReceiver并将搜索到的_deviceList绑定。
        _receiver =new BroadcastReceiver() {
            // Runs on the main thread for each found device. The listener always gets the same
            // _deviceList object, even when the device was a duplicate or unnamed and was not
            // added.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(BluetoothDevice.ACTION_FOUND.equals(action)){
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if(device!=null){
                        PutBluetoothToList(device);
                        if(onScanBluetoothListener!= null){
                            onScanBluetoothListener.OnScanSuccResult(_deviceList);
                        }
                    }
                }
            }
        };
    }

    //搜索设备回调方法。
    private OnScanBluetoothListener onScanBluetoothListener = null;
    //开始搜索设备方法
    public void ScanBluetooth(Activity activity,OnScanBluetoothListener listener){
        // A registration on an earlier activity is dropped first. The context is kept so that StopScan
        // unregisters on the same context the receiver was registered with.
        if(hasRegister){
            context.unregisterReceiver(_receiver);
        }
        context = activity;
        onScanBluetoothListener=listener;

        //判断蓝牙的打开状态
        if(_adapter!=null && !_adapter.isEnabled())
        {
            //蓝牙没有打开时只记录日志
            Log.v("蓝牙","蓝牙没有打开....");
        }

        //注册接收搜索到的设备的广播
        IntentFilter filter=new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Registration and discovery go ahead even when Bluetooth is off. Results from earlier
        // scans stay in _deviceList, since nothing in this class clears it.
        activity.registerReceiver(_receiver, filter);
        hasRegister = true;

        //判断_adapter是否为null
        if(_adapter!=null){
            //开始寻找设备
            _adapter.startDiscovery();
        }
    }
    
    //线程的引用
    private BluetoothRunnable _bluetoothRunnable=null;

    /**
     * Does nothing before ConnectBluetoothDevice has set _bluetoothRunnable. The flag is read
     * between reads, so a blocked read is not interrupted.
     */
    public void stopThread(){
        if(_bluetoothRunnable!=null)
            _bluetoothRunnable.stopThread();
    }

    /**
     * False when the phone has no Bluetooth adapter or it is turned off.
     */
    public Boolean IsEnable(){
        return _adapter!=null && _adapter.isEnabled();
    }

    //停止搜索方法
    public void StopScan(){
        // Each step is guarded, so this can be called when no scan is running or the receiver was
        // never registered.
        if(_adapter!=null){
            Log.v("cancel ","cancelDiscovery...");
            _adapter.cancelDiscovery();
        }
        if(hasRegister){
            context.unregisterReceiver(_receiver);
            hasRegister=false;
        }
    }

    //连接某个设备的方法
    public void ConnectBluetoothDevice(BluetoothDevice device,OnConnectBluetoothListener listener){
        // A null device is reported at once on the caller's thread; listener is called directly,
        // so it must not be null.
        if(device==null){
            listener.OnConnectFail("连接的设备为null");
        }
        else{
            //新建_bluetoothRunnable
            BluetoothRunnable bluetoothRunnable=new BluetoothRunnable();
            //连接_device
            bluetoothRunnable.Connect(device,new BluetoothRunnable.OnConnectListener() {
                // Success and failure arrive on the connection thread, not the caller's thread, so
                // work on Android views inside the listener has to be passed to the main thread.
                @Override
                public void OnConnectSucc() {
                    listener.OnConnectSucc();
                }

                @Override
                public void OnConnectFail(String error) {
                    listener.OnConnectFail(error);
                }
            });

            // Replaces the previous connection, which is stopped and closed here; sendData and
            // closeSocket use only this newest one.
            if(_bluetoothRunnable!=null){
                _bluetoothRunnable.stopThread();
                _bluetoothRunnable.Disconnect();
            }
            _bluetoothRunnable=bluetoothRunnable;
             //处理_bluetoothRunnable发送回来的数据
             _bluetoothRunnable.ProcessRecvData(new BluetoothRunnable.OnDataRecvListener() {
                 @Override
                 public void OnDataRecvSucc(short msgType,String json) {
                     Log.v("OnRecvSucc ",String.format("msgType -> %d  json -> %s",msgType,json));
                     // Each reply type goes to the listener of its request. Other types are
                     // dropped. Listeners stay set after a success, so later replies of that type
                     // reach them too.
                     switch (msgType){
                         case BTMsgType.GET_CONFIG_INFO_RESP:
                             if(_configInfoListener!=null)
                                 _configInfoListener.OnRecvSucc(json);
                             break;
                         case BTMsgType.GET_CONFIG_FILE_RESP:
                             if(_getConfigFileListener!=null)
                                 _getConfigFileListener.OnRecvSucc(json);
                             break;
                         case BTMsgType.PUT_CONFIG_INFO_RESP:
                             if(_putConfigInfoListener!=null)
                                 _putConfigInfoListener.OnRecvSucc(json);
                             break;
                         case BTMsgType.PUT_CONFIG_FILE_RESP:
                             if(_putConfigFileListener!=null)
                                 _putConfigFileListener.OnRecvSucc(json);
                             break;
                         case BTMsgType.DETECT_PRINTER_RESP:
                             if(_detectPrinterListener!=null)
                                 _detectPrinterListener.OnRecvSucc(json);
                             break;
                         case BTMsgType.PUT_PRINTERS_INFO_RESP:
                             if(_putPrinterInfoListener!=null)
                                 _putPrinterInfoListener.OnRecvSucc(json);
                             break;
                     }
                 }
                 @Override
                 public void OnDataRecvFail(short type,String error) {
                     Log.v("OnRecvFail",String.format("error -> %s",error));
                     switch (type){
                         case BTMsgType.GET_CONFIG_INFO_RESP:
                             if(_configInfoListener!=null)
                                 _configInfoListener.OnRecvFail(error);
                             break;
                         case BTMsgType.GET_CONFIG_FILE_RESP:
                             if(_getConfigFileListener!=null)
                                 _getConfigFileListener.OnRecvFail(error);
                             _getConfigFileListener = null;
                             break;
                         case BTMsgType.PUT_CONFIG_INFO_RESP:
                             if(_putConfigInfoListener!=null)
                                 _putConfigInfoListener.OnRecvFail(error);
                             _putConfigInfoListener=null;
                             break;
                         case BTMsgType.PUT_CONFIG_FILE_RESP:
                             if(_putConfigFileListener!=null)
                                 _putConfigFileListener.OnRecvFail(error);
                             break;
                         case BTMsgType.DETECT_PRINTER_RESP:
                             if(_detectPrinterListener!=null)
                                 _detectPrinterListener.OnRecvFail(error);
                             break;
                         case BTMsgType.PUT_PRINTERS_INFO_RESP:
                             if(_putPrinterInfoListener!=null)
                                 _putPrinterInfoListener.OnRecvFail(error);
                             break;
                     }
                 }
             });
             //启动线程(连接_device设备)
            new Thread(_bluetoothRunnable).start();
        }
    }

    /**
     * The listener is stored before sending so an early reply finds it. Each call replaces the
     * previous listener of its type, and only the latest one is told of later replies.
     */
    public void GetConfigInfo(GetConfigInfoListener listener){
        this._configInfoListener = listener;
        byte[]body = BTDataBuilder.getConfigInfoReq();
        sendData(body);
    }

    /**
     * msg is handed to BTDataBuilder.putConfigInfoReq to form the request body.
     */
    public void putConfigInfo(PutConfigInfoListener listener, String msg) {
        _putConfigInfoListener = listener;
        byte[] body = BTDataBuilder.putConfigInfoReq(msg);
        sendData(body);
    }

    public void getConfigFile(GetConfigFileListener listener) {
        this._getConfigFileListener = listener;
        byte[] body = BTDataBuilder.getConfigFileReq();
        sendData(body);
    }

    public void putConfigFile(PutConfigFileListener listener, String msg) {
        this._putConfigFileListener = listener;
        byte[] body = BTDataBuilder.putConfigFileReq(msg);
        sendData(body);
    }

    public void detectPrinter(DetectPrinterListener listener) {
        this._detectPrinterListener = listener;
        byte[]body = BTDataBuilder.detectPrinterReq();
        sendData(body);
    }

    /**
     * Stops further DETECT_PRINTER_RESP replies from being delivered.
     */
    public void cleanDetectPrinterListener(){
        this._detectPrinterListener = null;
    }

    /**
     * msg is built into the body by BTDataBuilder.putPrinterConfigReq; the reply is routed as
     * PUT_PRINTERS_INFO_RESP.
     */
    public void putPrinterInfo(PutPrinterInfoListener listener, String msg) {
        this._putPrinterInfoListener = listener;
        byte[]body = BTDataBuilder.putPrinterConfigReq(msg);
        sendData(body);
    }
    /**
     * Sends with no listener stored.
     */
    public void reBootServer() {
        Log.i("Socket", "reboot server >>>>>>");
        byte[]body = BTDataBuilder.reBootServer();
        sendData(body);
    }

    /**
     * Written on the caller's thread by the request methods and read on the connection thread when
     * a reply arrives.
     */
    private GetConfigInfoListener _configInfoListener = null;
    private DetectPrinterListener _detectPrinterListener = null;
    private PutConfigInfoListener _putConfigInfoListener = null;
    private GetConfigFileListener _getConfigFileListener = null;
    private PutConfigFileListener _putConfigFileListener = null;
    private PutPrinterInfoListener _putPrinterInfoListener = null;

    //发送数据
    private void sendData(byte[] body) {
        // With no connection ever started, the body is dropped with no log and no callback.
        if(_bluetoothRunnable==null){

        }else{
            // Dropped, with only a log, when the socket is missing or not yet connected; no
            // listener is told, so a request made before OnConnectSucc gets no reply.
            if(_bluetoothRunnable.socket()==null || !_bluetoothRunnable.socket().isConnected()){
                Log.i("Socket", "socket is out of connection");
            }else {
                // Each send gets its own thread, so the caller does not block on the socket write.
                new Thread(new BluetoothSendDataRunnable(_bluetoothRunnable.socket(),body)).start();
            }

        }
    }

    public void closeSocket() throws IOException
    {
        // Closing the socket makes a blocked read throw, which ends the read loop. Without a
        // socket there is nothing to close.
        if(_bluetoothRunnable!=null && _bluetoothRunnable.socket()!=null)
            _bluetoothRunnable.socket().close();
    }

    //connect到蓝牙设备后的回调方法
    public interface  OnConnectBluetoothListener{
        void OnConnectSucc();//连接服务成功
        void OnConnectFail(String error);//连接服务失败
    }

    //搜索设备回调数据
    public interface OnScanBluetoothListener{
        //回调_deviceList
        void OnScanSuccResult(ArrayList<BluetoothDevice> deviceList);
    }

    /**
     * Shared shape of the six reply listeners: OnRecvSucc gets the parsed JSON text, OnRecvFail an
     * error text.
     */
    public interface GetDataBaseListener {
        void OnRecvSucc(String json);

        void OnRecvFail(String error);
    }

    //获取打印服务基本信息
    public interface GetConfigInfoListener extends GetDataBaseListener {

    }

    public interface DetectPrinterListener extends GetDataBaseListener {

    }

    //更新打印服务配置
    public interface PutConfigInfoListener extends GetDataBaseListener {

    }
    //获取打印服务配置文件
    public interface GetConfigFileListener extends GetDataBaseListener {

    }
    //更新打印服务配置文件
    public interface PutConfigFileListener extends GetDataBaseListener {

    }
    //更新打印机配置
    public interface PutPrinterInfoListener extends  GetDataBaseListener { }


    /*************************Private Method********************************************/

    private void PutBluetoothToList(BluetoothDevice device){
        // Unnamed devices are skipped. Duplicates are found by comparing addresses in a linear
        // scan, so a device seen again in the same or a later scan is not added a second time.
        if(device==null) return;
        if(device.getName()==null) return;

        Boolean isExisted=false;
        //遍历_deviceList判断搜素到的_deviceList是否在_deviceList中？
        for(BluetoothDevice inDevice:_deviceList)
        {
            //如果存在
            if(device.getAddress().equals(inDevice.getAddress())){
                isExisted=true;
                break;
            }
        }
        //若果不存在就添加
        if(isExisted==false){
            // Appended in the order devices are found.
            _deviceList.add(device);
        }
    }

}
