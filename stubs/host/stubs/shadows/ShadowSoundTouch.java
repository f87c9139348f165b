// Stand-in for the vendor's native soundtouch library: shifts the pitch of the PCM16 put in by resampling it
// (factor 2^(semitones/12)) and hands the result back as PCM16 LE; the other settings are only kept; see README.
package stubs.shadows;

import com.renvovio.api.SoundTouch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;

@Implements(value = SoundTouch.class, isInAndroidSdk = false)
public class ShadowSoundTouch {

    private int channels;
    private int sampleRate;
    private float tempo;
    private double pitch;
    private float rate;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void initSoundTouch() {
        initSoundTouchWithSet(1, 8000, 1.0f, 1.0d, 1.0f);
    }

    @Implementation
    protected void initSoundTouchWithSet(int channels, int sampleRate, float tempo, double pitch, float rate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.tempo = tempo;
        this.pitch = pitch;
        this.rate = rate;
        output.reset();
    }

    @Implementation
    protected void releaseSoundTouch() {
        output.reset();
    }

    @Implementation
    protected void setChannels(int numChannels) {
        channels = numChannels;
    }

    @Implementation
    protected void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Implementation
    protected void setRate(float newRate) {
        rate = newRate;
    }

    @Implementation
    protected void setPitch(double newPitch) {
        pitch = newPitch;
    }

    @Implementation
    protected void setTempo(float newTempo) {
        tempo = newTempo;
    }

    /** A change in percent, as in SoundTouch. */
    @Implementation
    protected void setRateChange(float newRate) {
        rate = 1.0f + newRate / 100.0f;
    }

    @Implementation
    protected void setPitchSemiTones(int newPitch) {
        pitch = Math.pow(2.0, newPitch / 12.0);
    }

    @Implementation
    protected void setTempoChange(float newTempo) {
        tempo = 1.0f + newTempo / 100.0f;
    }

    /** Resamples by the pitch factor (linear interpolation): a higher pitch gives fewer samples. */
    @Implementation
    protected void putSamples(short[] samples, int numSamples) {
        // Unlike the SoundTouch library, which shifts pitch while keeping duration, this
        // resampling also shortens the output as pitch rises (pitch 2.0: 100 samples in, 50 out).
        // Tempo, rate, channels and sampleRate are stored but never applied.
        int count = (int) (numSamples / pitch);
        synchronized (output) {
            for (int i = 0; i < count; i++) {
                double position = i * pitch;
                int index = (int) position;
                int next = Math.min(index + 1, numSamples - 1);
                int value = (int) Math.round(samples[index] + (samples[next] - samples[index]) * (position - index));
                output.write(value & 0xFF);
                output.write((value >> 8) & 0xFF);
            }
        }
    }

    @Implementation
    protected byte[] receiveByteSamples() {
        synchronized (output) {
            byte[] bytes = output.toByteArray();
            output.reset();
            return bytes;
        }
    }

    @Implementation
    protected short[] receiveShortSamples() {
        byte[] bytes = receiveByteSamples();
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
        }
        return samples;
    }

    @Implementation
    protected static String getVersionString() {
        // A fixed text, not the library's version string.
        return "SoundTouch stand-in";
    }
}
