/*
 * Reads a tag as JSON and turns its "actionType" field into an action type. Only the value "ToPay"
 * is recognised; every other case gives null.
 */
package com.bririza.miaomiaovr.common.webview.util;

import android.text.TextUtils;

import com.bririza.miaomiaovr.common.webview.EInteractiveActionType;

import org.json.JSONObject;

/**
 * 交互相关工具类
 */

public class InteractiveUtil {

	/**
	 * 根据支付标识获取类型
	 */
	public synchronized static EInteractiveActionType convertActionType(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return null;
		}
		try {
			final JSONObject json = new JSONObject(tag);
			if (json.has("actionType")) {
				final String actionType = json.getString("actionType");
				if (TextUtils.equals(actionType, "ToPay")) {
					return EInteractiveActionType.ToPay;
				} else {
					return null;
				}
			}

		} catch (Exception e) {
			// Malformed JSON ends up here and gives null, the same result as an empty tag, a
			// missing field or an unknown action value.
			e.printStackTrace();
			return null;
		}

		return null;
	}

}
