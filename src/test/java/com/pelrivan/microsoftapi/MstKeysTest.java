/*
 * Marking an MstKeys key expired takes it out of refreshKeys' list, going from three keys to two.
 * Storing a past month, 2000-01, under the key's clientId makes isExpired false again and leaves
 * KEY_EXPIRY stored as false.
 */
package com.pelrivan.microsoftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MstKeysTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aKeyExpiresForTheRestOfTheMonthOnly() {
        MstKeys keys = new MstKeys(app);
        assertEquals(3, keys.refreshKeys().keys.size());
        MstKeys.Key key = keys.getKey();
        key.setExpired();
        assertTrue(key.isExpired());
        assertEquals(2, keys.refreshKeys().keys.size());

        // Overwrites the month recorded for this clientId with one long past.
        PrefUtil.get(app).addString(key.clientId, "2000-01");
        assertFalse(key.isExpired());
        assertFalse(PrefUtil.get(app).getBoolean(MstKeys.KEY_EXPIRY, true));
    }
}
