// Stand-in for the host's kiosk repository: an in-memory kiosk that answers from the items it holds.
package com.visiolink.reader.base.network.repository

import com.visiolink.reader.base.model.ProvisionalKt
import com.visiolink.reader.base.model.ProvisionalKt.ProvisionalItem
import io.reactivex.Single

open class KioskRepository {

    val items = mutableListOf<ProvisionalItem>()

    open fun a(titles: Array<String>?, date: String, limit: Int) = answer {
        val wanted = requireNotNull(titles) { "titles missing" }
        items.filter { folder(it) in wanted }.take(limit)
    }

    open fun a(
        folders: Array<String>, catalogs: Array<String>, relatedTags: String, matchTags: String,
        tagsMode: String, limit: Int, relatedDates: String
    ) = answer { items.filter { folder(it) in folders && "${it.customer}/${it.catalog}" !in catalogs }.take(limit) }

    private fun folder(item: ProvisionalItem) = "${item.customer}/${item.folderId}"

    private fun answer(select: () -> List<ProvisionalItem>): Single<ProvisionalKt> =
        Single.fromCallable { ProvisionalKt(select().toMutableList()) }
}
