package indie.hfg.blade;

import android.view.View;

import hfg.BaseLayout;

/**
 * A popup of the game screens whose text views take the game font.
 */
public abstract class PopupLayout extends BaseLayout {

	public PopupLayout(View rootView) {
		super(rootView);
	}

	@Override
	protected View findViewById(int id) {
		return BaseActivity.applyFont(super.findViewById(id));
	}
}
