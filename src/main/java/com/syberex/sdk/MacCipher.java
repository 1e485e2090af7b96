/*
 * Computes an 8-byte MAC. The input is zero-padded to whole 8-byte blocks and XOR-folded, and the
 * fold is turned into hex text. The first 8 characters are DES-encrypted, XORed with the next 8
 * and encrypted again. The first 8 hex characters of that result form the MAC. xorFold does only
 * the folding, and desEncrypt is single-block DES ECB with the first 8 key bytes.
 */
package com.syberex.sdk;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MAC calculator.
 * Uses DES ECB to compute a message authentication code over response data.
 */
public class MacCipher {

    /** XOR-fold an arbitrary length byte array into an 8-byte result */
    public static byte[] xorFold(byte[] data, int offset, int length) {
        byte[] result = new byte[8];
        // Rounds up to whole blocks: length 10 gives 2 blocks with padded bytes 10 to 15 left
        // zero, and length 0 gives an all-zero result.
        int blocks = (length % 8 != 0) ? (length / 8 + 1) : (length / 8);
        byte[] padded = new byte[blocks * 8];
        System.arraycopy(data, offset, padded, 0, length);
        for (int i = 0; i < blocks; i++) {
            for (int j = 0; j < 8; j++) {
                result[j] ^= padded[i * 8 + j];
            }
        }
        return result;
    }

    /** Full MAC calculation: XOR fold → hex → split → DES → XOR → DES → hex */
    public static byte[] calcMac(byte[] apduData, int offset, int length, byte[] key) {
        byte[] xor8 = new byte[8];
        int blocks = (length % 8 != 0) ? (length / 8 + 1) : (length / 8);
        byte[] padded = new byte[blocks * 8];
        System.arraycopy(apduData, offset, padded, 0, length);

        for (int i = 0; i < blocks; i++) {
            for (int j = 0; j < 8; j++) {
                xor8[j] ^= padded[i * 8 + j];
            }
        }
        System.out.println("xor82=" + HexUtil.toHexString(xor8));

        // block2 takes characters 8 to 15, so this relies on the hex text of 8 bytes being 16
        // characters long.
        byte[] hexStr = HexUtil.toHexString(xor8, 0, 8).getBytes();
        byte[] block1 = new byte[8];
        System.arraycopy(hexStr, 0, block1, 0, 8);
        byte[] enc1 = desEncrypt(block1, key);

        byte[] block2 = new byte[8];
        System.arraycopy(hexStr, 8, block2, 0, 8);

        byte[] xored = new byte[8];
        for (int i = 0; i < 8; i++) {
            xored[i] = (byte) (enc1[i] ^ block2[i]);
        }
        byte[] enc2 = desEncrypt(xored, key);
        String hex = HexUtil.toHexString(enc2);
        byte[] mac = new byte[8];
        // The MAC is the ASCII of the first 8 hex characters of enc2, so with two characters per
        // byte it encodes only the first 4 ciphertext bytes.
        System.arraycopy(hex.getBytes(), 0, mac, 0, 8);
        return mac;
    }

    public static byte[] desEncrypt(byte[] data, byte[] key) {
        byte[] desKey = new byte[8];
        System.arraycopy(key, 0, desKey, 0, 8);
        SecretKeySpec keySpec = new SecretKeySpec(desKey, "DES");
        try {
            // With NOPADDING the input length must be a multiple of 8; otherwise the exception is
            // caught, printed and null is returned.
            Cipher cipher = Cipher.getInstance("DES/ECB/NOPADDING");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] result = new byte[cipher.getOutputSize(data.length)];
            int len = cipher.update(data, 0, data.length, result, 0);
            len += cipher.doFinal(result, len);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
