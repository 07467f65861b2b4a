/*
 * Static helpers for files bundled in the app's assets: reading a bitmap, reading a file as UTF-8
 * text, parsing that text as a JSON object or array, copying one asset to a file, and unpacking a
 * zip asset into a folder. The reading helpers catch their failures and return null or an empty
 * string, so callers must test the result. Only extractAssetZip lets its IO errors reach the
 * caller.
 */
package hfg.content;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AssetLoader {

    /**
     * Size in bytes shared by the stream buffers and the copy chunk array.
     */
    private static final int BUFFER = 1024;

    public static Bitmap getBitmap(final AssetManager am, final String assetFileName) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            is = am.open(assetFileName);
            // Null is returned both for a failed open and for data BitmapFactory cannot decode.
            bm = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    //从assets 文件夹中获取文件并读取数据
    public static String getText(final AssetManager am, final String assetFileName) {
        String result = "";
        InputStream is = null;
        try {
            is = am.open(assetFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops each line ending and a plain "\n" is appended in its place, so
                // "a\r\nb" becomes "a\nb\n".
                sb.append(line).append("\n");
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static JSONObject getJson(final AssetManager am, final String assetFileName) {
        JSONObject jo = null;
        // A missing or unreadable asset gives empty text, which fails to parse, so the result is
        // null.
        try {
            jo = new JSONObject(getText(am, assetFileName));
        } catch (JSONException e) {
        }
        return jo;
    }

    public static JSONArray getJsonArray(final AssetManager am, final String assetFileName) {
        JSONArray ja = null;
        try {
            ja = new JSONArray(getText(am, assetFileName));
        } catch (JSONException e) {
        }
        return ja;
    }

    public static void copyAssetFile(final AssetManager am, final String assetfileName, final File toFile) {
        if (toFile == null) {
            return;
        }
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists()) {
            toFile.delete();
        }

        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(am.open(assetfileName), BUFFER);
            out = new BufferedOutputStream(new FileOutputStream(toFile), BUFFER);
            byte[] buffer = new byte[BUFFER];
            int len;
            // read returns -1 only at the end of the stream, and each pass writes only the len
            // bytes actually read.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void extractAssetZip(final AssetManager am, final String assetfileName, final String folderPath) throws FileNotFoundException, IOException {
        ZipInputStream zis = new ZipInputStream(am.open(assetfileName));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(folderPath, entry.getName());
                // Paths that already exist are skipped, so existing files are never overwritten
                // and a repeated extraction only adds what is missing.
                if (file.exists()) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if(!file.exists()){
                        file.mkdirs();
                    }
                } else {
                    // An archive need not hold an entry for each folder, so the file's own is made.
                    file.getParentFile().mkdirs();
                    byte[] data = new byte[BUFFER];
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                    try {
                        int count;
                        // read on a ZipInputStream returns -1 at the end of the current entry, so
                        // this loop copies only this file's bytes.
                        while ((count = zis.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                    } finally {
                        dest.close();
                    }
                }
            }
        } finally {
            zis.close();
        }
    }

}
