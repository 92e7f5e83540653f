/*
 * Reads and writes whole files as UTF-8 text and prepares directories. Writing by directory and
 * name first rejects paths holding '%' or a ".." segment, then creates any missing directories
 * through checkDirectory, then overwrites the file.
 */
package kd.bos.isc.util.misc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.CommonError;

public class FileUtil {
    public static String read(String path) {
        File file = new File(path);
        // A missing file yields null rather than an exception; other failures are rethrown through
        // D.e.
        if (!file.exists()) {
            return null;
        }
        try {
            return read(file);
        } catch (Exception e) {
            throw D.e(e);
        }
    }

    public static String read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return read(in);
        } finally {
            in.close();
        }
    }

    public static String read(InputStream in) {
        try {
            // Decodes UTF-8 one character at a time until end of stream; the stream is not closed
            // here, so the caller keeps that duty.
            InputStreamReader reader = new InputStreamReader(new BufferedInputStream(in), D.UTF_8);
            StringBuilder sb = new StringBuilder();
            for (int c = reader.read(); c >= 0; c = reader.read()) {
                sb.append((char)c);
            }
            return sb.toString();
        } catch (IOException e) {
            throw CommonError.INPUT_READER_FAILURE.wrap(e);
        }
    }

    public static String load(String resource) throws IOException {
        InputStream is = FileUtil.class.getClassLoader().getResource(resource).openStream();
        return NetUtil.readText(is);
    }

    public static void checkFilePath(String filePath) {
        if (filePath.indexOf('%') >= 0) {
            throw new IllegalArgumentException(
                ResManager.loadKDString("文件路径中禁止包含%", "FileUtil_0", "bos-isc-util", new Object[0]));
        } else if (("/" + filePath.replace('\\', '/') + "/").contains("/../")) {
            throw new IllegalArgumentException(
                ResManager.loadKDString("文件路径中禁止包含双小数点。", "FileUtil_1", "bos-isc-util", new Object[0]));
        }
    }

    public static void write(String dir, String filename, String data) {
        checkFilePath(dir);
        checkFilePath(filename);
        checkDirectory(true, dir);
        String path = dir + File.separatorChar + filename;
        File file = new File(path);
        write(file, data);
    }

    public static void write(File file, String data) {
        try {
            OutputStream os = new FileOutputStream(file);
            try {
                os.write(data.getBytes("UTF-8"));
            } finally {
                os.close();
            }
        } catch (Throwable e) {
            throw D.e(e);
        }
    }

    public static String checkDirectory(boolean isCreate, String dir) {
        // Both slash styles become the platform separator and surrounding spaces are trimmed, so
        // the returned path is normalized even when isCreate is false.
        dir = dir.replace('/', File.separatorChar);
        dir = dir.replace('\\', File.separatorChar);
        dir = dir.trim();
        if (!isCreate) {
            return dir;
        }
        File file = new File(dir);
        if (file.exists()) {
            return dir;
        }
        // Starting the search at index 1 skips a leading separator; for "a/b/c" this creates "a",
        // then "a/b", and stops before the last segment.
        for (int i = dir.indexOf(File.separatorChar, 1); i > 0; i = dir.indexOf(File.separatorChar, i + 1)) {
            file = new File(dir.substring(0, i));
            if ((!file.exists()) && (!file.mkdir())) {
                throw new RuntimeException("Create file directory " + file + " failed!");
            }
        }
        // The full path is created last because the loop only reaches prefixes that end before a
        // separator.
        file = new File(dir);
        if ((!file.exists()) && (!file.mkdir())) {
            throw new RuntimeException("Create file directory " + file + " failed!");
        }
        return dir;
    }
}
