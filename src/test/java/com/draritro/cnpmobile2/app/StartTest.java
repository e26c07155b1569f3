package com.draritro.cnpmobile2.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSetupTheLoginFormOffersTheSetup() throws Exception {
        AppDriver app = AppDriver.start();
        assertTrue(app.screen(), app.screen().contains("form_get_setup"));
    }
}
