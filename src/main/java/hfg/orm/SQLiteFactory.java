package hfg.orm;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Base for factories that hand out DAOs over SQLite files on disk.
 */
public abstract class SQLiteFactory {

    /**
     * The absolute path of folder/file, which must exist.
     */
    protected String initSqlitePath(final String folder, final String file) throws FileNotFoundException {
        File db_file = new File(folder, file);
        if (!db_file.isFile()) {
            throw new FileNotFoundException(db_file.getAbsolutePath());
        }
        return db_file.getAbsolutePath();
    }

    /**
     * A DAO for the table named after type's simple name in the database at path.
     */
    protected <T> SQLiteDao<T> getORMDao(final String path, final Class<T> type, final String primaryKey) {
        return new SQLiteDao<T>(path, type, primaryKey);
    }
}
