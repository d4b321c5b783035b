/*
 * Renders each PrinterInfo in a shared list as a plain TextView row whose text depends on the
 * printer type. getView reuses recycled rows through a Holder stored as the view tag. getContent
 * builds the text: a header line naming the type, taken from getTypeName, followed by the fields
 * that type uses.
 */
package com.example.administrator.ddbluetoothtest.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.ddbluetoothtest.activity.PrinterActivity;
import com.example.administrator.ddbluetoothtest.bean.PrinterInfo;
import com.example.administrator.ddbluetoothtest.util.ViewUtil;

import java.util.List;

public class PrinterListAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied. The owner changes this list and calls notifyDataSetChanged,
     * and getCount and getView then see the new entries.
     */
    private List<PrinterInfo> mPrinters;

    public PrinterListAdapter(List<PrinterInfo> printers) {
        mPrinters = printers;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return mPrinters == null ? 0 : mPrinters.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The row view is the TextView itself. A recycled convertView already carries its Holder
        // as the tag, so padding, size and color are set only once per created row.
        if(convertView == null){
            holder = new Holder();
            holder.mTextView = new TextView(parent.getContext());
            int padding = ViewUtil.dp2px(10);
            holder.mTextView.setPadding(padding,padding,padding,padding);
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            holder.mTextView.setTextColor(Color.BLACK);
            convertView = holder.mTextView;
            convertView.setTag(holder);
        }
        else{
            holder = (Holder) convertView.getTag();
        }
        PrinterInfo printerInfo = mPrinters.get(position);
        holder.mTextView.setText(getContent(printerInfo));
        return convertView;
    }

    /**
     * For example, a serial printer yields six lines: type, port name, baud rate, stop bits, byte
     * size and parity, with no newline after the last. A network printer yields the header plus
     * its IP. Parallel and Windows printers both show getName under different labels, and an
     * unknown type gives only the header.
     */
    public String getContent(PrinterInfo printerInfo){
        int type = printerInfo.getType();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("打印机类型:  "+  getTypeName(type)+"\n");
        switch (type){
            case PrinterActivity.NET_PRINTER:
                stringBuffer.append("打印机IP地址:  "+printerInfo.getIp());
                break;
            case  PrinterActivity.PARALLEL_PRINTER:///并口打印机
                stringBuffer.append("并口Devid:  "+printerInfo.getName()+"\n");
                break;
            case PrinterActivity.USB_PRINTER:
                stringBuffer.append("Devid:  "+printerInfo.getDevid()+"\n");
                break;
            case PrinterActivity.WINDOWS_PRINTER:
                stringBuffer.append("打印机名称:  "+ printerInfo.getName()+"\n");
                break;
            case PrinterActivity.SERIAL_PRINTER:
                stringBuffer.append("串口Devid:  "+printerInfo.getName()+"\n");
                stringBuffer.append("波特率:  "+printerInfo.getBaudrate()+"\n");
                stringBuffer.append("停止位:  "+printerInfo.getStopbits()+"\n");
                stringBuffer.append("传输字节位数:  "+printerInfo.getBytesize()+"\n");
                stringBuffer.append("奇偶校验位:  "+printerInfo.getParity());
                break;

            default:
                break;
        }

        return stringBuffer.toString();
    }

    /**
     * Returns null for a type outside the five constants, and the string concatenation in
     * getContent then prints it as "null".
     */
    private String getTypeName(int printer_type) {
        String typeName = null;
        switch (printer_type){
            case PrinterActivity.NET_PRINTER:
                typeName = "网络打印机";
                break;
            case PrinterActivity.WINDOWS_PRINTER:
                typeName = "Windows 打印机";
                break;
            case PrinterActivity.USB_PRINTER:
                typeName = " USB 打印机";
                break;
            case PrinterActivity.PARALLEL_PRINTER:///并口打印机
                typeName = "并口打印机";
                break;
            case PrinterActivity.SERIAL_PRINTER:
                typeName = "串口打印机";
                break;
        }
        return typeName;
    }

    /**
     * Holds the row's TextView so that a recycled view can be rebound without another lookup.
     */
    class Holder {
        TextView mTextView;
    }
}
