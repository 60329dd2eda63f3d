package com.ly.quanminsudumm;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Runs the stand-in backend (stubs/server) as its own process; tests call start() or restart() (fresh seed data). */
public class TestServer {
    private static Process process;
    /** The last code the server texted to each phone (its SMS gateway prints "SMS phone code"). */
    private static final Map<String, String> texts = new ConcurrentHashMap<>();

    public static synchronized void start() throws Exception {
        if (process != null && process.isAlive()) return;
        // A child JVM with this classpath, passing the stub settings through as system properties.
        process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                "-Dstub.keystore=" + System.getProperty("stub.keystore"),
                "-Dstub.seed=" + System.getProperty("stub.seed"),
                "-Dstub.host=" + System.getProperty("stub.host", "127.0.0.1"),
                "stubserver.StubServer").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String line;
        while ((line = out.readLine()) != null && !line.contains("READY")) System.out.println(line);
        if (line == null) throw new IllegalStateException("stub server did not start");
        // Reading on keeps the child's output pipe from filling and blocking it, and records each
        // "SMS phone code" line.
        Thread drain = new Thread(() -> {
            try {
                for (String text; (text = out.readLine()) != null; ) {
                    // A later code for the same phone replaces the earlier one.
                    if (text.startsWith("SMS ")) texts.put(text.split(" ")[1], text.split(" ")[2]);
                }
            } catch (Exception ignored) { }
        });
        drain.setDaemon(true);
        drain.start();
        Process p = process;
        // Each start adds a hook that kills that process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
    }

    /** Takes the code texted to the phone, or null if none has arrived. */
    public static String takeText(String phone) {
        return texts.remove(phone);
    }

    public static synchronized void restart() throws Exception {
        if (process != null) stop();
        start();
    }

    /** The server goes down, as when the network is gone; start() brings it back with fresh seed data. */
    public static synchronized void stop() throws Exception {
        // start() must have run first; otherwise process is null.
        process.destroy();
        process.waitFor();
    }
}
