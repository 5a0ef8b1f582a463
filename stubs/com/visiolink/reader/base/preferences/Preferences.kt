// Stand-in for the host's preferences: a(key, default) is a String property kept in SharedPreferences.
package com.visiolink.reader.base.preferences

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class Preferences(context: Context, name: String) {

    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    protected fun a(key: String, default: String) = object : ReadWriteProperty<Any, String?> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = preferences.getString(key, default)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) =
            preferences.edit().putString(key, value).apply()
    }
}
