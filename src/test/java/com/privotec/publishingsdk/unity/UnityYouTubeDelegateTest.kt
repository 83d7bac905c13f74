/*
 * Checks that each YouTube web view event becomes one UnitySendMessage to PSDKUnityReceiver, in
 * call order, read back from the UnityPlayer log tag.
 */
package com.privotec.publishingsdk.unity

import com.privotec.publishingsdk.core.ConnectorStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UnityYouTubeDelegateTest {
    @Test
    fun forwardsEachEventToUnity() {
        val delegate = UnityYouTubeDelegate()
        delegate.onLoad()
        delegate.onImageDownload("v1", "/cache/v1.jpg", false, ConnectorStatus())
        delegate.onError()
        delegate.onClose()
        // The image download payload is JSON text with success as a quoted string, false here; the
        // ConnectorStatus does not appear in it.
        assertEquals(listOf(
            "PSDKUnityReceiver.OnYouTubeLoad()",
            "PSDKUnityReceiver.OnYouTubeImageDownload({\"videoId\":\"v1\", \"srcPath\":\"/cache/v1.jpg\", \"success\":\"false\" })",
            "PSDKUnityReceiver.OnYouTubeError()",
            "PSDKUnityReceiver.OnYouTubeClose()"),
            ShadowLog.getLogsForTag("UnityPlayer").map { it.msg })
    }
}
