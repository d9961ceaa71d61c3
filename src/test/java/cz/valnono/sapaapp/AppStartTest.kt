package cz.valnono.sapaapp

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun install() = freshInstall()

    /** The README's start command: the launcher opens the first screen, which is printed. */
    @Test
    fun freshInstallSeedsGameOneAndOpensLicenceScreen() {
        val screen = launchApp()
        println(describe(screen))
        assertEquals(SetLicenseActivity::class.java, screen.javaClass)
        assertEquals("Fantom Sapy", db { gameDataDao().load(1)?.gameTitle })
    }
}
