/*
 * Process-wide buffers that EmvTransaction.parseCardData fills with the card's counter,
 * cryptogram, issuer data and CVR.
 */
package com.syberex.sdk;

public class CardData {
    public static byte[] appData;
    public static byte[] atc;
    public static byte[] appCryptogram;
    public static byte[] cvr;

    static {
        atc = new byte[2];
        appCryptogram = new byte[8];
        cvr = new byte[4];
    }
}
