package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserImageCacheEntity
import com.galleza.soulmatch.repository.entity.UserImageCacheEntity_
import io.objectbox.BoxStore
import io.objectbox.BoxStoreBuilder
import io.objectbox.ModelBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** The uploaded-image cache: one row per user and path, removed per user. */
class ImageCacheRepositoryTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var store: BoxStore
    private lateinit var repository: ImageCacheRepository

    @Before
    fun setUp() {
        // The UserImageCacheEntity part of the app's model (BoxStoreFactory), ids as on disk.
        val model = ModelBuilder()
        model.lastEntityId(17, 8428186488839519627L)
        model.lastIndexId(17, 727669869901022130L)
        val entity = model.entity("UserImageCacheEntity")
        entity.id(17, 8428186488839519627L).lastPropertyId(8, 6291020976651413234L)
        entity.flags(1)
        entity.property("id", 6).id(1, 8775336227395578517L).flags(129)
        entity.property("unique", 9).id(2, 4086312061899201378L).flags(2080).indexId(17, 727669869901022130L)
        entity.property("uid", 5).id(3, 4709517103830213448L).flags(4)
        entity.property("timestamp", 6).id(4, 445214192387277824L).flags(4)
        entity.property("path", 9).id(5, 7715942795071606581L)
        entity.property("width", 5).id(6, 4199044535267544165L).flags(4)
        entity.property("height", 5).id(7, 1127353221771833933L).flags(4)
        entity.property("url", 9).id(8, 6291020976651413234L)
        entity.entityDone()
        val builder = BoxStoreBuilder(model.build())
        builder.entity(UserImageCacheEntity_.__INSTANCE)
        store = builder.directory(folder.newFolder("objectbox")).build()
        repository = ImageCacheRepository(object : RepositoryParent {
            override val objectbox: BoxStore get() = store
        })
    }

    @After
    fun tearDown() {
        store.close()
    }

    private fun image(uid: Int, path: String, url: String) = UserImageCacheEntity().also {
        it.uid = uid
        it.path = path
        it.url = url
    }

    @Test
    fun savingAPathAgainReplacesItsRow() {
        repository.insertImage(image(7, "/a.png", "http://old"))
        repository.insertImage(image(7, "/a.png", "http://new"))

        assertEquals("http://new", repository.queryImage(7, "/a.png")?.url)
        assertEquals(1L, store.boxFor(UserImageCacheEntity::class.java).count())
    }

    @Test
    fun removingAUserKeepsTheOtherUsersImages() {
        repository.insertImage(image(7, "/a.png", "http://a"))
        repository.insertImage(image(8, "/a.png", "http://b"))

        assertEquals(1, repository.removeWithDefaults(7))

        assertNull(repository.queryImage(7, "/a.png"))
        assertNotNull(repository.queryImage(8, "/a.png"))
    }
}
