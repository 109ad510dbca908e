package com.sohu.suishenkan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.uiutil.GetLayout;
import com.sohu.suishenkan.uiutil.SohuKanAnimation;
import com.sohu.suishenkan.util.SohukanUtil;

/**
 * Collect-method screen: one box per way of collecting articles, each opening its help page.
 * The help pages come back here through SohuKanAnimation.gotoCollectMethod.
 */
public class Collection extends AbstractAC1 {
	/** Boxes in screen order, matched by index with PAGES. */
	private static final int[] BOXES = { R.id.collect_method_content_box_zero,
			R.id.collect_method_content_box_one, R.id.collect_method_content_box_tow,
			R.id.collect_method_content_box_three, R.id.collect_method_content_box_four,
			R.id.collect_method_content_box_five };
	private static final Class<?>[] PAGES = { PhoneCollection.class, OtherCollection.class,
			Share.class, Reader.class, Email.class, BrowserCollection.class };
	/** Box pictures, dimmed in night mode. */
	private static final int[] PICTURES = { R.id.collect_method_root_picture_zero,
			R.id.collect_method_root_picture_one, R.id.collect_method_root_picture_tow,
			R.id.collect_method_root_picture_three, R.id.collect_method_root_picture_four,
			R.id.collect_method_root_picture_five };

	private TextView title;
	private TextView back;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The layout is set on every start, so all views are looked up again each time the activity
	 * comes back.
	 */
	protected void onStart() {
		setContentView(GetLayout.get(R.layout.collect_method_root));
		if (Global.apkSetting.getNightMode() == NightModeFlag.ON) {
			setNightIce();
		}
		title = (TextView) this.findViewById(R.id.head_title);
		title.setText(R.string.collect_method_root_title);
		// Only an exact width of 540 gets the smaller title.
		if (Global.screenWidth == 540)
			title.setTextSize(16);
		back = SohukanUtil.setIconNoStyle(R.id.riBack, "q", this);
		back.setClickable(true);
		back.setOnClickListener(backUp);
		for (int i = 0; i < BOXES.length; i++) {
			View box = this.findViewById(BOXES[i]);
			box.setClickable(true);
			box.setOnClickListener(new OpenPage(PAGES[i]));
		}
		super.onStart();
	}

	/**
	 * Dims the box pictures to alpha 100 of 255, about 39%. Each id must exist in the layout and
	 * have a background.
	 */
	public void setNightIce() {
		for (int id : PICTURES) {
			this.findViewById(id).getBackground().mutate().setAlpha(100);
		}
	}

	/** Back closes the screen downwards, the way it came up. */
	public void onBackPressed() {
		SohuKanAnimation.slideDown(this);
	}

	public View.OnClickListener backUp = new View.OnClickListener() {
		public void onClick(View v) {
			SohuKanAnimation.slideDown(Collection.this);
		}
	};

	/** Opens one help page, sliding in from the right. */
	class OpenPage implements View.OnClickListener {
		private Class<?> page;

		OpenPage(Class<?> page) {
			this.page = page;
		}

		public void onClick(View v) {
			startActivity(new Intent(Collection.this, page));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
