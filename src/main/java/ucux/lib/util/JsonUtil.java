package ucux.lib.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

public class JsonUtil {

	/**
	 * fastjson's defaults without WriteEnumUsingName, so enums are written as numbers, the way the
	 * server sends them (the app's enums that travel in JSON have values equal to their ordinals).
	 */
	private static final int TO_JSON_FEATURES = JSON.DEFAULT_GENERATE_FEATURE & ~SerializerFeature.WriteEnumUsingName.getMask();

	public static String toJson(Object object) {
		// Example: an enum constant with ordinal 2 is written as 2, not as its name.
		return JSON.toJSONString(object, TO_JSON_FEATURES);
	}

	public static <T> T parseObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}
}
