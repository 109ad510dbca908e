package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * Stands in for the Weibo SDK's authorization callback.
 */
public interface WeiboAuthListener {

	/** Authorization done; values holds "access_token" and "expires_in". */
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
