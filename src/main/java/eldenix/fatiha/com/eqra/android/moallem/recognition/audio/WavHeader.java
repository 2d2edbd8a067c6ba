package eldenix.fatiha.com.eqra.android.moallem.recognition.audio;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Builds the 44-byte PCM WAV header for 16-bit, mono, 16000 Hz audio.
 */
public class WavHeader {

    private final int RECORDER_BPP;
    private final int RECORDER_CHANNELS;
    private final int RECORDER_SAMPLERATE;

    public WavHeader() {
        RECORDER_BPP = 16;
        RECORDER_CHANNELS = 1;
        RECORDER_SAMPLERATE = 16000;
    }

    /**
     * The data size is 0 because a streamed recording has no known length yet.
     */
    public boolean writeHttpWavHeader(OutputStream outputStream) {
        boolean isWriten = false;
        try {
            //WAV
            outputStream.write(getHeader(0), 0, 44);
            isWriten = true;
        } catch (IOException e) {
        }
        return isWriten;
    }

    /**
     * Sends the header as one HTTP chunked-transfer chunk: "2c" (44 in hex), CRLF, the 44 bytes,
     * CRLF.
     */
    public boolean writeSocketWavHeader(OutputStream outputStream) {
        boolean isWriten = false;
        try {
            //WAV HEADER
            outputStream.write((Integer.toString(44, 16) + "\r\n").getBytes());
            //WAV
            byte[] header = getHeader(0);
            outputStream.write(header, 0, 44);
            outputStream.write("\r\n".getBytes());
            isWriten = true;
        } catch (IOException e) {
        }
        return isWriten;
    }

    /**
     * Writes the 44-byte header for fileSize bytes of audio, so data in the output starts at
     * offset 44.
     */
    public boolean addHeader(OutputStream outputStream, long fileSize) {
        boolean isWriten = false;
        try {
            //WAV
            outputStream.write(getHeader(fileSize), 0, 44);
            isWriten = true;
        } catch (IOException e) {
        }
        return isWriten;
    }

    private byte[] getHeader(long fileSize) {
        // 16 * 16000 * 1 / 8 = 32000 bytes per second. Block align below is 1 * 16 / 8 = 2.
        long byteRate = RECORDER_BPP * RECORDER_SAMPLERATE * RECORDER_CHANNELS / 8;
        // The RIFF size field is the file length less 8: 36 (44 - 8) plus the audio.
        long totalDataLen = 36 + fileSize;

        byte[] hdWAV = new byte[]{
                'R', 'I', 'F', 'F', // chunk id
                (byte) (totalDataLen & 0xff), //chunk size
                (byte) ((totalDataLen >> 8) & 0xff),
                (byte) ((totalDataLen >> 16) & 0xff),
                (byte) ((totalDataLen >> 24) & 0xff),
                'W', 'A', 'V', 'E', // format
                'f', 'm', 't', ' ', // subchunk1 id
                16, 0, 0, 0, // subchunk1 size
                1, 0, // audio format
                (byte) RECORDER_CHANNELS, 0, //number of channels
                (byte) (RECORDER_SAMPLERATE & 0xff), //sample rate
                (byte) ((RECORDER_SAMPLERATE >> 8) & 0xff),
                (byte) ((RECORDER_SAMPLERATE >> 16) & 0xff),
                (byte) ((RECORDER_SAMPLERATE >> 24) & 0xff),
                (byte) (byteRate & 0xff), //byte rate
                (byte) ((byteRate >> 8) & 0xff),
                (byte) ((byteRate >> 16) & 0xff),
                (byte) ((byteRate >> 24) & 0xff),
                (byte) (RECORDER_CHANNELS * RECORDER_BPP / 8), 0, // block align
                (byte) RECORDER_BPP, 0, // bits per sample
                'd', 'a', 't', 'a', // subchunk2 id
                (byte) (fileSize & 0xff), //subchunk2 size
                (byte) ((fileSize >> 8) & 0xff),
                (byte) ((fileSize >> 16) & 0xff),
                (byte) ((fileSize >> 24) & 0xff)
        };
        return hdWAV;
    }

    public void convertRawToWav(String in, String out) {
        long totalAudioLen;
        byte[] data = new byte[44];
        int read;
        try (FileInputStream fis = new FileInputStream(in); FileOutputStream fos = new FileOutputStream(out)) {
            // The whole input file counts as audio data, so the input must be raw PCM with no
            // header of its own.
            totalAudioLen = fis.getChannel().size();
            //WAV Header
            addHeader(fos, totalAudioLen);
            //read the file and copy to the stream.
            while ((read = fis.read(data)) != -1) {
                fos.write(data, 0, read); //write the stream.
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The output is a WAVE container with a PCM header written by writeWaveFileHeader. The
     * byte-rate field is passed as 32000 (16-bit mono at 16000 Hz), and block align comes out as
     * 1 * (16000 / 1000) / 8 = 2.
     */
    public void convertRawToFlac(String in, String out) {
        long totalAudioLen = 0;
        long totalDataLen = totalAudioLen + 44 - 8;
        long longSampleRate = 16000;
        int channels = 1;
        long byteRate = 32000;
        byte[] data_pcm = new byte[44];
        int read;
        try (FileInputStream fis = new FileInputStream(in); FileOutputStream fos = new FileOutputStream(out)) {
            totalAudioLen = fis.getChannel().size();
            // RIFF size is file length minus 8. For example, 32000 bytes of audio gives 32036.
            totalDataLen = totalAudioLen + 44 - 8;
            writeWaveFileHeader(fos, totalAudioLen, totalDataLen,
                    longSampleRate, channels, byteRate);
            while ((read = fis.read(data_pcm)) != -1) { //read the file and copy to the stream.
                fos.write(data_pcm, 0, read); //write the stream.
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the low 32 bits of each length are written, so sizes of 4 GiB or more wrap.
     */
    private void writeWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];

        header[0] = 'R';  // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLen & 0xff); //file-size (equals file-size - 8)
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W';  // Format = WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';  // Subchunk1ID = 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16;  // Subchunk1Size for PCM
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;  // AudioFormat, 1 for PCM
        header[21] = 0;
        header[22] = (byte) channels;  //  1=mono,2=stereo
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff);  // Sample-rate
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff);  // Byte-rate
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        header[32] = (byte) (channels * (longSampleRate / 1000) / 8);  //Block align
        header[33] = 0;
        header[34] = 16;  // bits per sample
        header[35] = 0;
        header[36] = 'd';  //Subchunk2ID = 'data'
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & 0xff); //Subchunk Size = total audio data size,
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        out.write(header, 0, 44);
    }
}
