/*
 * Describes one language and region entry from the languages.json asset, with its flag image path
 * and feature fields, and exposes the parsed list. The companion's languages getter re-reads and
 * parses the file with Gson on every access. It sorts entries by a "name (region)" label and keeps
 * only the first entry for each locale.
 */
package com.fenbevio.clik.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader
import java.io.Serializable
import java.util.Collections

class Language : AssetModel(), Serializable {
    var gender = ""
    var locale = ""
    var languageName = ""
    var displayName = ""
    var regionName = ""
    var language = ""
    var dir = ""
    var voice = ""
    var localisedLanguageName = ""
    var localisedRegionName = ""
    var speech_capture = ""
    var text_tanslation = ""
    var text_to_speech = ""
    /**
     * Takes the part after the first hyphen, lower-cased: "en-GB" gives "gb" and so flags/gb.gif.
     * A locale without a hyphen throws IndexOutOfBoundsException.
     */
    val flagKey: String
        get() = locale.split("-")[1].toLowerCase()
    val flagAssetPath: String
        get() = "file:///android_asset/flags/" + flagKey + ".gif"
    fun isGoogleSpeechCapture() = speech_capture == "Google"

    companion object {
        val languages: List<Language>
            get() {
                val languages: List<Language> = InputStreamReader(ASSETS.open("languages.json")).use {
                    Gson().fromJson<List<Language>>(
                        it,
                        object : TypeToken<List<Language>>() {
                        }.getType()
                    )
                }
                // Sorting before de-duplication decides which entry survives a repeated locale:
                // the one whose label sorts first, with file order kept on ties because the sort
                // is stable.
                Collections.sort(languages, object : Comparator<Language> {
                    override fun compare(o1: Language, o2: Language): Int {
                        return "${o1.languageName} (${o1.regionName})".compareTo("${o2.languageName} (${o2.regionName})")
                    }
                })
                val seenLocales = HashSet<String>()
                val res = ArrayList<Language>()
                for (lang in languages) {
                    if (!seenLocales.contains(lang.locale)) {
                        seenLocales.add(lang.locale)
                        res.add(lang)
                    }
                }
                return res
            }
    }


    /**
     * Each call re-reads and re-sorts the asset through languages. Returns the first exact locale
     * match or null.
     */
    fun getLanguageFromLocale(locale: String): Language? {
        for (language in languages) {
            if (language.locale == locale) {
                return language
            }
        }
        return null
    }

}
