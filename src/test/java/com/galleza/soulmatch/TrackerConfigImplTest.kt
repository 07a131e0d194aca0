/*
 * Checks that TrackerConfigImpl takes its device id from the preference that AtomManager fills
 * after init, and that a blank OAID does not replace the last one set.
 */
package com.galleza.soulmatch

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tracker sends the install's own device id and the last real OAID the atom holds. */
@RunWith(RobolectricTestRunner::class)
class TrackerConfigImplTest {

    @Test
    fun trackerSendsTheStoredDeviceIdAndKeepsTheOaidAgainstABlankAnswer() {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.setApplication(app)
        GlobalContext.setAppContext(app)
        AtomManager.getInstance().init(app)
        val config = TrackerConfigImpl()

        val devi = config.getDevi()
        // The id must be 32 lowercase hex characters, and the failure message shows the value. The
        // same value must be in the "atom_devi" preference and in the extras map.
        assertTrue(devi, devi.matches(Regex("[0-9a-f]{32}")))
        assertEquals(devi, PreferenceStore.stringStore("atom_devi", "").value)
        assertEquals(devi, config.getExtras()["devi"])

        AtomManager.getInstance().setOaid("oaid-1")
        AtomManager.getInstance().setOaid("  ")
        // The blank "  " set after "oaid-1" is ignored, so the earlier value is still returned.
        assertEquals("oaid-1", config.getOaid())
    }
}
