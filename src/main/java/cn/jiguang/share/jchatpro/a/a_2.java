/*
 * A b_2 request with share type 100 that writes response_type "code" and a state taken from its
 * creation time in milliseconds, and always validates as OK.
 */
package cn.jiguang.share.jchatpro.a;

import android.content.Intent;

import cn.jiguang.share.android.api.ErrorCodeEnum;

public class a_2 implements b_2 {

	public String a = String.valueOf(System.currentTimeMillis());

	@Override
	public int a() {
		return 100;
	}

	@Override
	public void a(Intent intent) {
		if (intent == null) return;
		intent.putExtra("response_type", "code");
		intent.putExtra("state", a);
	}


	@Override
	public ErrorCodeEnum b() {
		return ErrorCodeEnum.OK;
	}
}
