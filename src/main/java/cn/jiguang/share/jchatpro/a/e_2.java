/*
 * Collects the fields of a share request and turns them into an Intent. a() checks the auth value
 * a and then defers to the b_2 request. a(Context) lets the request write its extras first and
 * then adds the common ones.
 */
package cn.jiguang.share.jchatpro.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.Logger;

import java.util.Set;

public class e_2 {

	public String d;
	public String c;
	public String g;
	public String e;
	public String f;

	public String b;
	public String i;

	/**
	 * Seconds since the epoch, taken once in the constructor and sent as rid.
	 */
	public long h;//request id
	public String a;

	public b_2 j;

	public e_2(b_2 request) {
		this.j = request;
		h = System.currentTimeMillis()/1000;
	}

	public ErrorCodeEnum a() {

		if (TextUtils.isEmpty(a)) {
			Logger.ee("JCMessage", "miss arg auth.");
			return ErrorCodeEnum.SHARE_FAIL;
		}

		if (j != null) {
			return j.b();
		}
		return ErrorCodeEnum.OK;
	}

	public Intent a(Context context) {

		Intent i = new Intent();
		int share_type=0;

		if (j != null) {
			// Request extras go in first, so a common key put below with the same name replaces
			// it; without a request, share_type stays 0.
			j.a(i);
			share_type =j.a();
		}

		i.putExtra("version", 1);
		i.putExtra("rid", h);
		i.putExtra("auth", a);
		i.putExtra("share_type", share_type);

		if (!TextUtils.isEmpty(c)) {
			i.putExtra("pkg_name_onclick", c);
		}

		if (!TextUtils.isEmpty(d)) {
			i.putExtra("class_name_onclick", d);
		}

		if (!TextUtils.isEmpty(e)) {
			i.putExtra("extra_onclick", e);
		}

		if (!TextUtils.isEmpty(f)) {
			i.putExtra("callback_url_onfail", f);
		}

		if (!TextUtils.isEmpty(g)) {
			i.putExtra("app_url_onclick", g);
		}

		// An empty app name is replaced in the field itself, so later builds reuse the device
		// value.
		if (TextUtils.isEmpty(b)) {
			b = DeviceInfo.getInstance().getAppname();
		}
		i.putExtra("app_name", b);

		this.i = context.getPackageName();
		i.putExtra("request_callback_pkg_name", this.i);

		Logger.d("JCMessage", "intent data:"+i);

		Bundle bundle = i.getExtras();
		if (bundle != null) {
			Set<String> set = bundle.keySet();
			for (String key : set) {
				Logger.dd("Bundle Content", "Key=" + key + ", content=" + bundle.get(key));
			}
		}
		return i;
	}

}
