/*
 * A popup panel that shows one stage's thumbnail and its id and name, and stores that stage on the
 * access button.
 */
package app.map;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import db.core.Stage;

import hfg.content.AssetLoader;

import indie.hfg.blade.PopupLayout;
import indie.hfg.blade.R;

final class StageInfoLayout extends PopupLayout {
	
	private final ImageView imgStageThumb;
	private final TextView txtStageName;
	private final Button btnStageAccess;
	
	StageInfoLayout(View rootView) {
		super(rootView);
		
		imgStageThumb = (ImageView)findViewById(R.id.imgStageThumb);
		txtStageName = (TextView)findViewById(R.id.txtStageName);
		btnStageAccess = (Button)findViewById(R.id.btnStageAccess);
		
		// Removes any click listener from the root view.
		rootView.setOnClickListener(null);
	}
	
	@Override
	protected void onDisplay() {
		
	}
	
	/**
	 * Fills the panel from a stage and returns whether there is anything to show; for _id 3 and
	 * name Forest the title reads 3-Forest. A null stage leaves the image and text untouched and
	 * only clears the button tag, so the button no longer carries an earlier stage.
	 */
	boolean bindByStageEntity(Stage stageEntity) {
		boolean resultHasContent = false;
		if(stageEntity != null) {
			imgStageThumb.setImageBitmap(AssetLoader.getBitmap(getRootAssetManager(), stageEntity.thumbnail));
			txtStageName.setText(stageEntity._id +"-"+ stageEntity.name);
			btnStageAccess.setTag(stageEntity);
			resultHasContent = true;
		} else {
			btnStageAccess.setTag(null);
			resultHasContent = false;
		}
		return resultHasContent;
	}
}
