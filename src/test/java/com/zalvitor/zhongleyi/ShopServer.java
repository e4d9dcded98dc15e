package com.zalvitor.zhongleyi;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the stand-in shop server (stubs/server/server.py) when nothing answers on port 80, stops it
 * when the JVM exits, and resets its data.
 */
public final class ShopServer {
    private static Process process;

    private ShopServer() {
    }

    public static synchronized void start() throws Exception {
        if (!answering()) {
            process = new ProcessBuilder("python3", "stubs/server/server.py")
                    .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
            final Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            for (int i = 0; i < 100 && !answering(); i++) {
                Thread.sleep(100);
            }
        }
        post("/test/reset");
    }

    static void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    private static boolean answering() {
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void post(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.getResponseCode();
        connection.disconnect();
    }
}
