/*
 * Wraps a typed key-value store reached through VMOSMMKV.config(), with one shared instance handed
 * out by get(). init copies the entries of an existing JSON file into the store and then deletes
 * that file, so a later call with the same path finds nothing to copy. saveParam picks the typed
 * encode call from the value's runtime type, and getParam picks the decode call from the default's
 * runtime type.
 */
package com.galtator.utillibrary

import java.io.File

class PreferencesUtil {

    private var conf: File? = null

    // Moves the values of an old JSON config file into MMKV, then deletes the file
    fun init(spFile: File) {
        conf = spFile
        if (spFile.exists()) {
            // Each map entry goes through saveParam, so an entry whose value is not one of its six
            // types is not stored before the file is deleted.
            val jsMapConfig = GsonUtil.toMap<Any>(conf)
            for (key in jsMapConfig.keys) {
                saveParam(key, jsMapConfig[key]!!)
            }
            conf!!.delete()
        }
    }

    fun saveParam(key: String, any: Any) {
        Log.d("GotKiCry", "PreferencesUtil saveParam  Key = $key value = $any")
        when (any) {
            is Int -> VMOSMMKV.config().encode(key, any)
            is String -> VMOSMMKV.config().encode(key, any as String)
            is Boolean -> VMOSMMKV.config().encode(key, any)
            is Float -> VMOSMMKV.config().encode(key, any)
            is Double -> VMOSMMKV.config().encode(key, any)
            is Long -> VMOSMMKV.config().encode(key, any)
        }
    }

    fun removeParam(key: String?) {
        VMOSMMKV.config().removeValueForKey(key)
    }

    fun <T> getParam(key: String, defaultObject: T): T {
        Log.d("GotKiCry", "PreferencesUtil getParam  Key = $key defaultObject = $defaultObject")
        // For example, getParam("k", 0L) reads the key with decodeLong. A default of any other
        // type is returned without reading the store.
        when (defaultObject) {
            is Int -> return VMOSMMKV.config().decodeInt(key, defaultObject as Int) as T
            is String -> return VMOSMMKV.config().decodeString(key, defaultObject) as T
            is Boolean -> return VMOSMMKV.config().decodeBool(key, defaultObject as Boolean) as T
            is Float -> return VMOSMMKV.config().decodeFloat(key, defaultObject as Float) as T
            is Double -> return VMOSMMKV.config().decodeDouble(key, defaultObject as Double) as T
            is Long -> return VMOSMMKV.config().decodeLong(key, defaultObject as Long) as T
            else -> return defaultObject
        }
    }

    companion object {

        private var instance: PreferencesUtil? = null

        @JvmStatic
        fun get(): PreferencesUtil {
            // The outer check skips locking once the instance exists. The inner check stops two
            // threads that both passed the outer check from each creating an instance.
            if (instance == null) {
                synchronized(PreferencesUtil::class.java) {
                    if (instance == null) {
                        instance = PreferencesUtil()
                    }
                }
            }
            return instance!!
        }
    }
}
