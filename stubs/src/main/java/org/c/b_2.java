/*
 * Adapter for the logger the code calls as org.c.b_2 (an obfuscated SLF4J Logger): each method
 * hands on to the slf4j-api level its name stands for.
 */
package org.c;

import org.slf4j.Logger;

public final class b_2 {
	private final Logger logger;

	b_2(Logger logger) {
		this.logger = logger;
	}

	/** debug */
	public void a(String msg) {
		logger.debug(msg);
	}

	/** info */
	public void b(String msg) {
		logger.info(msg);
	}

	/** warn */
	public void c(String msg) {
		logger.warn(msg);
	}

	/** error */
	public void d(String msg) {
		logger.error(msg);
	}

	/** warn, with the exception */
	public void a(String msg, Throwable t) {
		logger.warn(msg, t);
	}

	/** error, with the exception */
	public void b(String msg, Throwable t) {
		logger.error(msg, t);
	}

	/** warn, formatted */
	public void a(String format, Object arg) {
		logger.warn(format, arg);
	}

	/** error, formatted */
	public void b(String format, Object arg) {
		logger.error(format, arg);
	}

	/** info, under SLF4J's own name, as MemoryStatsReporter calls it */
	public void info(String msg) {
		logger.info(msg);
	}
}
