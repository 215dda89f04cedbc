// Stand-in for Mojang's com.mojang.logging.LogUtils (real: slf4j loggers).
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
	public static Logger getLogger() {
		String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName();
		return LoggerFactory.getLogger(caller);
	}
}
