package net.torlevo.android.player.core

import net.torlevo.android.player.core.api.config.PLVMediaPlayerConfigStorage
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.core.ijk.option.setupDefaultOption
import org.junit.Assert.assertEquals
import org.junit.Test

class PLVMediaPlayerOptionStorageTest {

    @Test
    fun externalOptionsWinAndBlankValuesFallBackToDefaults() {
        val config = PLVMediaPlayerConfigStorage()
        setupDefaultOption(config.internalPlayerOptionStorage)
        val framedrop = PLVMediaPlayerOptionEnum.playerOption("framedrop")
        config.externalPlayerOptionStorage[framedrop] = framedrop.value("5")
        config.externalPlayerOptionStorage[PLVMediaPlayerOptionEnum.START_ON_PREPARED] = PLVMediaPlayerOptionEnum.START_ON_PREPARED.value("0")
        val all = config.allOptionStorage
        assertEquals("5", all.getOrDefault(framedrop).value)
        assertEquals("1", config.internalPlayerOptionStorage.getOrDefault(framedrop).value)
        assertEquals(12, all.getValues().size)
        // a blank value removes the key, so the enum default answers again
        config.externalPlayerOptionStorage[PLVMediaPlayerOptionEnum.START_ON_PREPARED] = PLVMediaPlayerOptionEnum.START_ON_PREPARED.value(null)
        assertEquals("1", config.allOptionStorage.getOrDefault(PLVMediaPlayerOptionEnum.START_ON_PREPARED).value)
        assertEquals(11, config.allOptionStorage.getValues().size)
    }
}
