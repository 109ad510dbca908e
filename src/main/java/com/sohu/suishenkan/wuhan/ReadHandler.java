/*
 * An Android Handler that shows a request outcome in a TextView. It reads the "error" entry of
 * each message's Bundle and shows "Server Error" unless that entry is HttpError.OK; otherwise it
 * shows the "result" string.
 */
package com.sohu.suishenkan.wuhan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class ReadHandler extends Handler {
    private TextView tv;
    
    public ReadHandler(TextView tv_) {
        this.tv = tv_;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (this.tv == null)
            return;
        Bundle bParam = msg.getData();
        com.sohu.suishenkan.constants.HttpError error = (com.sohu.suishenkan.constants.HttpError) bParam.getSerializable("error");

        if (error != com.sohu.suishenkan.constants.HttpError.OK) {
            this.tv.setText("Server Error");
        } else {
            String rtns = (String) bParam.getString("result");
            // A missing result leaves the current text unchanged.
            if(rtns != null)
                this.tv.setText(rtns);
        }
        
    }

}
