package reader;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the phone's audio jack with the card reader ({@link ReaderDevice}) on it: the line
 * between them, run on the phone's clock.
 * <p>
 * Phone to reader: the sound the SDK plays (Robolectric's AudioTrack shadow; {@link ShadowJackAudioTrack}
 * passes on 16-bit writes) reaches the reader at the music stream's volume; the reader hears it only
 * at minLevel or louder. It reads the frame from the tones (a 1 is one cycle of n samples, a 0 one of
 * 2n; lead-in 1s, then 0 1, length, data, XOR), checks it and asks the device.
 * Frame data: 0x50, 'F' (command) or 'T' (test signal), mode byte (high bit waveform, low bits the
 * samples of a reply 0), reply lead-in / 50, reply threshold / 50, then the command.
 * <p>
 * Reader to phone: turnaroundMs after the command ends, the reply goes on the line as the phone
 * records it (Robolectric's AudioRecord source): an F2F square wave, a 0 one level for n samples, a 1
 * two levels of n/2; lead-in of (lead-in / 50 * 50) 1s, eight 0s, start 1, a 0, then each byte low bit
 * first and a 1 after it. Reply frame: length (2), 'D', payload, status word 90 00 (low byte first),
 * the command's sequence number (4), XOR of all before.
 * <p>
 * The plug is the ACTION_HEADSET_PLUG broadcast (state, microphone).
 */
public class AudioJack implements ShadowAudioTrack.OnAudioDataWrittenListener, ShadowAudioRecord.AudioRecordSourceProvider {
	static final int RATE = 44100;

	private final Context context;
	private final ReaderDevice device;
	private final int turnaroundMs;
	private final int level;
	private final int minLevel;
	private final long t0 = System.nanoTime();
	private volatile boolean plugged;
	private volatile boolean spoilNext;
	private volatile boolean cutNext;
	private int dropEvery;
	private int testSignals;
	/** The phone's current sound, as the reader hears it, from jack sample heardStart on. */
	private short[] heard = new short[1 << 16];
	private int heardLen;
	private long heardStart;
	/** What the reader has put on the line: jack sample where it starts, samples. */
	private final List<Object[]> sent = new ArrayList<>();
	/** The phone's recorders (Robolectric asks for the source at each read), each with its read position. */
	private final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new WeakHashMap<>();

	public AudioJack(Context context, ReaderDevice device) throws Exception {
		this.context = context;
		this.device = device;
		JsonNode jack = ReaderDevice.data().get("jack");
		turnaroundMs = jack.get("turnaroundMs").asInt();
		level = jack.get("level").asInt();
		minLevel = jack.get("minLevel").asInt();
		ShadowAudioTrack.addAudioDataListener(this);
		ShadowAudioRecord.setSourceProvider(this);
	}

	public void plug() {
		plugged = true;
		broadcast(1);
	}

	public void unplug() {
		plugged = false;
		broadcast(0);
	}

	/** The next reply is spoiled on the line: one of its bits turns over. */
	public void spoilNextReply() {
		spoilNext = true;
	}

	/** From now on every n-th test signal the reader hears goes unanswered, as on a poor line. */
	public synchronized void dropTestReplies(int n) {
		dropEvery = n;
		testSignals = 0;
	}

	/** The next reply is cut short: 'D', the payload's first byte, the status word and the XOR. */
	public void cutNextReply() {
		cutNext = true;
	}

	public void close() {
		plugged = false;
		ShadowAudioTrack.removeAudioDataListener(this);
		ShadowAudioRecord.clearSource();
	}

	private void broadcast(int state) {
		Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
		intent.putExtra("state", state);
		intent.putExtra("microphone", 1);
		intent.putExtra("name", "card reader");
		context.sendStickyBroadcast(intent);
	}

	private long now() {
		return (System.nanoTime() - t0) * RATE / 1000000000L;
	}

	@Override
	public synchronized void onAudioDataWritten(AudioTrack track, byte[] audio, AudioFormat format) {
		if (!plugged) {
			return;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		long now = now();
		if (heardLen == 0 || now > heardStart + heardLen + RATE / 20) {
			heardStart = now;
			heardLen = 0;
		}
		int n = audio.length / 2;
		if (heardLen + n > heard.length) {
			short[] more = new short[Math.max(heard.length * 2, heardLen + n)];
			System.arraycopy(heard, 0, more, 0, heardLen);
			heard = more;
		}
		for (int i = 0; i < n; i++) {
			heard[heardLen++] = (short) (((audio[2 * i] & 0xff) | (audio[2 * i + 1] << 8)) * volume);
		}
		int[] end = new int[1];
		byte[] frame = Tones.read(heard, heardLen, minLevel, end);
		if (frame != null) {
			long endAt = heardStart + end[0];
			heardLen = 0;
			answer(frame, endAt);
		}
	}

	/** frame: length (2), data, sequence (4), XOR. */
	private void answer(byte[] frame, long endAt) {
		int len = frame.length;
		if (len < 2 + 5 + 4 + 1 || frame[2] != 0x50 || frame[3] != 'T' && len < 2 + 5 + 2 + 4 + 1) {
			return;
		}
		if (frame[3] == 'T' && dropEvery > 0 && ++testSignals % dropEvery == 0) {
			return;
		}
		byte[] data = new byte[len - 2 - 5 - 4 - 1];
		System.arraycopy(frame, 7, data, 0, data.length);
		byte[] payload = frame[3] == 'T' ? device.echo(data) : device.answer(data);
		if (payload == null) {
			return;
		}
		boolean cut = cutNext;
		cutNext = false;
		if (cut) {
			payload = java.util.Arrays.copyOf(payload, 1);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int body = 1 + payload.length + 2 + (cut ? 0 : 4) + 1;
		out.write(body / 256);
		out.write(body % 256);
		out.write('D');
		out.write(payload, 0, payload.length);
		out.write(0x00);
		out.write(0x90);
		if (!cut) {
			out.write(frame, len - 5, 4);
		}
		byte[] reply = out.toByteArray();
		byte xor = 0;
		for (byte b : reply) {
			xor ^= b;
		}
		out.write(xor);
		reply = out.toByteArray();
		int w = frame[4] & 0x7f;
		int leadIn = (frame[5] & 0xff) * 50;
		short[] sound = Tones.f2f(reply, w, leadIn, level, spoilNext ? 8 * (3 + payload.length / 2) : -1);
		spoilNext = false;
		synchronized (sent) {
			sent.add(new Object[] { endAt + (long) turnaroundMs * RATE / 1000, sound });
		}
	}

	@Override
	public synchronized ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
		return sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
			long pos = -1;

			/** What has reached the microphone since the last read, up to 10 ms of it, in real time. */
			@Override
			public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
				if (pos < 0) {
					pos = now();
				}
				int n = Math.min(size, RATE / 100);
				long wait = (pos + n - now()) * 1000 / RATE;
				if (wait > 0) {
					try {
						Thread.sleep(wait);
					} catch (InterruptedException e) {
						return 0;
					}
				}
				java.util.Arrays.fill(buf, off, off + n, (short) 0);
				synchronized (sent) {
					for (Object[] s : sent) {
						long start = (Long) s[0];
						short[] sound = (short[]) s[1];
						for (long i = Math.max(pos, start); i < Math.min(pos + n, start + sound.length); i++) {
							buf[off + (int) (i - pos)] = sound[(int) (i - start)];
						}
					}
					sent.removeIf(s -> (Long) s[0] + ((short[]) s[1]).length < pos - RATE);
				}
				pos += n;
				return n;
			}
		});
	}
}
