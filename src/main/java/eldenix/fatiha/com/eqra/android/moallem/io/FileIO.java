/*
 * File helpers for the app's folders on external storage. Most methods take a path relative to the
 * storage root and append it directly, so the path must start with "/". deleteDirectory,
 * getDirectorySize and getItemSize instead take absolute paths. The read and write methods report
 * failure as null or false instead of throwing, and the audio savers write a raw file and then
 * convert it.
 */
package eldenix.fatiha.com.eqra.android.moallem.io;

import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.WavHeader;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileIO {
    public boolean isExists(String directory) {
        // The path is appended with no separator, so "/app" becomes root + "/app".
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat(directory)).exists();
    }

    public boolean mkdirs(String directory) {
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath().concat(directory);
        boolean isCreated = false;
        // Returns false both when the folder already exists and when creation fails, so false does
        // not mean the folder is missing.
        if (!new File(file_path).exists())
            isCreated = new File(file_path).mkdirs();
        return isCreated;
    }

    public boolean deleteDirectory(String directory){
        File f = new File(directory);
        if (f.isDirectory()) {
            // Deletes depth first. c.delete fails on a non-empty folder, then the recursive call
            // empties it and deletes it.
            for (File c : f.listFiles()) {
                c.delete();
                deleteDirectory(c.getAbsolutePath());
            }
        }
        return f.delete();
    }

    public boolean deleteItem(String directory) {
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath().concat(directory);
        return new File(file_path).delete();
    }

    public boolean write(String data, String directory, boolean base64enc) {
        boolean result = false;
        // Only the app root folder is ensured; any other parent of the target must exist, or
        // FileNotFoundException gives false.
        this.mkdirs(SysConstants.APP_DIR);

        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat(directory))), "utf-8"))) {
            data = data.trim();
            // Text is trimmed before encoding. getBytes uses the platform default charset.
            // Base64.DEFAULT breaks its output into lines, which read joins back together before
            // decoding.
            data = (base64enc) ? Base64.encodeToString(data.getBytes(), Base64.DEFAULT) : data;
            bw.write(data);
            result = true;
        } catch (UnsupportedEncodingException e) {
            result = false;
        } catch (FileNotFoundException e) {
            result = false;
        } catch (IOException e) {
            result = false;
        } catch (OutOfMemoryError e) {
            result = false;
        }
        return result;
    }

    public boolean write(byte[] data, String directory) {
        boolean result = false;
        this.mkdirs(SysConstants.APP_DIR);

        // No folders beyond the app root are created, so a missing parent gives false.
        try (FileOutputStream os= new FileOutputStream(new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat(directory)))) {
            os.write(data);
            os.flush();
            result = true;
        } catch (UnsupportedEncodingException e) {
            result = false;
        } catch (FileNotFoundException e) {
            result = false;
        } catch (IOException e) {
            result = false;
        } catch (OutOfMemoryError e) {
            result = false;
        }
        return result;
    }


    public String read(String directory, boolean base64enc) {
        String result = "";
        // Gives "" for an empty file and null on any failure.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File (Environment.getExternalStorageDirectory().getAbsolutePath().concat(directory))), "utf-8"))) {
                String line = "";
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, so plain multi-line text loses its line
                    // breaks.
                    result += line;
                }
                result = result.trim();
                result = (base64enc) ? new String(Base64.decode(result,Base64.DEFAULT)) : result;
        } catch (UnsupportedEncodingException e) {
            result = null;
        } catch (FileNotFoundException e) {
            result = null;
        } catch (IOException e) {
            result = null;
        } catch (OutOfMemoryError e) {
            result = null;
        }
        return result;
    }

    /**
     * Recursively adds up file lengths. A missing path gives 0, and a plain file gives its own
     * length.
     */
    public long getDirectorySize(String directory) {
        long length = 0;
        File directoryFile = new File(directory);
        if(!directoryFile.exists()){
            return length;
        }else {
            if (directoryFile.isDirectory()) {
                for (File file: directoryFile.listFiles()) {
                    length += getDirectorySize(file.getAbsolutePath());
                }
            } else {
                return directoryFile.length();
            }
        }
        return length;
    }

    /**
     * Takes an absolute path and gives 0 when nothing exists there.
     */
    public long getItemSize(String directory) {
        File directoryFile = new File(directory);
        if(!directoryFile.exists()){
            return 0;
        }else {
            return directoryFile.length();
        }
    }


    /**
     * `to` is relative to the external storage root. Copies in 1444-byte chunks and closes both
     * streams, also on failure; any exception gives false.
     */
    public boolean copyFile(InputStream inputStream,String to) {
        boolean result = false;
        Log.e("@copyFile", "to: " + to);
        String outPath =     Environment.getExternalStorageDirectory().getAbsolutePath().concat(to);
        int read = 0;
        byte[] bytes = new byte[1444];
        try (InputStream in = inputStream; OutputStream outputStream = new FileOutputStream(outPath)) {
            while ((read = in.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            result = true;
        } catch (Exception e) {
            Log.e("@", e.toString());
        }
        return result;
    }

    public void saveAudioToWav(ByteArrayOutputStream audioOutputStream , String audioName){
        new FileIO().mkdirs(SysConstants.AUDIO_ME_DIR);
        // filepath has no extension; the .raw file and the converted file are both written next to
        // it under AUDIO_ME_DIR.
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath().concat(SysConstants.AUDIO_ME_DIR).concat("/" + audioName);
            Log.e("@saveAudio", ""+filepath);
        try (OutputStream fop = new FileOutputStream(filepath+".raw")) {
            audioOutputStream.writeTo(fop);
            // Closed before converting so the raw data is fully written when the converter reads
            // the file; the later close by try-with-resources is harmless.
            fop.close();
            new WavHeader().convertRawToWav(filepath+".raw",filepath+".wav");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveAudioToFlac(ByteArrayOutputStream audioOutputStream , String audioName){
        new FileIO().mkdirs(SysConstants.AUDIO_ME_DIR);
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath().concat(SysConstants.AUDIO_ME_DIR).concat("/" + audioName);
        Log.e("@saveAudio", ""+filepath);
        try (OutputStream fop = new FileOutputStream(filepath+".raw")) {
            audioOutputStream.writeTo(fop);
            fop.close();
            // Same raw-then-convert steps as saveAudioToWav, but the output is a .flac file.
            new WavHeader().convertRawToFlac(filepath+".raw",filepath+".flac");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
