package com.drateno.android.sdk.kit;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Lazy singleton; getInstance has no lock, so calls from several threads at once can create more
 * than one instance.
 */
public class YPropertiesUtils  {

	private static YPropertiesUtils instance;

	private Properties basicConfigProperties;
	private Properties assetsConfigProperties;
	private String assetsConfigFileName;
	private YPropertiesUtils(){}

	public static YPropertiesUtils getInstance() {
		if (instance == null) {
			instance = new YPropertiesUtils();
		}
		return instance;
	}

	/**
	 * 获取assets下配置属性文件
	 * @param context
	 * @param key
	 * @return
	 */
	public static Properties getPropertiesFromAssets(Context context, String key) {
		Properties properties = null;
		InputStream inputFileIs = null;
		try {
			// A blank key returns null, while a missing or unreadable asset returns an empty
			// Properties, because the object is created before open.
			if (!TextUtils.isEmpty(key)) {
				properties = new Properties();
				inputFileIs = context.getAssets().open(key);
				properties.load(inputFileIs);
			} else {
				YLog.i("[YPropertiesUtils]", "filePath is null : ");
			}
		} catch (Exception notFound) {
			YLog.i("[YPropertiesUtils]", "getProperties failed : " + key);
		} finally {
			try {
				if (inputFileIs != null) {
					inputFileIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}

	/**
	 * 获取raw下配置属性文件
	 * @param context
	 * @param res
	 * @return
	 */
	public static Properties getPropertiesFromRaw(Context context, int res) {
		Properties properties = null;
		InputStream resourceRaw = null;
		try {
			// A res of 0 or less returns null without trying to open anything.
			if (res > 0) {
				properties = new Properties();
				resourceRaw = context.getResources().openRawResource(res);
				properties.load(resourceRaw);
			} else {
				YLog.i("[YPropertiesUtils]", "res not found : " + res);
			}
		}catch (IOException e) {
			e.printStackTrace();
			YLog.i("[YPropertiesUtils]", "getPropertiesFromRaw failed");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (resourceRaw != null) {
					resourceRaw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return properties;
	}

	/**
	 * Returns false until initProperties has loaded a file; defaultValue is stored as the value
	 * itself.
	 */
	public boolean putBasicConfigValue(String key, String defaultValue) {
		if (basicConfigProperties == null) {
			YLog.i("[YPropertiesUtils]", "put error, yodo1properties is not init ...");
			return false;
		} else {
			basicConfigProperties.put(key, defaultValue);
			return true;
		}
	}

	/**
	 * get string value from the basic config properties.
	 * @param key
	 * @return
	 */
	public String getBasicConfigValue(String key) {
		if (basicConfigProperties == null) {
			YLog.i("[YPropertiesUtils]", "get error, yodo1properties is not init ...");
			return null;
		} else {
			String value = basicConfigProperties.getProperty(key);
			if (TextUtils.isEmpty(value)) {
				YLog.i("[YPropertiesUtils]", "property not found : " + key);
			}
			return value;
		}
	}

	/**
	 * 加载当前app的配置文件
	 * @param context
	 */
	public void initProperties(Context context) {
		// Runs only once per instance. If no file is found the field stays null, so a later call
		// searches again.
		if (basicConfigProperties == null) {
			int resId = 0;
			String fileName = null;
			String packageName = YAppUtils.getPackageName(context);
			if (!TextUtils.isEmpty(packageName)) {
				String[] array = packageName.split("\\.");
				// The file name uses the third package segment. For example "com.drateno.foo" gives
				// "drateno_foo_config". Names with fewer segments go straight to
				// "drateno_games_config".
				if (array.length > 2) {
					fileName = "drateno_" + array[2] + "_config";
					resId = RR.raw(context, fileName);
				}
			}
			if (resId <= 0) {
				fileName = "drateno_games_config";
				resId = RR.raw(context, fileName);
			}
			if (resId <= 0) {
				YLog.e("[YPropertiesUtils]", "file is not find, filename:" + fileName);
				return;
			}
			basicConfigProperties = getPropertiesFromRaw(context, resId);
		}
	}//end method initProperties.


	/**
	 * get string value from asset/ folder config file.
	 * @param context
	 * @param defaultFileName
	 * @param key
	 * @return
	 */
	public String getBasicConfigValueFromAssets(Context context, String defaultFileName, String key) {
		if (assetsConfigProperties == null || !TextUtils.equals(assetsConfigFileName, defaultFileName)) {
			// The properties are cached per defaultFileName and reloaded when it changes. A blank
			// name leaves this null, and null is then returned.
			assetsConfigProperties = getPropertiesFromAssets(context, defaultFileName);
			assetsConfigFileName = defaultFileName;
		}
		if (assetsConfigProperties == null) {
			YLog.i("[YPropertiesUtils]", "property not found : " + key);
			return null;
		}
		String value = assetsConfigProperties.getProperty(key);
		if (TextUtils.isEmpty(value)) {
			YLog.i("[YPropertiesUtils]", "property not found : " + key);
		}
		return value;
	}
}
