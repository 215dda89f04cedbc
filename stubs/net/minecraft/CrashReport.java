// Stand-in for Minecraft's net.minecraft.CrashReport (plain: a title and the exception).
package net.minecraft;

public class CrashReport {
	private final String title;
	private final Throwable exception;

	public CrashReport(String title, Throwable exception) {
		this.title = title;
		this.exception = exception;
	}
}
