// Stand-in for the host's JSON helper.
package com.visiolink.reader.base.model.config

import org.json.JSONArray

object JSONHelper {

    fun b(array: JSONArray?): Array<String>? = array?.let { Array(it.length()) { index -> it.optString(index) } }
}
