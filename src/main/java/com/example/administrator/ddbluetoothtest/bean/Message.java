/*
 * Renders content and error as a two-key JSON object, both values quoted and inserted without
 * escaping.
 */
package com.example.administrator.ddbluetoothtest.bean;

public class Message {
    private String content;
    private String error;

    @Override
    public String toString() {
        return "{\"content\": \""+ content +"\",\"error\": "+ "\""+ error +"\"}";
    }
}
