/*
 * Extends the kiosk content adapter to load a publication list for each appendix card in
 * mAppendixCards. For each card index, loadPublicationsForAppendixCards reserves a null slot and a
 * title, then starts one request chosen by the card's type. Each request runs on the io scheduler,
 * is composed with mActivity.g() and delivers on the main thread. The success callback stores the
 * list in that index's slot and calls notifyDataSetChanged. Failed or skipped cards keep a null
 * slot.
 */
package de.zennemex.areader.kiosk

import android.annotation.SuppressLint
import androidx.annotation.Keep
import com.visiolink.reader.BaseActivity
import com.visiolink.reader.base.model.FullRSS
import com.visiolink.reader.base.model.ProvisionalKt
import com.visiolink.reader.base.model.Teaser
import com.visiolink.reader.base.model.config.JSONHelper
import com.visiolink.reader.base.network.repository.KioskRepository
import com.visiolink.reader.base.utils.UserConfig
import com.visiolink.reader.ui.YoutubeContentItem
import com.visiolink.reader.ui.kioskcontent.KioskContentAdapter
import com.visiolink.reader.ui.kioskcontent.OnListCollapsedListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

@Keep
class NPKioskContentAdapter(
    activity: BaseActivity,
    provisionalLatest: ProvisionalKt.ProvisionalItem?,
    magazineTeasers: List<Teaser>?,
    youtubeContentItems: List<YoutubeContentItem>?,
    rssList: List<FullRSS>,
    isFirstKioskTab: Boolean,
    provisionalPublication: ProvisionalKt.ProvisionalItem?,
    isSectionUnderCoverCard: Boolean,
    listCollapsedListener: OnListCollapsedListener?
) : KioskContentAdapter(
    activity, provisionalLatest, magazineTeasers, youtubeContentItems, rssList,
    isFirstKioskTab, provisionalPublication, isSectionUnderCoverCard, listCollapsedListener
) {

    // loads the publications of every appendix card according to the card's type
    @SuppressLint("CheckResult")
    override fun loadPublicationsForAppendixCards() {
        if (mAppendixCards == null) {
            return
        }
        // add(index, …) needs each list to hold at least index entries; starting from empty lists,
        // card i's placeholder and title land at position i, the index the callbacks capture.
        val len = mAppendixCards!!.length()
        if (len <= 0) {
            return
        }
        for (index in 0 until len) {
            // Set the list to null here. Real list will be set on success. Just so size will be correct.
            mAppendixCardsAndProvisionalsLists.add(index, null)
            // The null placeholder is added before this skip and an empty title in it, so the list
            // positions keep matching the card indices.
            val appendixCard = mAppendixCards!!.optJSONObject(index)
            // skip entries that are not JSON objects
            if (appendixCard == null) {
                mAppendixCardsTitles.add(index, "")
                continue
            }
            val title = appendixCard.optString("title")
            mAppendixCardsTitles.add(index, title)
            val type = appendixCard.optString("type") // get type
            val skipFirstProvisional = appendixCard.optBoolean("skipFirstProvisional")

            val kioskRepository = mActivity.T

            // Unrelated cards query the card's titles array via JSONHelper.b, the tomorrow
            // argument and the limit. optInt gives 14 when limit is missing and coerces numeric
            // strings, so "limit": "5" gives 5.
            if (type == "unrelated") {
                kioskRepository
                    .a(
                        JSONHelper.b(appendixCard.optJSONArray("titles")),
                        "tomorrow",
                        appendixCard.optInt("limit", 14)
                    )
                    .compose(mActivity.g())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<ProvisionalKt> {
                        override fun accept(unrelatedProvisionals: ProvisionalKt) {
                            val provisionals = unrelatedProvisionals.component6()
                            // index is the loop value captured by this callback, so a response
                            // arriving after later cards still fills its own slot.
                            mAppendixCardsAndProvisionalsLists[index] = provisionals
                            notifyDataSetChanged()
                        }
                    }, SilentErrorConsumer.instance)
            } else if (type == "latest_issues") {
                // Without a collection from UserConfig, the card is skipped: its title stays, its
                // slot stays null and no request starts.
                val collection = UserConfig.c(UserConfig.b()) ?: continue

                kioskRepository
                    .a(collection, "tomorrow", appendixCard.optInt("limit", 14))
                    .compose(mActivity.g())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<ProvisionalKt> {
                        override fun accept(latestIssues: ProvisionalKt) {
                            val provisionals = latestIssues.component6()
                            mAppendixCardsAndProvisionalsLists[index] = provisionals
                            // skipFirstProvisional was read before the request and defaults to
                            // false; with it true, a response of three issues shows two.
                            if (skipFirstProvisional) {
                                // drop the first provisional of the list
                                val list = mAppendixCardsAndProvisionalsLists[index] as MutableList<*>
                                // removeAt acts on the list object stored in the slot, the one
                                // component6() returned. The emptiness check keeps an empty
                                // response from throwing.
                                if (list.isNotEmpty()) {
                                    list.removeAt(0)
                                }
                            }
                            notifyDataSetChanged()
                        }
                    }, ErrorLogConsumer.instance)
            } else {
                // every other type is filled with related publications
                fillRelatedAppendixCard(appendixCard, kioskRepository, index)
            }
        }
    }






    /**
     * Fills slot listId with related publications, taking each query value from the card and using
     * a kiosk config key when the card's value is empty or zero.
     */
    @SuppressLint("CheckResult")
    private fun fillRelatedAppendixCard(appendixCard: JSONObject, kioskRepository: KioskRepository, listId: Int) {
        // values the card leaves empty fall back to the kiosk config
        val relatedTags = appendixCard.optString("related_tags").takeIf {
            // optString yields an empty string for a missing key, so an absent card value and an
            // empty one both fall back to mConfig.
            it != "" && it != null
        } ?: mConfig.optString("related_tags")

        // The config keys differ from the card keys: match_tags falls back to related_match_tags,
        // and tags_mode to related_tags_mode.
        val matchTags = appendixCard.optString("match_tags").takeIf {
            it != "" && it != null
        } ?: mConfig.optString("related_match_tags")
        val tagsMode = appendixCard.optString("tags_mode").takeIf {
            it != "" && it != null
        } ?: mConfig.optString("related_tags_mode")

        // optInt gives 0 for a missing limit, so 0 and absent both use related_limit. A card limit
        // of 5 wins over any config value.
        val limit = appendixCard.optInt("limit").takeIf {
            it != 0
        } ?: mConfig.optInt("related_limit")
        val relatedDates = appendixCard.optString("related_dates").takeIf {
            it != null
        } ?: ""

        // Each array holds one slash-joined path built from mProvisional's customer and its
        // folderId or catalog, so customer abc with folderId 7 gives abc/7.
        val folders = Array(1) { "${mProvisional.customer}/${mProvisional.folderId}" }
        val catalogs = Array(1) { "${mProvisional.customer}/${mProvisional.catalog}" }

        kioskRepository
            .a(
                folders,
                catalogs,
                relatedTags, matchTags, tagsMode, limit, relatedDates)
            .compose(mActivity.g())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ProvisionalKt> {
                override fun accept(related: ProvisionalKt) {
                    val provisionals = related.component6()
                    // The response list is copied into a new ArrayList, so the slot holds its own
                    // list.
                    val provisionalsClone = ArrayList<ProvisionalKt.ProvisionalItem>()
                    provisionalsClone.addAll(provisionals)
                    mAppendixCardsAndProvisionalsLists[listId] = provisionalsClone
                    notifyDataSetChanged()
                }
            }, ErrorLogConsumer.instance)
    }
}
