/*
 * Shows a first-run tour, then goes to the login or reading screen. onCreate reads "status" from
 * the "walkthrough" preferences, where 0 means the tour has not yet been shown. Pages come from
 * WalkthroughImageAdapter and appear in a ViewFlow with a CircleFlowIndicator. A page's button
 * saves status 1 and calls toNext, and toNext also runs at once when the tour was already seen or
 * has no pages.
 */
package com.sohu.suishenkan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.BookmarkPackageType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.uiutil.CircleFlowIndicator;
import com.sohu.suishenkan.uiutil.ViewFlow;
import com.sohu.suishenkan.util.Log;

public class WalkThrough extends AbstractAC1 {

	private final String TAG = "WalkThrough";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.walk_through);
	
		// preference is not declared in this class; the adapter's click listener writes to the
		// same object.
		preference = getSharedPreferences("walkthrough", MODE_PRIVATE);
		int status = preference.getInt("status", 0);
		
		if(status == 0){
			Log.i(TAG, "walkthrough");
			WalkthroughImageAdapter myAdapter= new WalkthroughImageAdapter(this);
			// With no pages there is nothing to show, so it moves on at once; the return skips the
			// view setup.
			if (myAdapter.getCount() == 0) {
				toNext();
				return;
			}
			ViewFlow viewFlow = (ViewFlow)findViewById(R.id.walk_through);
			viewFlow.setAdapter(myAdapter);
	
			CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
			viewFlow.setFlowIndicator(indic);
			
		}else{
			Log.i(TAG, "no walkthrough");
			toNext();
		}
		
	}
	
	public void toNext(){
		Intent intent;
		// Entrance opens only when there is no user and tokenUnExpired is true; with no user and
		// an expired token, ReadList still opens.
		if(Global.user == null && Global.tokenUnExpired) {
			intent = new Intent(this, Entrance.class);
		}else {
			intent = new Intent(this, ReadList.class);
			// 传递阅读包
			Bundle bundle = new Bundle();
			bundle.putString("type", BookmarkPackageType.READ.toString());
			intent.putExtras(bundle);

		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	class WalkthroughImageAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		
		/**
		 * Holds one entry per page; getCount returns its length, so an empty array gives zero
		 * pages.
		 */
		private final int ids[] = { };

		public WalkthroughImageAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return ids.length;
		}
		
		@Override
		public Object getItem(int position) {
			// Items carry no data, so the position itself is returned.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused, and only a missing one is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.walk_through_item, null);
			}
			
			Button bn = (Button) convertView.findViewById(R.id.to_sohukan);
			// A new listener is set on each call and replaces the one set on a recycled view.
			bn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor edit = preference.edit();
					edit.putInt("status", 1);
					// commit writes synchronously, so status 1 is saved before this activity
					// finishes and later launches skip the tour.
					edit.commit();
					toNext();
				}
			});
			// Only the last page shows the button
			if (position == 5) {
				bn.setVisibility(View.VISIBLE);
			} else {
				bn.setVisibility(View.INVISIBLE);
			}
			
			Log.i(TAG, "walkthrough_" + position);
			
			return convertView;
		}

	}
}
