package reader;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric's AudioTrack shadow, also for 16-bit writes (AudioTrack.write(short[], ...)), which
 * the SDK plays with: they go to the shadow's audio data listeners as bytes (low byte first), as
 * byte writes do.
 */
@Implements(AudioTrack.class)
public class ShadowJackAudioTrack extends ShadowAudioTrack {
	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
		byte[] bytes = new byte[sizeInShorts * 2];
		for (int i = 0; i < sizeInShorts; i++) {
			bytes[2 * i] = (byte) audioData[offsetInShorts + i];
			bytes[2 * i + 1] = (byte) (audioData[offsetInShorts + i] >> 8);
		}
		int written = native_write_byte(bytes, 0, bytes.length, format, isBlocking);
		return written < 0 ? written : written / 2;
	}
}
