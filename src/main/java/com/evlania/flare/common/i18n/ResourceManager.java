/*
 * Looks up a message pattern by key in a resource bundle and fills its {0}, {1} placeholders with
 * MessageFormat.
 */
package com.evlania.flare.common.i18n;

import com.evlania.iop.NotProguard;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * 读取资源文件中的消息，并用参数填充消息中的{0}、{1}等占位符。
 */
@NotProguard
public class ResourceManager {

	/**
	 * 资源文件的基础名称，如resources.FlareMessageResource
	 */
	private String baseName;

	public ResourceManager(String baseName) {
		this.baseName = baseName;
	}

	/**
	 * 根据key取得资源文件中的消息，并用args格式化
	 * @param key 资源文件中的key
	 * @param args 填充到消息中的参数
	 * @return 格式化后的消息
	 */
	public String get(String key, Object[] args) {
		// The bundle is looked up again on every call, using the default locale. A missing bundle
		// or key throws MissingResourceException.
		String pattern = ResourceBundle.getBundle(baseName).getString(key);
		return MessageFormat.format(pattern, args);
	}
}
