package reader;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the card reader itself: what it answers to the commands the SDK sends, whatever line
 * carries them (the audio jack: {@link AudioJack}; Bluetooth). Its state comes from reader-data.json:
 * its serial number, the card inserted in it, its keys by slot, the MAC key it shares with the
 * acquirer's host.
 * <p>
 * A command is the data PosManager.sendFrame takes: control byte, command, arguments. A reply is the
 * payload PosManager.parsePosData reads: 'D', control byte, command, field count, then fields
 * (code, length, value).
 */
public class ReaderDevice {
	private final byte[] serialNo;
	private final String pan;
	private final Map<Integer, byte[]> keys = new HashMap<>();
	private final byte[] macKey;
	private byte[] lastReply;
	/** The commands the reader has received, in order. */
	public final List<byte[]> received = new CopyOnWriteArrayList<>();

	public ReaderDevice(JsonNode data) {
		serialNo = hex(data.get("serialNo").asText());
		pan = data.get("card").get("pan").asText();
		data.get("keys").fields().forEachRemaining(e -> keys.put(Integer.valueOf(e.getKey()), hex(e.getValue().asText())));
		macKey = data.get("macKey").asText().getBytes(StandardCharsets.US_ASCII);
	}

	/** The reader of reader-data.json. */
	public static ReaderDevice load() throws IOException {
		return new ReaderDevice(data());
	}

	/** The data of reader-data.json, to make a reader of other state from. */
	public static JsonNode data() throws IOException {
		try (InputStream in = ReaderDevice.class.getResourceAsStream("/reader-data.json")) {
			return new ObjectMapper().readTree(in);
		}
	}

	/** The reply to one command, or null where the reader gives none. */
	public synchronized byte[] answer(byte[] data) {
		received.add(data.clone());
		byte control = data[0];
		switch (data[1] & 0xff) {
		case 0x0e: // serial number query
			lastReply = reply(control, 0x0e, field(0x08, serialNo));
			return lastReply;
		case 0x34: // card command: encipher (opcode 0) or decipher (1) a block with the key of a slot
			lastReply = cardCommand(control, data);
			return lastReply;
		case 0x1f: // MAC request: parameter length, head byte, the XOR block of the ISO 8583 message
			if ((data[2] & 0xff) < 9) {
				return null; // the end of a transaction: nothing to sign
			}
			lastReply = macReply(control, Arrays.copyOfRange(data, 4, 12));
			return lastReply;
		case 0x6a: // the phone could not read the last reply: send it again
			return lastReply;
		default:
			return null;
		}
	}

	/** A test signal: the reader sends back the bytes it got, so the phone sees its settings work. */
	public byte[] echo(byte[] probe) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('D');
		out.write(0);
		out.write('T');
		out.write(probe, 0, probe.length);
		return out.toByteArray();
	}

	/** data: control, 0x34, opcode, slot, iv length, iv, block length, block. */
	private byte[] cardCommand(byte control, byte[] data) {
		int opcode = data[2];
		byte[] key = keys.get((int) data[3]);
		int ivLen = data[4] & 0xff;
		int pos = 5 + ivLen;
		int len = data[pos] & 0xff;
		byte[] block = new byte[len];
		System.arraycopy(data, pos + 1, block, 0, len);
		byte[] card = field(0x01, pan.getBytes(StandardCharsets.US_ASCII));
		if (key == null) {
			return reply(control, 0x34, card);
		}
		try {
			byte[] k24 = new byte[24];
			System.arraycopy(key, 0, k24, 0, 16);
			System.arraycopy(key, 0, k24, 16, 8);
			Cipher c;
			int mode = opcode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			if (ivLen == 0) {
				c = Cipher.getInstance("DESede/ECB/NoPadding");
				c.init(mode, new SecretKeySpec(k24, "DESede"));
			} else {
				c = Cipher.getInstance("DESede/CBC/NoPadding");
				byte[] iv = new byte[ivLen];
				System.arraycopy(data, 5, iv, 0, ivLen);
				c.init(mode, new SecretKeySpec(k24, "DESede"), new IvParameterSpec(iv));
			}
			return reply(control, 0x34, card, field(0x02, c.doFinal(block)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 0x16, then the MAC as the reply to 0x1f (one field 0x0d), where the SDK's MAC wait reads them. The
	 * MAC chains the block's hex text through DES with the MAC key and keeps 8 hex digits.
	 */
	private byte[] macReply(byte control, byte[] block) {
		HexFormat hex = HexFormat.of().withUpperCase();
		byte[] text = hex.formatHex(block).getBytes(StandardCharsets.US_ASCII);
		try {
			Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
			des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(macKey, 0, 8, "DES"));
			byte[] chained = des.doFinal(text, 0, 8);
			for (int i = 0; i < 8; i++) {
				chained[i] ^= text[8 + i];
			}
			byte[] mac = hex.formatHex(des.doFinal(chained)).substring(0, 8).getBytes(StandardCharsets.US_ASCII);
			byte[] reply = reply(control, 0x1f, field(0x0d, mac));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(reply, 0, 2); // 'D', control
			out.write(0x16);
			out.write(reply, 2, reply.length - 2);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] field(int code, byte[] value) {
		byte[] f = new byte[2 + value.length];
		f[0] = (byte) code;
		f[1] = (byte) value.length;
		System.arraycopy(value, 0, f, 2, value.length);
		return f;
	}

	private static byte[] reply(byte control, int command, byte[]... fields) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('D');
		out.write(control);
		out.write(command);
		out.write(fields.length);
		for (byte[] f : fields) {
			out.write(f, 0, f.length);
		}
		return out.toByteArray();
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
