/*
 * Picks chat languages from Language.languages and hands them to ChatActivity. The companion
 * starts it with a ChooseForType in the "choose_for" extra. onCreate reads that back and fills a
 * list whose rows call choose, which either stores the first of two picks or starts the chat.
 */
package com.fenbevio.clik.controller.chat

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.fenbevio.clik.R
import com.fenbevio.clik.controller.BaseActivity
import com.fenbevio.clik.databinding.ChooseLanguageBinding
import com.fenbevio.clik.databinding.ChooseLanguageItemBinding
import com.fenbevio.clik.model.Language
import com.squareup.picasso.Picasso

/**
 * Lists the languages to pick from: one for a hosted or joined chat, two (first, then second) for
 * a chat on one device. The chat then starts with them and this screen closes.
 */
class ChooseLanguageActivity : BaseActivity() {

    enum class ChooseForType { HOST, ONE_DEVICE, JOIN }

    companion object {
        fun startAsHost(context: Context) = start(context, ChooseForType.HOST)

        fun startAsJoin(context: Context) = start(context, ChooseForType.JOIN)

        fun startAsOneDevice(context: Context) = start(context, ChooseForType.ONE_DEVICE)

        /**
         * Enums are Serializable, so the type travels in the extra and is read back with
         * getSerializableExtra under the same key.
         */
        private fun start(context: Context, type: ChooseForType) {
            context.startActivity(Intent(context, ChooseLanguageActivity::class.java).putExtra("choose_for", type))
        }
    }

    private lateinit var binding: ChooseLanguageBinding
    private lateinit var chooseFor: ChooseForType
    /**
     * Holds the first pick of a one-device choice until the second pick arrives; no other path
     * sets it.
     */
    private var firstLanguage: Language? = null

    override fun showToolbarLogo(): Boolean? = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.choose_language)
        // Starting this screen without the extra makes the cast fail, so start it through the
        // companion's functions.
        chooseFor = intent.getSerializableExtra("choose_for") as ChooseForType
        val languages = Language.languages
        val picasso = Picasso.with(this)
        binding.languages.layoutManager = LinearLayoutManager(this)
        binding.languages.adapter = object : RecyclerView.Adapter<LanguageViewHolder>() {
            override fun getItemCount() = languages.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LanguageViewHolder(
                    DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.choose_language_item, parent, false))

            override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
                val language = languages[position]
                picasso.load(language.flagAssetPath).into(holder.binding.flag)
                // For example, languageName English and regionName UK show "English (UK)".
                holder.binding.name.text = "${language.languageName} (${language.regionName})"
                // Each bind replaces the row's listener, so a recycled row picks the language now
                // at its position.
                holder.binding.root.setOnClickListener { choose(language) }
            }
        }
    }

    /**
     * For ONE_DEVICE, the first tap stores the language, changes the prompt and returns without
     * finishing. The second tap takes the first != null branch and starts the chat with both
     * languages, even when the same one was tapped twice. HOST and JOIN start the chat on the
     * first tap.
     */
    private fun choose(language: Language) {
        val first = firstLanguage
        when {
            chooseFor == ChooseForType.ONE_DEVICE && first == null -> {
                firstLanguage = language
                binding.prompt.setText(R.string.choose_second_language)
                return
            }
            first != null -> ChatActivity.startAsOneDevice(this, first, language)
            chooseFor == ChooseForType.HOST -> ChatActivity.startAsHost(this, language)
            else -> ChatActivity.startAsJoin(this, language)
        }
        // Finishing removes this screen from the back stack, so leaving the chat does not come
        // back here.
        finish()
    }

    class LanguageViewHolder(val binding: ChooseLanguageItemBinding) : RecyclerView.ViewHolder(binding.root)
}
