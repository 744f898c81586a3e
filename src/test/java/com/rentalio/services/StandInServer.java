package com.rentalio.services;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts stubs/server/ContentServer.java (the stand-in content server) as its own process on a free
 * port, with the test class path so it signs replies with the app's CryptoUtil. As a class rule it
 * runs for the test class; given a system property, its root is set there while it runs.
 */
public final class StandInServer extends ExternalResource {

	private final String rootProperty;
	private Process process;
	public String root;

	public StandInServer() {
		this(null);
	}

	public StandInServer(String rootProperty) {
		this.rootProperty = rootProperty;
	}

	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer();
		server.before();
		return server;
	}

	@Override
	protected void before() throws IOException {
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", classPath, "stubs/server/ContentServer.java", "0", "stubs/server/data")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.startsWith("listening ")) {
			process.destroy();
			throw new IOException("stand-in server did not start: " + line);
		}
		root = "http://127.0.0.1:" + Integer.parseInt(line.substring("listening ".length()).trim()) + "/";
		if (rootProperty != null) {
			System.setProperty(rootProperty, root);
		}
	}

	@Override
	protected void after() {
		stop();
	}

	public void stop() {
		if (rootProperty != null) {
			System.clearProperty(rootProperty);
		}
		process.destroy();
	}

	/** Runs the main looper until the callback has set the reference (10 s at most). */
	public static <T> T await(AtomicReference<T> result) throws InterruptedException {
		ClassSession.await(() -> result.get() != null);
		return result.get();
	}
}
