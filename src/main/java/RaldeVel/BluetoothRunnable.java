/*
 * Keeps one RFCOMM link to a Bluetooth device and turns its incoming bytes into typed messages.
 * Connect and ProcessRecvData only store the device and the two listeners, so both need to be
 * called before run, which is meant to execute on its own thread. run opens the socket, reports
 * success or failure, then reads in chunks into a byte buffer that process drains through
 * BTDataHelper.ParseRecv. The connect and data listeners are called from the thread that runs run,
 * while stopThread and socket let other threads end the loop or reach the socket.
 */
package RaldeVel;

import RaldeVel.BluetoothData.BTDataHelper;
import RaldeVel.BluetoothData.Models.BTRecvDataModel;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 每个蓝牙连接，都是一个线程。
 */

public class BluetoothRunnable implements  Runnable{

    /**
     * Set by Connect and dereferenced by run, so Connect has to come before the thread starts.
     */
    private BluetoothDevice _device = null;
    private BluetoothSocket _socket = null;

    /**
     * Only records the device and listener; the socket is opened later, inside run.
     */
    public void Connect(BluetoothDevice device,OnConnectListener listener){
        _device=device;
        _connectListener=listener;
    }

    /**
     * An IOException on close is only logged, and _socket is not cleared, so socket() can still
     * return the closed socket afterwards.
     */
    public void Disconnect()
    {
        if(_socket!=null){
            try{
                _socket.close();
            }catch(IOException exception){
                Log.v("Disconnect error",exception.toString());
            }
        }
    }

    public BluetoothSocket socket(){
        return _socket;
    }

    /**
     * Bytes received but not yet consumed as whole messages; only the run thread touches it,
     * through process, and it is kept across reads so a message split over several reads is
     * joined.
     */
    private ArrayList<Byte> _recvBytes=new ArrayList<>();

    public void ProcessRecvData(OnDataRecvListener listener){
        _dataRecvListener=listener;
    }

    private OnConnectListener _connectListener=null;
    private OnDataRecvListener _dataRecvListener=null;

    private void process(){
        // Every complete message in the buffer is taken, in order. Once parsing returns null, the
        // rest is kept and checked again after the next read.
        BTRecvDataModel recvModel;
        while((recvModel=BTDataHelper.ParseRecv(_recvBytes))!=null){
            Log.e("receiveData", recvModel.toString());
            // A full message takes msgLen plus 16 bytes. For example, msgLen 100 needs 116
            // buffered bytes, and exactly those 116 are removed.
            if (recvModel.msgLen + 16 <= _recvBytes.size()) {
                _recvBytes.subList(0, recvModel.msgLen + 16).clear();
                if(_dataRecvListener!=null){
                    _dataRecvListener.OnDataRecvSucc(recvModel.msgType, recvModel.json);
                }
            } else {
                // A short buffer is reported as a failure, and its bytes stay in the buffer for the
                // next read.
                if(_dataRecvListener!=null){
                    _dataRecvListener.OnDataRecvFail(recvModel.msgType, "recvModel.msgLen is error!");
                }
                break;
            }

        }
    }

    /**
     * Volatile so a value written by stopThread on another thread is seen by the read loop.
     */
    private volatile boolean isClose;
    public void stopThread(){
        isClose=true;
    }
    /**
     * Any earlier socket of this runnable is closed first. A connection failure is reported once
     * through OnConnectFail and the method returns; after success the loop runs until stopThread,
     * end of stream or a read error.
     */
    @Override
    public void run(){
        Disconnect();
        InputStream inputStream = null;
        try
        {
            Log.v("br ","开始连接....");
            // An IOException here is only logged; the null check below turns a missing socket into
            // OnConnectFail.
            _socket= _device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(BTDataHelper.SERVICE_UUID));
        }
        catch(IOException exception)
        {
            Log.v("br exception ",exception.toString());
        }

        if(_socket==null){
            if(_connectListener!=null){
                _connectListener.OnConnectFail("创建连接失败!");
            }
        }else{
            //连接失败回调到函数
            try {
                // Blocks until the link is up or fails.
                _socket.connect();
            } catch (IOException e) {
                Log.v("br connect..",e.toString());
                if(_connectListener!=null){
                    _connectListener.OnConnectFail("连接失败!");
                }
                return;
            }

            try {
                inputStream = new DataInputStream(_socket.getInputStream());
            } catch (IOException e) {
                Log.v("BluetoothRunnable",e.toString());
            }

            if(inputStream==null){
                _connectListener.OnConnectFail("getInputStream error!");
            }else {
                //连接成功回调

                if(_connectListener!=null){
                    Log.v("br ","连接成功....");
                    _connectListener.OnConnectSucc();
                }
                //回调成功以后，按照协议会源源不断的不断发送信息
                while (true) {
                    //收到停止标志时退出循环
                    if(isClose) break;
                    try {
                        // A fresh 512-byte array each pass; read returns at most 512 bytes, so a
                        // longer message arrives over several passes and is joined in _recvBytes.
                        byte[] bytesToRead=new byte[512];
                        //有多少数据，返回多少数据
                        int bytesReadLen=inputStream.read(bytesToRead);
                        // -1 means the remote side closed the stream; the loop then ends without
                        // any listener call.
                        if(bytesReadLen==-1){
                            Log.v("connect ","连接中断");
                            break;
                        }

                        Log.v("bytesReadLen ",String.format("%d",bytesReadLen));

                        if(bytesReadLen>0){
                            for(int i=0;i<bytesReadLen;i++)
                            {
                                _recvBytes.add(bytesToRead[i]);
                            }
                            // Parsed after every append so a message is delivered as soon as its
                            // last byte arrives.
                            process();
                        }else
                        {
                            Log.v("BluetoothRunnable","没有读取到数据...");
                        }

                    } catch (IOException ex) {
                        // A read error, including the one raised when another thread closes the
                        // socket, closes the stream and ends the loop.
                        if(inputStream!=null){
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.v("BluetoothRunnable io",ex.toString());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Called on the thread running run, not the caller's thread.
     */
    public interface OnConnectListener{
        //连接服务成功
        void OnConnectSucc();
        //连接服务失败
        void OnConnectFail(String msg);
    }


    /**
     * Called from process for each parsed message, with msgType taken from the parsed message.
     */
    public interface OnDataRecvListener{
        void OnDataRecvSucc(short msgType,String json);
        void OnDataRecvFail(short msgType,String error);
    }

}
