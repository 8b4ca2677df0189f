/*
 * Opens every screen under Robolectric and asserts that each layout has a view with the main id,
 * like the root RegisterActivity pads for the system bars.
 */
package com.example.atoz

import android.view.View
import org.junit.Assert.assertNotNull
import org.junit.Test

class ScreensTest : StubServerTest() {
    @Test
    fun everyScreenOpensWithItsViews() {
        for (type in listOf(HomeActivity::class.java, MainActivity::class.java, LoginActivity::class.java,
                RegisterActivity::class.java, PostContentActivity::class.java, ContentDetailActivity::class.java,
                DataActivity::class.java, ChatActivity::class.java)) {
            assertNotNull(type.simpleName, open(type).findViewById<View>(R.id.main))
        }
    }
}
