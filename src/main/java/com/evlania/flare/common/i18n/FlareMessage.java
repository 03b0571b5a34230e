package com.evlania.flare.common.i18n;

import com.evlania.iop.NotProguard;

@NotProguard
public class FlareMessage {
    
    /**
     * Single static manager shared by every caller, such as the LoadFileError and
     * IllegalStepNumber lookups.
     */
    private static ResourceManager rm = new ResourceManager("resources.FlareMessageResource");

    /**
     * 根据资源文件的key，加载key的值
     * @param messageKey 资源文件中的key
     * @param args 填充到消息中的参数
     * @return 配置文件中该key的值
     */
    public static String get(String messageKey, Object... args) {
        return rm.get(messageKey, args);
    }
}
