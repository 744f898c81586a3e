package com.rentalio.services;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts stubs/server/ContentServer.java (the stand-in content server) as its own process on a free
 * port, with the test class path so it signs replies with the app's CryptoUtil.
 */
public final class StandInServer {

	private final Process process;
	public final String root;

	private StandInServer(Process process, int port) {
		this.process = process;
		this.root = "http://127.0.0.1:" + port + "/";
	}

	public static StandInServer start() throws IOException {
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", classPath, "stubs/server/ContentServer.java", "0", "stubs/server/data")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.startsWith("listening ")) {
			process.destroy();
			throw new IOException("stand-in server did not start: " + line);
		}
		return new StandInServer(process, Integer.parseInt(line.substring("listening ".length()).trim()));
	}

	public void stop() {
		process.destroy();
	}

	/** Runs the main looper until the callback has set the reference (10 s at most). */
	public static <T> T await(AtomicReference<T> result) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (result.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result.get();
	}
}
