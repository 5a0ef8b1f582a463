// Stand-in for the host's user config: the config the host keeps for the user, and its collection.
package com.visiolink.reader.base.utils

import com.visiolink.reader.base.model.config.JSONHelper
import org.json.JSONObject

object UserConfig {

    var config: JSONObject? = null

    fun b() = config

    fun c(config: JSONObject?) = JSONHelper.b(config?.optJSONArray("collection"))
}
