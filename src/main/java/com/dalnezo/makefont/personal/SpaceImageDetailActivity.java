/*
 * Shows one image full screen in a SmoothImageView, loading the URL from the imgUrl intent extra
 * with a default avatar placeholder, and closes when tapped.
 */
package com.dalnezo.makefont.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.SmoothImageView;
import com.dalnezo.makefont.util.ImageLoader2;

public class SpaceImageDetailActivity extends Activity{

	SmoothImageView imageView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String srcUrl = intent.getStringExtra("imgUrl");
		// The view is built in code and fills the screen; FIT_CENTER scales the whole image to fit
		// without cropping.
		imageView = new SmoothImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		ImageLoader2.loadImageWithPlaceholder(this,imageView, srcUrl, R.drawable.font_owner_avatar_default);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SpaceImageDetailActivity.this.finish();
			}
		});
	}



	@Override
	protected void onPause() {
		super.onPause();
		// When the activity is finishing, the exit transition is replaced by none (0, 0), so it
		// closes without a window animation.
		if(this.isFinishing()){
			overridePendingTransition(0, 0);
		}
	}

}
