/*
 * Collects the string keys that host and addons put into intents and bundles. They cover the
 * target activity class and path, the function, activity and callback codes, window flags, the
 * recorder action and bus event fields. The nested APBusKeys class holds the bus service's
 * init-data key and its two broadcast actions.
 */
package com.privetix.protocols;

/**
 * 键值
 * 
 */
public class Keys {

	/**
	 * 宿主APK包
	 */
	public static final String KEY_HOST_APK = "<host>.apk";
	
	/**
	 * 目标插件类名
	 */
	public static final String KEY_TARGET_ACTIVITY_CLASS = "__target_activity_class__";
	
	/**
	 * 目标插件路径
	 */
	public static final String KEY_TARGET_ACTIVITY_ADDONPATH = "__target_activity_addonpath__";
	
	/**
	 * 行为（宿主调用给插件）
	 */
	public static final String KEY_FUNCTION = "__function_code__";
	
	/**
	 * 标识宿主所调用的Activity（宿主调用给插件）
	 */
	public static final String KEY_ACTIVITY = "__activity_code__";
	
	/**
	 * 宿主回调（宿主调用给插件）
	 */
	public static final String KEY_CALLBACK = "__callback_id__";
	
	/**
	 * 任意类型Intent扩展
	 */
	public static final String KEY_INTENT_BYTES = "_intent_bundle_bytes";
	
	public static final String KEY_WINDOW_FLAG = "window_flag";
	
	public static final String KEY_WINDOW_FLAG_ARRAY = "window_flag_array";
	
	public static final String KEY_WINDOW_MASK = "window_mask";
	
	public static final String KEY_RECORDER_ACTION = "recorder_action";
	
	public static final String KEY_BUS_POST_EVENT_DATA = "__bus_event_data__";
	
	public static final String KEY_BUS_POST_EVENTCLASSNAME = "__bus_event_classname__";
	
	/**
	 * These fields are static but not final, so readers see whatever value was last assigned
	 * rather than a compile-time constant.
	 */
	public static class APBusKeys {
		
		/**
		 * 初始化数据键值
		 */
		public static String KEY_INIT_DATA = "aiapi_bus_svc_init_data";
		
		public static String BROADCAST_ACTION_INIT = "aiapi_bus_broadcast_action_init";
		
		/**
		 * BusEventHelper.wrapBusEvent uses this as the action of every Intent it builds.
		 */
		public static String BROADCAST_ACTION_POST = "aiapi_bus_broadcast_action_post";
	}
}
