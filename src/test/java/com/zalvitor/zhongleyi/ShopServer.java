/*
 * Each call of start() ends by POSTing to /test/reset, so every caller begins from the server's
 * reset data, whether the process was launched just now or was already answering. The method is
 * synchronized so concurrent callers cannot launch two processes.
 */
package com.zalvitor.zhongleyi;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the stand-in shop server (stubs/server/server.py) on the address stubs/hosts gives the
 * shop's host names when nothing answers there on port 80, stops it when the JVM exits, and resets
 * its data.
 */
public final class ShopServer {

    private ShopServer() {
    }

    public static synchronized void start() throws Exception {
        // The address is the first whitespace-separated field on the hosts file's first line.
        String address = Files.readAllLines(Paths.get("stubs/hosts")).get(0).split("\\s+")[0];
        if (!answering(address)) {
            final Process process = new ProcessBuilder("python3", "stubs/server/server.py", "80", "443", address)
                    .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Polls up to 100 times at 100 ms, about ten seconds, then goes on to the reset even
            // if nothing answers.
            for (int i = 0; i < 100 && !answering(address); i++) {
                Thread.sleep(100);
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + "/test/reset").openConnection();
        connection.setRequestMethod("POST");
        connection.getResponseCode();
        connection.disconnect();
    }

    private static boolean answering(String address) {
        try (Socket socket = new Socket(address, 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
