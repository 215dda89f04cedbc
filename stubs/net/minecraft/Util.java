// Stand-in for Minecraft's net.minecraft.Util (time, executors and helpers real; opening URIs is recorded, not done).
package net.minecraft;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Util {
	private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "Worker-Main");
		t.setDaemon(true);
		return t;
	});

	/** getMillis */
	public static long m_137550_() {
		return System.nanoTime() / 1000000L;
	}

	/** backgroundExecutor */
	public static ExecutorService m_183991_() {
		return BACKGROUND;
	}

	/** getPlatform */
	public static OS m_137581_() {
		return OS.UNKNOWN;
	}

	public enum OS {
		LINUX("linux"),
		SOLARIS("solaris"),
		WINDOWS("windows"),
		OSX("mac"),
		UNKNOWN("unknown");

		/** Every URI the mod asked to open (the stand-in opens nothing). */
		public static final List<String> OPENED = Collections.synchronizedList(new ArrayList<>());
		private final String telemetryName;

		OS(String telemetryName) {
			this.telemetryName = telemetryName;
		}

		/** openUri(String) */
		public void m_137646_(String uri) {
			OPENED.add(uri);
		}

		/** openUri(URI) */
		/** openUrl(URL) */
		/** openFile */
		/** telemetryName */
	}
}
