/*
 * Start screen that decides whether the game database must be rebuilt before play. onCreate checks
 * DbFactory's prepared flag and compares the stored version code with the installed one. If either
 * check fails, it runs DataInitTask in the background, which clears stage progress and
 * re-initializes the database files from assets. The shared isDbPrepared flag gates onClick, so
 * tapping start opens the map only after preparation has finished.
 */
package app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.map.MapActivity;

import db.DbFactory;

import hfg.util.PreferenceUtil;

import indie.hfg.blade.BaseActivity;
import indie.hfg.blade.R;

/**
 * 游戏开始界面
 */
public final class LaunchActivity extends BaseActivity implements View.OnClickListener {
	private boolean isDbPrepared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);

		View btnStart = findViewById(R.id.btnStartGame);
		btnStart.startAnimation(AnimationUtils.loadAnimation(this, R.anim.access_shine));

		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
		// Stays 0 if the package lookup fails, so the version check then compares against 0.
		int version = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			txtVersion.setText(getString(R.string.version, packageInfo.versionName));
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Example: a stored version of 3 and an installed version of 4 give false even when the
		// files are ready, which forces a rebuild after an update.
		isDbPrepared = DbFactory.getInstance().isDbPrepareDone()
				&& (PreferenceUtil.getInt("version", 0) == version);

		if (!isDbPrepared) {
			new DataInitTask().execute();
		}

		PreferenceUtil.putInt("version", version);
	}

	// ==========================================================
	// =====================初始化游戏加载进度
	// ==========================================================
	private class DataInitTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			isDbPrepared = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Progress is reset before the files are rebuilt, so a rebuilt install starts again
			// from stage progress 0.
			PreferenceUtil.putInt("stage_progress", 0);
			DbFactory.getInstance().initDbFiles(getAssets());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			isDbPrepared = true;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive while the init task is still running are ignored.
		if (isDbPrepared) {
			startActivity(new Intent(getApplicationContext(), MapActivity.class));
			finish();
		}
	}
}
