package com.sohu.suishenkan.uiutil;

/**
 * Receives view-switch events from ViewFlow plus its raw scroll offsets.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Called when the ViewFlow scrolls.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

    /**
     * Set the current ViewFlow.
     * 
     * @param view the current ViewFlow
     */
    public void setViewFlow(ViewFlow view);

}
