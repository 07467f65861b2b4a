/*
 * Holds the path of a databases folder under the app's data directory, unpacks the bundled db.zip
 * asset into it, and hands out DAOs from the SQLiteFactory base for core.db or a named role
 * database, with "_id" as the key. initDbFolder must run first, because every other method builds
 * its paths from db_folder. isDbPrepareDone reports whether core.db is already there, and
 * initDbFiles wipes the folder and refills it.
 */
package db;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import hfg.orm.SQLiteDao;
import hfg.orm.SQLiteFactory;
import hfg.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DbFactory extends SQLiteFactory {

	private static DbFactory instance;

	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static DbFactory getInstance() {
		if (instance == null) {
			instance = new DbFactory();
		}
		return instance;
	}

	// singleton
	private DbFactory() {
	}

	private final String primary_key = "_id";
	/**
	 * Null until initDbFolder runs, and isDbFolderEnable tests exactly that.
	 */
	private String db_folder;

	public boolean isDbFolderEnable() {
		return db_folder != null;
	}

	public void initDbFolder(Context context) {
		// The parent of getFilesDir is the app's data directory, so the result is a "databases"
		// folder beside "files".
		db_folder = context.getFilesDir().getParentFile().getAbsolutePath()
				+ "/databases";
	}

	public boolean isDbPrepareDone() {
		if (!isDbFolderEnable())
			return false;
		// Only the presence of core.db counts as prepared; no other extracted file is checked.
		return FileUtil.getInstance().isFileExist(db_folder, "core.db");
	}

	public void initDbFiles(AssetManager assets_manager) {
		// Clearing and recreating the folder means extraction starts from an empty directory, so
		// the skip-if-exists rule in extractAssetZip never keeps stale files.
		FileUtil.getInstance().rmdirs(db_folder);
		FileUtil.getInstance().mkdirs(db_folder);
		try {
			extractAssetZip(new ZipInputStream(assets_manager
					.open("db.zip")));
		} catch (IOException e) {
			e.printStackTrace();
			// An open or read failure is only logged, so the files extracted before the error stay
			// in the folder.
			Log.e("hfg", "extracting db.zip failed, " + e.getMessage());
		}
	}

	private void extractAssetZip(ZipInputStream zis)
			throws FileNotFoundException, IOException {
		try {
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				// Entry names are resolved under db_folder, and an entry whose target already
				// exists is skipped without reading its bytes.
				File f = new File(db_folder, ze.getName());
				if (f.exists()) {
					continue;
				}
				if (ze.isDirectory()) {
					if (!f.exists()) {
						f.mkdirs();
					}
				} else {
					byte data[] = new byte[1024];
					FileOutputStream fout = new FileOutputStream(f);
					BufferedOutputStream dest = new BufferedOutputStream(fout, 1024);
					try {
						int count;
						// Copies the current entry in 1024-byte chunks; read returns -1 at the end
						// of this entry, not at the end of the archive.
						while ((count = zis.read(data, 0, 1024)) != -1) {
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

	public SQLiteDao getCoreDbORM(Class<?> type) {
		SQLiteDao dao = null;
		try {
			// Builds the core.db path and asks the base class for a DAO that maps the given class
			// by "_id"; on FileNotFoundException it prints the trace and returns null.
			dao = super.getORMDao(
					super.initSqlitePath(db_folder, "core.db"), type,
					primary_key);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return dao;
	}

	public SQLiteDao getRoleDbORM(Class<?> type, String role_db_file_name) {
		SQLiteDao dao = null;
		// A null or empty file name returns null without calling the base class.
		if (role_db_file_name != null && role_db_file_name.length() > 0) {
			try {
				dao = super
						.getORMDao(super.initSqlitePath(db_folder,
								role_db_file_name), type, primary_key);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return dao;
	}
}
