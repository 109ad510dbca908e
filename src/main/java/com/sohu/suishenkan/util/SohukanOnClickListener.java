/*
 * Click listener that starts the activity described by the Intent it was built with, steered by a
 * "clickType" extra in that Intent. NONE does nothing, TOAST shows the "message" extra and then
 * starts the activity, and any other or missing type starts it directly. classTo is stored but not
 * used by onClick.
 */
package com.sohu.suishenkan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sohu.suishenkan.uiutil.ToastUtil;

/**
 * 跳转指定Activity，并且可以附加跳转事件，比如吐司等
 *
 * @deprecated 暂时无用
 */
@Deprecated
public class SohukanOnClickListener implements View.OnClickListener {

    public Context activityFrom;
    public Class classTo;
    private final Intent intent;
    private final Bundle bundle;

    /**
     * 跳转事件可以分为，NONE,TOAST,OTHER三类型
     *
     */
    public static enum ClickType{
        NONE, TOAST, OTHER
    }

    public SohukanOnClickListener(Context activityFrom, Class classTo, Intent intent) {
        this.activityFrom = activityFrom;
        this.classTo = classTo;
        this.intent = intent;
        // intent must be non-null; bundle is null when the Intent carries no extras.
        bundle = intent.getExtras();
    }


    @Override
    public void onClick(View v) {
        ClickType ct = null;
        if (bundle != null) {
             // The extra must have been stored as a ClickType; a value of another type makes this
             // cast throw ClassCastException.
             ct = (ClickType) bundle.get("clickType");
        }

        switch (ct == null ? ClickType.OTHER : ct)//按点击类型处理，NONE不跳转
        {
            case NONE:
                break;
            case TOAST:
                String msg = bundle.getString("message");
                ToastUtil.showToast(activityFrom, msg);
                // 吐司之后继续跳转
            default:
                activityFrom.startActivity(intent);
                break;
        }
    }
}
