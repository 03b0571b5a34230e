/*
 * Checks the values FrameConfig reads from the shipped configuration, and that RscFactory puts its
 * argument into the ServerStopped message.
 */
package com.evlania.iop.frame.config;

import static org.junit.Assert.assertEquals;

import com.evlania.iop.frame.common.i18n.RscFactory;

import org.junit.Test;

public class FrameConfigTest {

	@Test
	public void paramsOfTheShippedFileAndTheMessagesTheyName() {
		assertEquals("applicationContext.xml", FrameConfig.getSpringConfigFiles());
		assertEquals("web", FrameConfig.getAppType());
		assertEquals("resources.FrameMessageResource", FrameConfig.getAppResources());
		assertEquals("服务counting已停止", RscFactory.getFMText("ServerStopped", "counting"));
	}
}
