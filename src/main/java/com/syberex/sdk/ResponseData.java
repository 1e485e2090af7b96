/*
 * Fields that TlvParser.parseResponse cuts from a response frame; the arrays are preallocated at
 * 2, 8 and 4 bytes.
 */
package com.syberex.sdk;

public class ResponseData {
    public byte cid;
    public byte[] cryptogram;
    public byte[] cvr;
    public byte[] data;
    public byte flags;
    public byte reserved;
    public byte[] responseCode;
    public byte type;

    public ResponseData() {
        this.responseCode = new byte[2];
        this.cryptogram = new byte[8];
        this.cvr = new byte[4];
    }
}
