// Stand-ins for the host's models: a kiosk answer (its sixth component the publications), RSS and teasers.
package com.visiolink.reader.base.model

class ProvisionalKt(private val provisionals: MutableList<ProvisionalItem>) {

    fun component6() = provisionals

    data class ProvisionalItem(val customer: String, val folderId: Int, val catalog: Int)
}

class FullRSS

class Teaser
