package hfg.util;

import java.io.File;

public final class FileUtil {

    private static final FileUtil instance = new FileUtil();

    public static FileUtil getInstance() {
        return instance;
    }

    private FileUtil() {
    }

    public boolean isFileExist(final String folder, final String name) {
        return new File(folder, name).exists();
    }

    /**
     * Deletes the folder and everything in it. A missing folder is ignored.
     */
    public void rmdirs(final String path) {
        delete(new File(path));
    }

    public void mkdirs(final String path) {
        new File(path).mkdirs();
    }

    /**
     * The folder part of a path with its trailing '/': "sprite/ui.json" gives "sprite/", and a
     * name without '/' gives "".
     */
    public static String getFolderPath(final String file) {
        return file.substring(0, file.lastIndexOf('/') + 1);
    }

    private void delete(final File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
