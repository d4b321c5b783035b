/*
 * Generic wrapper exposing one public field, printers, of type T.
 */
package com.example.administrator.ddbluetoothtest.bean;

public class Printers<T> {

    public T printers;
}
