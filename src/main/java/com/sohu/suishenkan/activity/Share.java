/*
 * Shows the help page for collecting through third-party sharing. onStart sets the layout, sets
 * the header title, dims three pictures in night mode and wires the back icon; the back icon and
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

public class Share extends AbstractAC1{
    private TextView title;
    private TextView back;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    protected void onStart() {
        // Setting the layout in onStart rebuilds the page and its listener on every return to the
        // foreground, not just once.
        setContentView(GetLayout.get(R.layout.collect_share));


        title = (TextView)this.findViewById(R.id.head_title);
        title.setText(R.string.collect_method_third_share_title);
        // An exact width of 540 shrinks the title to 16; other widths keep the layout size.
        if(Global.screenWidth == 540)
            title.setTextSize(16);
        if(Global.apkSetting.getNightMode() == NightModeFlag.ON){
            setNightIce();
        }
        back= SohukanUtil.setIconNoStyle(R.id.riBack,"q",this);
        back.setClickable(true);
        back.setOnClickListener(backUp);
        super.onStart();
    }

    /**
     * Each background is mutated first, so setting alpha 100 of 255 dims only these three pictures
     * and not other views that share the same drawable.
     */
    public void setNightIce() {
        View pictureOne = this.findViewById(R.id.collect_method_third_share_picture_one);
        pictureOne.getBackground().mutate().setAlpha(100);
        View pictureTow = this.findViewById(R.id.collect_method_third_share_picture_tow);
        pictureTow.getBackground().mutate().setAlpha(100);
        View pictureThree =this.findViewById(R.id.collect_method_third_share_picture_three);
        pictureThree.getBackground().mutate().setAlpha(100);
    }
    public void onBackPressed() {
        SohuKanAnimation.gotoCollectMethod(this);
    }
    public View.OnClickListener backUp = new View.OnClickListener() {
        public void onClick(View v) {
            SohuKanAnimation.gotoCollectMethod(Share.this);
        }
    };

}
