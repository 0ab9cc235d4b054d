package com.garnovex.salesgenericversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import com.garnovex.salesgenericversion.helper.PrefManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 3: first login, password login, org branding. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Test
    public void passwordLoginOpensProducts() throws Exception {
        Intent next = StubBackend.login("E101", "pass101");
        assertNotNull(next);
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        assertEquals("1", pref.getOrgId());
        assertEquals("Garnet Traders", pref.getOrgnm());
    }
}
