package com.draritro.cnpmobile2.app.images;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    private static final UUID EXTINGUISHER = UUID.fromString("00000032-0000-4000-8000-000000000001");

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Both pictures of a facility are shown; one is made main, then deleted, and the sync takes the deletion to the server. */
    @Test
    public void facilityImageMadeMainThenDeleted() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_facilities");
        app.click("Fire extinguisher");
        assertEquals(app.screen(), 2, app.screen().split("card_image_imageview", -1).length - 1);
        app.click("card_image");
        app.click("dialog_view_image_make_main");
        assertEquals(5, FacilityHandler.get(app.activity, EXTINGUISHER).firstImg);

        app.click("card_image");
        app.click("dialog_view_image_delete");
        app.click("OK");
        app.menu("menu_synchronize");

        assertEquals(0, CnpImageHandler.getChangesCount(app.activity));
        Map<String, Object> facility = null;
        for (Map<String, Object> f : StubServer.appServer().records("DEMO", "Facility")) {
            if (EXTINGUISHER.toString().equals(f.get("uuid"))) {
                facility = f;
            }
        }
        assertEquals("6", String.valueOf(facility.get("imgIds")));
        assertEquals(6, ((Number) facility.get("firstImgId")).intValue());
    }
}
