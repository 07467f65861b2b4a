/*
 * Hooks for the dojo panels: cost text, gold spending, action preview, role saving.
 */
package app.dojo;

import android.widget.TextView;

interface DojoCallback {
	void onCostTextSet(TextView tv, int gold, int textResId);

	boolean onGoldDecrease(int price);

	void onActionsPreview(String actions);

	void onRoleUpdate();
}
