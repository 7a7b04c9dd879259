package com.galvafen.travelcontract;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubServer;

/**
 * Starts the app here: the stub server on 127.0.0.1, then the manifest's launcher activity under
 * Robolectric (LauncherScreen), which prints the screen's texts and saves a screenshot.
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.galvafen.travelcontract.StartApp
 */
public final class StartApp {
    public static void main(String[] args) {
        // Port 0 lets the system pick a free port, and baseUrl carries the chosen one.
        StubServer server = StubServer.start(0);
        // Set before runClasses, so the property is in place when the app starts.
        System.setProperty("travelshop.host", server.baseUrl());
        System.out.println("stub server: " + server.baseUrl());
        Result result = JUnitCore.runClasses(LauncherScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The server is stopped whether or not the run failed, and the exit code follows the
        // result.
        server.stop();
        // Robolectric's main thread is not a daemon: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
