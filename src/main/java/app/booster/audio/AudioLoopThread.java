/*
 * Runs a live audio pass-through on its own thread: stereo 16-bit PCM is read from an AudioRecord
 * and written straight to an AudioTrack until stopLoop is called. When the static recording flag
 * is set, the same bytes are also appended to a temporary PCM file. When the loop ends, the
 * finally block stops and releases both streams. If still recording, it then wraps the PCM file in
 * a WAV header under a timestamped name and deletes the PCM file. The static sampleRate,
 * audioSource and recording fields are read inside run, so they must be set before startThread.
 */
package app.booster.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AudioLoopThread extends Thread {
    /**
     * Shared by every instance; run turns it off when the PCM file cannot be opened, and the
     * finally block checks it again to decide whether to build the WAV.
     */
    public static boolean recording = false;
    /**
     * Used for capture and playback, and read again when the WAV header is written at the end of
     * run.
     */
    public static int sampleRate = 44100;
    /**
     * Selects the capture source in createRecord: values 1 to 5 each map to a specific source, and
     * any other value falls back to the microphone.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * Volatile so the loop in run sees a stop request made from another thread; it is checked once
     * per pass.
     */
    private volatile boolean stopRequested = false;
    /**
     * Both session ids stay 0 until run has created and started the streams, and they stay 0 if
     * setup throws first.
     */
    public int trackSessionId = 0;
    public int recordSessionId = 0;
    /**
     * Open only while recording; it is closed in run's finally block before conversion.
     */
    private FileOutputStream outputStream;
    /**
     * Starts with a slash, as in "/earboost-<timestamp>.wav", because it is appended straight to
     * the directory path.
     */
    public String wavName = "";
    private ErrorListener listener;
    /**
     * Set in run when recording starts; pcmPath is a fixed name, so each recording reuses and then
     * deletes the same temporary file.
     */
    private String wavPath = "", pcmPath = "";
    /**
     * Stays null when no built-in microphone is found or on API levels below M, and the system
     * then picks the input.
     */
    private AudioDeviceInfo preferredDevice = null;

    public AudioLoopThread(Context context) {
        // AudioManager.getDevices exists only from API 23, so older devices skip the lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            selectPreferredDevice(context);
    }

    /**
     * Builds the recorder for the current audioSource with a buffer five times the minimum, the
     * same size as the AudioTrack buffer in run; the recorder is returned unstarted.
     */
    private AudioRecord createRecord(int minBufferSize) {
        AudioRecord rec;
        switch (audioSource) {
            case 1:
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 5);
                break;
            case 2:
                rec = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 5);
                break;
            case 3:
                rec = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 5);
                break;
            case 4:
                rec = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 5);
                break;
            case 5:
                rec = new AudioRecord(MediaRecorder.AudioSource.UNPROCESSED, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 5);
                break;
            default:
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 5);
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (preferredDevice != null)
                rec.setPreferredDevice(preferredDevice);
        }
        return rec;
    }

    @SuppressLint("NewApi")
    private void selectPreferredDevice(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] devices = manager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        // Takes the first built-in microphone in the list; any later match is ignored.
        for (AudioDeviceInfo device : devices)
            if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                preferredDevice = device;
                break;
            }
    }

    public void stopLoop() {
        stopRequested = true;
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Write an integer to the output stream as four bytes, low order byte first.
     *
     * @param x   the integer to be written.
     */
    private void writeInt(final DataOutputStream out, final int x) throws IOException {
        // out.write(int) keeps only the low 8 bits, so shifting by 0, 8, 16 and 24 emits the bytes
        // little-endian; for example, 44100 (0xAC44) becomes 44 AC 00 00.
        out.write(x >> 0);
        out.write(x >> 8);
        out.write(x >> 16);
        out.write(x >> 24);
    }

    /**
     * Write a four character code to the output stream.
     *
     * @param fourCC the four character code to write.
     */
    private void writeFourCC(final DataOutputStream out, final String fourCC) throws IOException {
        // Each char is written as its low byte, so the code must be four ASCII characters to fill
        // a four-byte field.
        for (int i = 0; i < fourCC.length(); i++) {
            out.write(fourCC.charAt(i));
        }
    }

    /**
     * Write a short integer to the stream, low order byte first.
     *
     * @param x   the short to write.
     */
    private void writeShort(final DataOutputStream out, final short x) throws IOException {
        // Same low-byte-first rule as writeInt over two bytes; for example, 16 becomes 10 00.
        out.write(x >> 0);
        out.write(x >> 8);
    }

    /**
     * Converts PCM Audio into Wav
     *
     * @param input  inputfile
     * @param output outputfile
     */
    private void convertToWav(File input, File output) throws IOException { // input may be a pcm file
        DataInputStream in = null;
        // The buffer is sized from the file length, and that length fixes both size fields in the
        // header below.
        byte[] inputBuffer = new byte[(int) input.length()];
        try {
            in = new DataInputStream(new FileInputStream(input));
            in.read(inputBuffer);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(output));
            /*
               The canonical WAVE format starts with the RIFF header:

               0         4   8         12
               | RIFF      | WAVE      |
               ---------------------------
               Followed by 2 subchunks: "fmt " and "data"
               |       fmt Subchunk                    | |    data Subchunk        |
               | Subchunk | Audio | Num   | Sample | Byte | Block | Bits /    | Subchunk | Data
               | ID | Size | Format | Channels | Rate | Rate | Align | Sample | ID | Size |
               ------------------------------------------------------------------------

               The canonical WAVE format starts with the RIFF header:

               0             4            8            12           16           20           24
               |  "RIFF" |  Size        | "WAVE" |  "fmt "       |  Size        |  Format      |
               --------------------------------------------------------------------------------
               |  Num.       Channels    |  Sample Rate  |  Byte Rate                    |
               --------------------------------------------------------------------------------
               |Block Align  |  bits per Sample            | "data"                        |
               --------------------------------------------------------------------------------
                               |          Size                                               |
               --------------------------------------------------------------------------------
               Data

               */
            // RIFF header
            writeFourCC(out, "RIFF");
            // The RIFF size counts everything after this field: the 36 remaining header bytes plus
            // the data, so 1000 data bytes give 1036.
            writeInt(out, 36 + inputBuffer.length);
            writeFourCC(out, "WAVE");

            // fmt subchunk
            writeFourCC(out, "fmt ");
            // 16 is the size of a PCM fmt body, and format code 1 marks uncompressed PCM in the
            // WAV standard.
            writeInt(out, 16);  // subChunkSize
            writeShort(out, (short) 1);  // audioFormat
            // The capture is 16-bit stereo, so each frame is 4 bytes and the byte rate is
            // 4 × sampleRate. For example, 44100 Hz gives 176400.
            writeShort(out, (short) 2);  // numChannels
            writeInt(out, sampleRate); // sampleRate
            writeInt(out, (4 * sampleRate)); // byteRate
            // Block align is the bytes per frame: 2 channels × 2 bytes.
            writeShort(out, (short) 4); // block align
            writeShort(out, (short) 16); // bits per sample

            // data subchunk
            writeFourCC(out, "data");
            writeInt(out, inputBuffer.length);
            // The data bytes are read from the file a second time, through readFileBytes.
            out.write(readFileBytes(input));
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Reads data from file to byte[]
     *
     * @param file to be read
     * @return readed bytes
     */
    private byte[] readFileBytes(File file) throws IOException {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        byte[] tmpBuff = new byte[size];
        FileInputStream fis = new FileInputStream(file);
        try {
            int read = fis.read(bytes, 0, size);
            // A single read may return fewer bytes than asked for, so the loop keeps reading into
            // tmpBuff and copies each piece to the next free offset; with size 1000 and a first
            // read of 600, the next piece lands at offset 600. An IOException is swallowed, so any
            // bytes not yet read stay zero in the returned array.
            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain);
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
        } catch (IOException e) {
        } finally {
            fis.close();
        }
        return bytes;
    }

    /**
     * Thread.start may be called only once per object, so a stopped loop needs a new instance.
     */
    public void startThread() {
        start();
    }

    @Override
    public void run() {
        // Without a thread id this sets the priority of the calling thread, the audio thread here.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        short[][] buffers = new short[256][256];
        int ix = 0;
        AudioRecord record = null;
        AudioTrack track = null;
        try {
            Calendar cal = Calendar.getInstance();
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns an error code when the format is unsupported. The fallback
            // is sampleRate × 2 bytes × 1, so 88200 bytes at 44100 Hz, which is half a second of
            // this stereo stream.
            if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                minBufferSize = sampleRate * (16 / 8) * 1;
            }
            byte[] buffer = new byte[minBufferSize];
            record = createRecord(minBufferSize);
            // Playback gets the same five-times margin as the capture buffer built in
            // createRecord.
            int bufferSize = minBufferSize * 5;
            // In MODE_STREAM the track plays whatever is pushed with write as it arrives.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            record.startRecording();
            track.setVolume(AudioTrack.getMaxVolume());
            track.play();
            Log.i("Audio", "sampling rate " + track.getSampleRate() + " hz");
            // Recording is set up after both streams are running; if it fails, only recording is
            // turned off.
            if (recording) {
                try {
                    File file = new File(Environment.getExternalStorageDirectory() + "/EAR_BOOSTER");
                    file.mkdir();
                    String filePath = file.getAbsolutePath();
                    pcmPath = filePath + "/record_new.pcm";
                    outputStream = new FileOutputStream(pcmPath);
                    // The timestamp comes from cal, taken when run began: month, day, four-digit
                    // year, then 24-hour hours, minutes and seconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy_HHmmss");
                    wavName = "/earboost-" + sdf.format(cal.getTime()) + ".wav";
                    wavPath = filePath + wavName;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Without a file to write to, the loop plays on without recording.
                    recording = false;
                }
            }
            trackSessionId = track.getAudioSessionId();
            recordSessionId = record.getAudioSessionId();
            // record.read blocks until data arrives and track.write blocks until there is room, so
            // the hardware paces the loop and a stop request waits for the current pass.
            while (!stopRequested) {
                // Each pass moves 256 bytes, one row of buffers, whatever minBufferSize is.
                short[] chunk = buffers[ix++ % buffers.length];
                record.read(buffer, 0, chunk.length);
                track.write(buffer, 0, chunk.length);
                if (recording) {
                    try {
                        // A write error is logged and playback continues, so the PCM file can miss
                        // chunks.
                        outputStream.write(buffer, 0, chunk.length);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable th) {
            // Any Throwable, including an Error, ends the loop and falls through to the cleanup
            // below.
            Log.w("Audio", "Error reading voice audio", th);
        } finally {
            try {
                // stop throws on a stream that failed to initialise; release still runs.
                if (record != null) {
                    try {
                        record.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    record.release();
                }
                if (track != null) {
                    try {
                        track.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    track.release();
                }
                // Conversion runs on this thread after both streams are released, so the WAV
                // appears only once the loop has fully stopped.
                if (recording) {
                    try {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        File pcmFile = new File(pcmPath);
                        File wavFile = new File(wavPath);
                        try {
                            wavFile.createNewFile();
                            // createNewFile does nothing if the file exists, and the
                            // FileOutputStream in convertToWav then overwrites it.
                            convertToWav(pcmFile, wavFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The PCM file is deleted even after an IOException in conversion, but not
                        // after an OutOfMemoryError.
                        pcmFile.delete();
                    } catch (OutOfMemoryError e) {
                        // convertToWav holds the whole capture in memory twice, in inputBuffer and
                        // in readFileBytes, so a long recording can run out of memory; the
                        // listener is then called on this audio thread, not the UI thread.
                        Log.e("Audio", "OOM");
                        if (listener != null)
                            listener.onError();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only for the out-of-memory case in run, and from the audio thread.
     */
    public interface ErrorListener {
        void onError();
    }
}
