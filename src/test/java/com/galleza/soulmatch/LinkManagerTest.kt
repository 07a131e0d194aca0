package com.galleza.soulmatch

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The voice link state: an incoming call holds the link until the call ends. */
@RunWith(RobolectricTestRunner::class)
class LinkManagerTest {

    @After
    fun tearDown() {
        LinkManager.setReceiveInviteCallBack(null)
        LinkManager.instance.endLinking()
    }

    @Test
    fun incomingCallHoldsTheLinkUntilItEnds() {
        var told = 0
        LinkManager.setReceiveInviteCallBack { told++ }

        LinkManager.instance.startReceive("", false)

        assertEquals(1, told)
        assertFalse(LinkManager.isIdle())
        assertFalse(LinkManager.linkCheck())
        // Withdrawing an outgoing invite does not end a call that came in.
        LinkManager.instance.stopInvite()
        assertFalse(LinkManager.instance.isIdle())

        LinkManager.instance.endLinking()

        assertTrue(LinkManager.instance.isIdle())
        assertTrue(LinkManager.linkCheck())
    }
}
