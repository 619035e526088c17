package com.brilelia.patient;

import com.brilelia.patient.utils.FastClickUtils;
import com.brilelia.stub.StubServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test runs the app against a freshly seeded stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new test's clock starts again from zero; the fast-click guard must not remember the last test.
        Field last = FastClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1000);
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
