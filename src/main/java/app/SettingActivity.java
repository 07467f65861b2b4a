/*
 * Settings popup that binds two checkboxes and a speed radio group to the enable_bgm, enable_voice
 * and game_speed preferences. Each view is looked up through the overridden findViewById so it
 * picks up the app font. Listeners are attached only after the stored values are shown.
 */
package app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import hfg.util.PreferenceUtil;

import indie.hfg.blade.AppMacros;
import indie.hfg.blade.R;

public final class SettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// The results are unused; these lookups only apply the app font to the labels.
		findViewById(R.id.txt1);
		findViewById(R.id.txt2);
		findViewById(R.id.txt3);
		findViewById(R.id.imgClose).setOnClickListener(this);

		CheckBox ckbBgm = (CheckBox) findViewById(R.id.ckbBgm);
		ckbBgm.setChecked(PreferenceUtil.getBoolean("enable_bgm", true));
		ckbBgm.setOnCheckedChangeListener(onCheckChange);

		CheckBox ckbVoice = (CheckBox) findViewById(R.id.ckbVoice);
		ckbVoice.setChecked(PreferenceUtil.getBoolean("enable_voice", true));
		ckbVoice.setOnCheckedChangeListener(onCheckChange);

		RadioGroup radioMode = (RadioGroup) findViewById(R.id.radioMode);
		// The stored selection is restored before the listener is attached, so restoring it writes
		// nothing back.
		initModeGroup(radioMode, PreferenceUtil.getInt("game_speed", 0));
		radioMode.setOnCheckedChangeListener(onRadioCheckChange);
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);

		// This applies to every TextView subclass found, which includes the CheckBox and
		// RadioButton controls.
		if (v != null && AppMacros.FONT != null) {
			if (v instanceof TextView) {
				((TextView) v).setTypeface(AppMacros.FONT);
			}
		}

		return v;
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private CompoundButton.OnCheckedChangeListener onCheckChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.ckbBgm:
				PreferenceUtil.putBoolean("enable_bgm", isChecked);
				break;

			case R.id.ckbVoice:
				PreferenceUtil.putBoolean("enable_voice", isChecked);
				break;

			default:
				break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener onRadioCheckChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Stores the offset from radioEnh, so checking radioEnh stores 0. This matches the
			// child index used by initModeGroup only while the button ids follow radioEnh in child
			// order.
			PreferenceUtil.putInt("game_speed", checkedId - R.id.radioEnh);
		}
	};

	/**
	 * Checks only the child whose position equals idx; an idx outside the child range leaves every
	 * button unchecked, and every child must be a RadioButton.
	 */
	private void initModeGroup(RadioGroup radioGroup, int idx) {
		int cnt = radioGroup.getChildCount();
		RadioButton rb;

		for (int i = 0; i < cnt; i++) {
			rb = (RadioButton) radioGroup.getChildAt(i);
			rb.setChecked(i == idx);
		}
	}
}
