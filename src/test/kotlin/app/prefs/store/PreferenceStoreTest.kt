package app.prefs.store

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Values go in as JSON and come back with their type; what does not decode reads as null. */
@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun valuesRoundTripWithTheirTypesAndUnreadableOnesReadAsNull() {
        val store = PreferenceStore(RuntimeEnvironment.getApplication(), "test")
        store.writeValue("long", 1_700_000_000_000L)
        store.writeValue("flag", false)
        store.writeValue("text", "a \"quoted\" text")
        assertEquals(1_700_000_000_000L, store.readValue<Long>("long"))
        assertEquals(false, store.readValue<Boolean>("flag"))
        assertEquals("a \"quoted\" text", store.readValue<String>("text"))
        // another store of the same name reads the same file
        assertEquals(false, PreferenceStore(RuntimeEnvironment.getApplication(), "test").readValue<Boolean>("flag"))

        store.writeValue<String>("text", null)
        assertNull(store.readValue<String>("text"))
        assertNull(store.readValue<Long>("flag"))
        assertNull(store.readValue<Boolean>("missing"))
    }
}
