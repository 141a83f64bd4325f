/*
 * Stand-in for afinal's AjaxCallBack (afinal is not served by any registry):
 * FinalHttp calls one of these on the main looper; both do nothing by default.
 */
package net.tsz.afinal.http;

/**
 * This stub has no onStart or onLoading, so there are no progress calls; afinal's AjaxCallBack has
 * both.
 */
public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
