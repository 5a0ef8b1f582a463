/*
 * Tests how NPKioskContentAdapter fills its appendix card slots from the in-memory KioskRepository
 * held in the activity's T. Each test adds items, builds an adapter for the current issue abc/7/3
 * through load(), and reads the titles and each card's catalog numbers. setUp runs io work on the
 * calling thread and sets the collection to mag/2, and load() idles the main looper, so the
 * results are in place when they are asserted.
 */
package de.zennemex.areader.kiosk

import android.os.Looper
import com.visiolink.reader.BaseActivity
import com.visiolink.reader.base.model.ProvisionalKt
import com.visiolink.reader.base.model.ProvisionalKt.ProvisionalItem
import com.visiolink.reader.base.network.repository.KioskRepository
import com.visiolink.reader.base.utils.UserConfig
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NPKioskContentAdapterTest {

    /**
     * JUnit builds the class anew for each test, so each test gets a fresh activity and an empty
     * repository.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val current = ProvisionalItem("abc", 7, 3)

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        UserConfig.config = JSONObject().put("collection", JSONArray().put("mag/2"))
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Adds one item per catalog number, all in the folder customer/folderId; items("mag", 2, 20,
     * 21) adds mag 2/20 and mag 2/21.
     */
    private fun items(customer: String, folderId: Int, vararg catalogs: Int) =
        catalogs.forEach { activity.T.items.add(ProvisionalItem(customer, folderId, it)) }

    private fun load(config: JSONObject, vararg cards: Any): NPKioskContentAdapter {
        val adapter = NPKioskContentAdapter(activity, current, null, null, emptyList(), true, null, false, null)
        adapter.mConfig = config
        // JSONArray wraps each element as it is, so a String such as "note" becomes a card that is
        // not an object.
        adapter.mAppendixCards = JSONArray(cards.toList())
        adapter.loadPublicationsForAppendixCards()
        shadowOf(Looper.getMainLooper()).idle()
        return adapter
    }

    private fun card(type: String) = JSONObject().put("title", type).put("type", type)

    private fun catalogs(adapter: NPKioskContentAdapter) =
        adapter.mAppendixCardsAndProvisionalsLists.map { list -> list?.map { it.catalog } }

    @Test
    fun eachCardFillsItsOwnSlot() {
        items("news", 1, 10, 11)
        items("mag", 2, 20, 21)
        items("abc", 7, 1, 2, 3)
        val adapter = load(
            JSONObject().put("related_limit", 5),
            card("unrelated").put("titles", JSONArray().put("news/1")), card("latest_issues"), card("related")
        )
        assertEquals(listOf("unrelated", "latest_issues", "related"), adapter.mAppendixCardsTitles)
        // unrelated names news/1 and gives 10 and 11. latest_issues takes the collection mag/2 and
        // gives 20 and 21. related takes the current folder abc/7 without catalog abc/3 and gives
        // 1 and 2. Each list lands at its own card's index.
        assertEquals(listOf(listOf(10, 11), listOf(20, 21), listOf(1, 2)), catalogs(adapter))
    }

    @Test
    fun limitsTagsAndModeFallBackToTheConfig() {
        var asked = listOf<Any>()
        activity.T = object : KioskRepository() {
            override fun a(
                folders: Array<String>, catalogs: Array<String>, relatedTags: String, matchTags: String,
                tagsMode: String, limit: Int, relatedDates: String
            ): Single<ProvisionalKt> {
                asked = listOf(relatedTags, matchTags, tagsMode, limit)
                return super.a(folders, catalogs, relatedTags, matchTags, tagsMode, limit, relatedDates)
            }
        }
        items("news", 1, *IntArray(15) { it })
        items("abc", 7, *IntArray(5) { it + 10 })
        val config = JSONObject().put("related_tags", "config").put("related_match_tags", "match")
            .put("related_tags_mode", "any").put("related_limit", 2)
        val adapter = load(
            config, card("unrelated").put("titles", JSONArray().put("news/1")),
            card("related").put("related_tags", "card").put("limit", 0)
        )
        // The card's related_tags wins over the config's, while match tags and mode come from the
        // config. The card's limit of 0 falls back to the config's 2, so only two of the five abc
        // items come back.
        assertEquals(listOf("card", "match", "any", 2), asked)
        assertEquals(listOf(14, 2), adapter.mAppendixCardsAndProvisionalsLists.map { it!!.size })
    }

    @Test
    fun skipFirstProvisionalDropsTheFirstAndKeepsAnEmptyAnswer() {
        items("mag", 2, 20, 21)
        val skip = card("latest_issues").put("skipFirstProvisional", true)
        assertEquals(listOf(listOf(21)), catalogs(load(JSONObject(), skip)))
        activity.T.items.clear()
        // With no items the answer is an empty list rather than the null placeholder, so an
        // answered but empty card stays distinct from a failed one.
        assertEquals(listOf(listOf<Int>()), catalogs(load(JSONObject(), skip)))
    }

    @Test
    fun nonObjectsNoCollectionAndFailingQueriesKeepTheNullPlaceholder() {
        UserConfig.config = null
        // Without a config there is no collection, so latest_issues stays unfilled. The unrelated
        // card names no titles, so its query is the failing one. The entry that is not an object
        // gets an empty title, and all three slots keep null.
        val adapter = load(JSONObject(), "note", card("latest_issues"), card("unrelated"))
        assertEquals(listOf("", "latest_issues", "unrelated"), adapter.mAppendixCardsTitles)
        assertEquals(listOf(null, null, null), adapter.mAppendixCardsAndProvisionalsLists)
    }
}
