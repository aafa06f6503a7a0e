/*
 * Wraps PlatformApiClient calls so callers get a plain String back, and turns server error JSON
 * into navigation or toasts. Each execute method returns NET_ERR_MESSAGE when there is no
 * connection and the response text on success. It returns null when the call throws, so callers
 * must tell these three outcomes apart.
 */
package com.alrivex.app.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alrivex.app.activity.EditActivity;
import com.alrivex.app.activity.LoginActivity;
import com.alrivex.app.activity.MainActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.entity.javabean.ErrorResponse;
import com.alrivex.app.server.http.PlatformApiClient;
import com.alrivex.app.server.http.exception.LoginRequiredException;
import com.alrivex.app.server.http.exception.OperationFailedException;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.view.widget.DialogUI;

import org.springframework.util.MultiValueMap;

/**
 * 执行服务器端请求返回String后续处理(公用的类)
 *
 */
public class HttpService {

	/**
	 * Sends a GET for partURL. Exceptions of every kind are printed, not rethrown, and leave the
	 * result null.
	 */
	public static String executeNewApi(String partURL) {
		String result = null;
		if (!PlatformApiClient.isConnect()) {
			result = PlatformApiClient.NET_ERR_MESSAGE;
		} else {
			try {
				result = PlatformApiClient.get(partURL);
			} catch (LoginRequiredException e) {
				e.printStackTrace();
			} catch (OperationFailedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * POSTs the json body to partURL, with the same offline and failure results as the GET
	 * overload.
	 */
	public static String executeNewApi(String partURL, String json) {
		String result = null;
		if (!PlatformApiClient.isConnect()) {
			result = PlatformApiClient.NET_ERR_MESSAGE;
		} else {
			try {
				result = PlatformApiClient.post(partURL, json);
			} catch (OperationFailedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Sends params through PlatformApiClient.postFile. Any exception yields null.
	 */
	public static String executePostApi(String partURL, MultiValueMap<String, Object> params) {
		String result = null;
		if (!PlatformApiClient.isConnect()) {
			result = PlatformApiClient.NET_ERR_MESSAGE;
		} else {
			try {
				result = PlatformApiClient.postFile(partURL, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * json must parse into an ErrorResponse. Status 401 opens LoginActivity and closes the current
	 * screen unless it is MainActivity; context must be an Activity then, because it is cast
	 * first. Status 403 opens EditActivity on the ID-card option with its title text. Any other
	 * status, 400 and 500 included, shows the server message in a short toast.
	 */
	public static void showError(String json, Context context) {
		ErrorResponse resp = GsonUtils.toObject(json, ErrorResponse.class);

		if (resp.getStatus() == 401) {
			Activity activity = (Activity) context;
			if (!(context instanceof MainActivity)) {
				activity.finish();
			}
			context.startActivity(new Intent(context, LoginActivity.class));
		} else if (resp.getStatus() == 403) {
			Intent authIdcardIntent = new Intent(context, EditActivity.class);
			authIdcardIntent.putExtra("titlebarText", context.getResources().getString(R.string.titlebar_auth_idcard_text));
			authIdcardIntent.putExtra(EditActivity.EDIT_OPTION, EditActivity.EDIT_AUTH_IDCARD);
			context.startActivity(authIdcardIntent);
		} else if (resp.getStatus() == 500) {
			DialogUI.showToastShort(context, resp.getMessage());
		} else if (resp.getStatus() == 400) {
			DialogUI.showToastShort(context, resp.getMessage());
		} else {
			DialogUI.showToastShort(context, resp.getMessage());
		}
	}

}
