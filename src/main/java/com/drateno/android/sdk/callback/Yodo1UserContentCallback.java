package com.drateno.android.sdk.callback;

/**
 * Receives the user-consent result: the age, the child age limit and the links and versions of
 * the terms, privacy policy and child privacy policy.
 */
public interface Yodo1UserContentCallback {
	
	/**
	 * 用户内容结果回调
	 * @param result 是否同意（在线配置时为开关）
	 * @param age 用户年龄
	 * @param childAgeLimit 儿童年龄界限
	 * @param termsLink 用户协议链接
	 * @param termsVersion 用户协议版本
	 * @param policyLink 隐私政策链接
	 * @param policyVersion 隐私政策版本
	 * @param childPolicyLink 儿童隐私政策链接
	 * @param childPolicyVersion 儿童隐私政策版本
     */
	void onResult(boolean result, int age, int childAgeLimit, String termsLink, String termsVersion, String policyLink, String policyVersion, String childPolicyLink, String childPolicyVersion);

}
