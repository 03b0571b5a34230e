/*
 * Formats framework messages from the resource bundle named in FrameConfig, and falls back to the
 * bare key when no bundle name is available.
 */
package com.evlania.iop.frame.common.i18n;

import com.evlania.flare.common.i18n.ResourceManager;
import com.evlania.iop.NotProguard;
import com.evlania.iop.frame.config.FrameConfig;

/**
 * 框架的国际化消息工厂，消息资源文件由frame-config.xml中的I18NResources参数指定。
 */
@NotProguard
public class RscFactory {

	/**
	 * 取得key对应的消息并用args格式化。
	 * FrameConfig尚未加载完成(或未配置I18NResources)时没有资源文件可读，直接返回key。
	 */
	public static String getFMText(String key, Object... args) {
		String baseName = FrameConfig.getAppResources();
		if (baseName == null) {
			return key;
		}
		// A new ResourceManager is created per call, so a change to the configured name takes
		// effect on the next call.
		return new ResourceManager(baseName).get(key, args);
	}
}
