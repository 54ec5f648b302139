/*
 * Carries a name-to-value map of extra parameters; it is null until setExtraParamMap stores the
 * caller's map.
 */
package com.mobile.sns.common;

import java.util.Map;

public class ExtraBody {

	private Map<String, Object> extraParamMap;

	public Map<String, Object> getExtraParamMap() {
		return extraParamMap;
	}

	public void setExtraParamMap(Map<String, Object> extraParamMap) {
		this.extraParamMap = extraParamMap;
	}
}
