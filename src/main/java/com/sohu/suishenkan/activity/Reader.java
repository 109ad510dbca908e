/*
 * Shows the help page for collecting from the reader. onStart sets the layout, sets the header
 * title, dims two pictures in night mode and wires the back icon; the back icon and the system
 * back key both return to the collect-method screen through SohuKanAnimation.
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

public class Reader extends AbstractAC1{
    private TextView title;
    private TextView back;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    protected void onStart() {
        // The content is built in onStart, so layout, title, dimming and back listener are set
        // again each time the activity becomes visible.
        setContentView(GetLayout.get(R.layout.collect_reader));
        title = (TextView)this.findViewById(R.id.head_title);
        title.setText(R.string.collect_method_reader_title);
        // Only a width of exactly 540 gets the 16 text size; other widths keep the layout default.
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
     * Lowers the two picture backgrounds to alpha 100 of 255; mutate() keeps the change off other
     * users of the same drawables.
     */
    public void setNightIce() {
        View pictureOne = this.findViewById(R.id.collect_method_reader_picture_one);
        pictureOne.getBackground().mutate().setAlpha(100);
        View pictureTow = this.findViewById(R.id.collect_method_reader_picture_tow);
        pictureTow.getBackground().mutate().setAlpha(100);
    }

    public void onBackPressed() {
        SohuKanAnimation.gotoCollectMethod(this);
    }

    public View.OnClickListener backUp = new View.OnClickListener() {
        public void onClick(View v) {
            SohuKanAnimation.gotoCollectMethod(Reader.this);
        }
    };

}
