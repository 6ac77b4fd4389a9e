// Stand-in for the device: starts the stand-in server, then runs the app's launcher activity under Robolectric (Screens).
package com.zenbefen.kanxiuzhou.stub.host;

import com.zenbefen.kanxiuzhou.stub.server.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("kxz.api", "http://127.0.0.1:" + server.port());
        System.setProperty("kxz.screens", args.length > 0 ? args[0] : "target/screens");
        Result result = new JUnitCore().run(Screens.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
