/*
 * Shows the help page for collecting from the Android app. onStart sets the layout, sets the
 * header title, wires the back icon and dims the four pictures in night mode; the back icon and
 * the system back key both return to the collect-method screen through SohuKanAnimation.
 */
package com.sohu.suishenkan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.uiutil.GetLayout;
import com.sohu.suishenkan.uiutil.SohuKanAnimation;
import com.sohu.suishenkan.util.SohukanUtil;

public class PhoneCollection extends AbstractAC1{
    private TextView title;
    private TextView back;

    public void onResume() {
        super.onResume();
    }
    public void onPause() {
        super.onPause();
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    protected void onStart() {
        // The layout is set in onStart, so the whole page, with its listeners and dimming, is
        // rebuilt each time the activity becomes visible.
        setContentView(GetLayout.get(R.layout.collect_android_app));
        if(Global.apkSetting.getNightMode() == NightModeFlag.ON){
            setNightIce();
        }
        title = (TextView)this.findViewById(R.id.head_title);
        title.setText(R.string.collect_method_android_title);
        // Only a screen width of exactly 540 shrinks the title to 16; other widths keep the
        // layout's size.
        if(Global.screenWidth == 540)
            title.setTextSize(16);
        back= SohukanUtil.setIconNoStyle(R.id.riBack,"q",this);
        back.setClickable(true);
        back.setOnClickListener(backUp);

        // A second dimming pass after the back icon is wired; setAlpha sets an absolute value, so
        // the pictures end at 100 either way.
        if(Global.apkSetting.getNightMode() == NightModeFlag.ON){
            setNightIce();
        }
        super.onStart();
    }

    /**
     * Each picture's background is mutated before its alpha is set, so only this screen's
     * drawables drop to alpha 100 of 255.
     */
    public void setNightIce() {
        View pictureThree = this.findViewById(R.id.collect_method_android_picture_three);
        pictureThree.getBackground().mutate().setAlpha(100);
        View pictureOne = this.findViewById(R.id.collect_method_android_picture_one);
        pictureOne.getBackground().mutate().setAlpha(100);
        View pictureTow = this.findViewById(R.id.collect_method_android_picture_tow);
        pictureTow.getBackground().mutate().setAlpha(100);
        View pictureFour = this.findViewById(R.id.collect_method_android_picture_four);
        pictureFour.getBackground().mutate().setAlpha(100);
    }
    public void onBackPressed() {
        SohuKanAnimation.gotoCollectMethod(this);
    }
    public View.OnClickListener backUp = new View.OnClickListener() {
        public void onClick(View v) {
            SohuKanAnimation.gotoCollectMethod(PhoneCollection.this);
        }
    };
}
