/*
 * Runs a translation chat in three modes: host creates a room and shows its QR code, join scans or
 * receives a room code, and one-device shares a phone between two push-to-talk buttons. Speech
 * goes through a voice recorder to a bound Google speech service, or as recorder bytes to a
 * translator web socket, while group messages arrive by polling. Each translated line is queued
 * for the chat list and for a playlist that Bing speech turns into audio, played clip by clip.
 * Shared flags and the snackbar gate presses and playback, and a GAIA link turns the headset
 * button into push-to-talk.
 */
package com.fenbevio.clik.controller.chat

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.CompoundButton

import com.commit451.nativestackblur.NativeStackBlur
import com.google.android.gms.analytics.HitBuilders
import com.fenbevio.clik.App
import com.fenbevio.clik.R
import com.fenbevio.clik.bluetooth.GaiaHandler
import com.fenbevio.clik.controller.BaseActivity
import com.fenbevio.clik.controller.HomeActivity
import com.fenbevio.clik.controller.qr.QRCodeGeneratorFragment
import com.fenbevio.clik.controller.qr.QRCodeScannerFragment
import com.fenbevio.clik.controller.qr.QRCodeScannerInterface
import com.fenbevio.clik.databinding.ChatBinding
import com.fenbevio.clik.googletranslate.GoogleTranslateApi
import com.fenbevio.clik.googletranslate.GoogleTranslateResponse
import com.fenbevio.clik.model.Chatroom
import com.fenbevio.clik.model.Chatroom.ChatroomUser
import com.fenbevio.clik.model.Language
import com.fenbevio.clik.model.Session
import com.fenbevio.clik.utils.PrimitiveUtils
import com.fenbevio.clik.utils.ThreadControl
import com.fenbevio.clik.view.VerticalSpaceItemDecoration
import com.fenbevio.clik.webservice.Bing
import com.fenbevio.clik.webservice.ChatServiceImplementation
import com.fenbevio.clik.webservice.ChatroomCreateJoinResponse
import com.fenbevio.clik.webservice.Participant
import com.melrotia.microsoft.translator.TextRecognitionResponse
import com.melrotia.microsoft.translator.Translator
import com.melrotia.microsoft.translator.TranslatorRecorder
import com.melrotia.microsoft.translator.TranslatorWebSocket
import com.melrotia.fenbevio.login.persist.SharedPreferencesModel
import com.melrotia.fenbevio.login.persist.UserStore
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.zenrovan.gaia.library.Gaia
import com.zenrovan.gaia.library.GaiaError
import com.zenrovan.gaia.library.GaiaLink
import com.zenrovan.gaia.library.GaiaPacket

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlin.concurrent.thread

import okhttp3.WebSocketListener

import stackoverflow.android.vogella.com.googlespeech.GoogleSpeechToText
import stackoverflow.android.vogella.com.googlespeech.VoiceRecorder

/**
 * Besides hosting the chat screen, the activity is the QR scanner's target through
 * onRetrievedResult and the GAIA listener for link connects, disconnects, packets and errors.
 */
class ChatActivity : BaseActivity(), QRCodeScannerInterface, GaiaHandler.GaiaListener {


    /**
     * The three starters pass the mode as chat_type and the first speaker's language as lang. Only
     * the one-device starter adds lang_2, which initialiseFromIntent reads back as soloLang and
     * which stays null for host and join.
     */
    companion object {
        const val TAGGAIA = "Clik_GAIA"
        const val TAGBT   = "Clik_BT"
        const val TAGAUDIO = "Clik_AUDIO"
        fun startAsHost(context: Context, lang: Language) {
            context.startActivity(
                    Intent(context, ChatActivity::class.java)
                            .putExtra("chat_type", ChatType.HOST)
                            .putExtra("lang", lang)
            )
        }

        fun startAsJoin(context: Context, lang: Language) {
            context.startActivity(
                    Intent(context, ChatActivity::class.java)
                            .putExtra("chat_type", ChatType.JOIN)
                            .putExtra("lang", lang)
            )
        }

        fun startAsOneDevice(context: Context, locale1: Language, locale2: Language) {
            context.startActivity(
                    Intent(context, ChatActivity::class.java)
                            .putExtra("chat_type", ChatType.ONE_DEVICE)
                            .putExtra("lang", locale1)
                            .putExtra("lang_2", locale2)
            )
        }
    }

    //region -- System lifecycle -----------------------------------------------------------------
    // locks the screen to the orientation it currently has
    private fun disableRotation() {
        // Maps the current rotation plus orientation to a fixed request. Rotations 0 and 90 keep
        // plain portrait or landscape, and rotations 180 and 270 pick the reverse form. For
        // example, landscape at rotation 270 requests reverse landscape, so the screen stays the
        // way it is being held.
        val orientation = resources.configuration.orientation
        val rotation = windowManager.defaultDisplay.rotation

        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        } else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        }
    }

    /**
     * Copies the adapter's messages into a new list, which onCreate hands back to
     * addPreviousStateMessages after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putParcelableArrayList("chatMessages", ArrayList(chatAdapter.chatMessages))

        super.onSaveInstanceState(outState)
    }

    /**
     * Binds the speech service only when at least one language in use captures through Google. The
     * connection fills mSpeechService asynchronously, which is why every voice callback checks it
     * for null.
     */
    override fun onStart() {
        super.onStart()
        if (chatType == ChatType.ONE_DEVICE) {
            if (soloLang!!.isGoogleSpeechCapture() || lang.isGoogleSpeechCapture()) {
                bindService(Intent(this, GoogleSpeechToText::class.java), mServiceConnection, Context.BIND_AUTO_CREATE)
            }
        } else if (lang.isGoogleSpeechCapture()) {
            bindService(Intent(this, GoogleSpeechToText::class.java), mServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Recording control for the socket path. audioRecorderThread exists only after microphone
     * permission is granted, and each startRecordVoice replaces the control that endRecordVoice
     * stops.
     */
    private var audioRecordingThreadControl: ThreadControl? = null
    private var audioRecorderThread: AudioRecorderThread? = null
    private var gaiaLink: GaiaLink = GaiaLink.getInstance()
    private var bluetoothDevice: BluetoothDevice? = null
    /**
     * These two flags keep the screen button and the headset button from both driving one
     * recording. Touches are ignored while the headset button is held, and headset events are
     * ignored while the screen is touched.
     */
    private var isHeadsetPTTPressed = false
    private var isDeviceButtonPressed = false
    /**
     * Formatted codes (the part before the hyphen, with zh and pt kept whole) of every language
     * that captures through Google, filled once in onCreate.
     */
    var googleLanguages = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.tracker.setScreenName("Start conversation")
        App.tracker.send(HitBuilders.ScreenViewBuilder().build())

        for (language in Language.languages) {
            if (language.isGoogleSpeechCapture()) {
                googleLanguages.add(getFormattedLocale(language.locale))
            }
        }

        // Bumps number_of_convos_count each time onCreate runs, recreations included, unless the
        // stored app_version equals the literal below. With no stored count, the default 0 makes
        // the first write 1.
        val version = SharedPreferencesModel.SHARED_PREFERENCES.getString("app_version", "")
        val numOfConvosDone = SharedPreferencesModel.SHARED_PREFERENCES.getInt("number_of_convos_count", 0)

        if (version != "1.4.2_14") {
            SharedPreferencesModel.SHARED_PREFERENCES
                    .edit()
                    .putInt("number_of_convos_count", numOfConvosDone + 1)
                    .apply()
        }

        // Picasso must be ready before any background is generated, because initialiseFromIntent
        // already posts generateBackground for one-device chats.
        picasso = Picasso.with(this)

        binding = DataBindingUtil.setContentView(this, R.layout.chat)

        // Needs binding set first, because for one-device chats it posts a background render onto
        // binding.backgroundImage.
        initialiseFromIntent()

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        qrCodeScannerFragment = QRCodeScannerFragment.create()

        // Restored messages reach the adapter before it is attached, so the one-device itemCount
        // check sees them and skips the help overlay.
        val savedChatMessages = savedInstanceState?.getParcelableArrayList<ChatObject>("chatMessages")

        if (savedChatMessages != null) {
            chatAdapter.addPreviousStateMessages(savedChatMessages)
        }

        binding.recycler.adapter = chatAdapter
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.addItemDecoration(VerticalSpaceItemDecoration(40))

        // The player must exist before setupAudioIO, which sets its stream type to the voice-call
        // stream.
        mediaPlayer = MediaPlayer()
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        setupAudioIO()

        // Chains the playlist: each finished clip clears the player so the next playMp3 can set a
        // new data source.
        mediaPlayer.setOnCompletionListener {
            mediaPlayer.reset()
            playNext()
        }

        // Returning true marks the error as handled, so the completion listener is not called for
        // this failure. reset() takes the player out of the error state, and clearing
        // isGoingThroughPlaylist lets the next displayAndPlayMessage start playback again.
        mediaPlayer.setOnErrorListener { _, _, _ ->
            mediaPlayer.reset()
            isGoingThroughPlaylist = false
            true
        }

        // Starts the prepared clip and then flushes the text queue. In one-device mode, this is
        // where queued lines appear together with their audio.
        mediaPlayer.setOnPreparedListener { mp ->
            mp.start()
            addQueuedMessagesToChatAdapter()
        }

        progressDialog = ProgressDialog(this)

        // Turning always-on on in a group chat routes audio to the headset. It then either reverts
        // the switch, when there is no host/join socket and speech_capture is not "Google", or
        // disables the push-to-talk button and starts continuous capture. Turning it off stops
        // whichever capture the language uses and re-enables the button.
        binding.switchAlwaysOn.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    if (isBluetoothHeadsetConnected() && chatType != ChatType.ONE_DEVICE) {
                        setupAudioIO()
                        switchAudioIO(true)
                    }

                    isGroup = true

                    if (webSocketHostJoin == null && lang.speech_capture != "Google") {
                        // The listener is detached while the switch is reset, so setting isChecked
                        // to false does not re-enter onCheckedChanged and run the stop branch for
                        // a capture that never started.
                        binding.switchAlwaysOn.setOnCheckedChangeListener(null) //Remove check listener

                        binding.switchAlwaysOn.isChecked = false

                        binding.switchAlwaysOn.setOnCheckedChangeListener(this) //Re-set check listener
                    } else {
                        binding.pttButton.alpha = 0.3f
                        binding.pttButton.isEnabled = false
                        if (lang.isGoogleSpeechCapture()) {
                            startVoiceRecorder(USER.HOST.userNumber)
                        } else {
                            // autoResume is set before the socket is reopened and recording
                            // begins. Turning the switch off clears it again before recording
                            // ends.
                            webSocketHostJoin?.autoResume = true
                            webSocketHostJoin?.startIfClosed()
                            startRecordVoice(webSocketHostJoin!!)
                        }
                    }
                } else {
                    if (lang.isGoogleSpeechCapture()) {
                        stopVoiceRecorder(USER.HOST.userNumber)
                    } else {
                        webSocketHostJoin?.autoResume = false
                        endRecordVoice()
                    }
                    binding.pttButton.alpha = 1.0f
                    binding.pttButton.isEnabled = true
                }
            }
        })

        // Locks orientation after the views are set up, so turning the device does not recreate
        // the activity mid-conversation.
        disableRotation()

        // The host asks only for the microphone. It creates the room, whose success callback shows
        // the QR code and starts polling, and prepares the Google recorder when that capture is
        // used.
        if (chatType == ChatType.HOST) {
            requestAudioPermissions()

            binding.oneDeviceButtons.visibility = GONE
            binding.hostButton.visibility = VISIBLE

            createRoom()

            binding.pttButton.setOnTouchListener(PushToTalkTouchListener())

            binding.backgroundImage.post {
                generateBackground(lang)
            }

            if (lang.isGoogleSpeechCapture()) {
                mVoiceRecorderOne = VoiceRecorder(mVoiceCallbackOne)
            }

        } else if (chatType == ChatType.JOIN) {
            // The joiner requests microphone and camera under code 1, then the camera alone under
            // code 2 if it is not yet granted. onRequestPermissionsResult repeats the join routing
            // below once the camera is allowed.
            requestAudioAndCameraPermissions()

            binding.oneDeviceButtons.visibility = GONE
            binding.hostButton.visibility = VISIBLE

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        2
                )
            } else {
                // Join routing. A room code left in the session is used at once and removed so it
                // is used only once. An invite shows the progress dialog, hides the buttons and
                // clears the invite flag. Otherwise the QR scanner is shown.
                if ((Session.instance.currentChatroom?.chatroomCode ?: "") != "") {
                    onRetrievedResult(Session.instance.currentChatroom?.chatroomCode!!)
                    Session.instance.currentChatroom?.removeChatroomCode()
                } else if (Session.instance.isFromInvite) {
                    progressDialog.show()
                    binding.bottomButtonsContainer.visibility = GONE
                    Session.instance.isFromInvite = false
                } else {
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.fragment_container, qrCodeScannerFragment, QR_TAG)
                            .commitAllowingStateLoss()
                }
            }

            binding.pttButton.setOnTouchListener(PushToTalkTouchListener())

            binding.backgroundImage.post {
                generateBackground(lang)
            }

            if (lang.isGoogleSpeechCapture()) {
                mVoiceRecorderOne = VoiceRecorder(mVoiceCallbackOne)
            }

        } else {

            // One-device chat has no server room. A local Chatroom is named from a counter in
            // preferences, which is then advanced: a stored 4 gives solo_chat_4 and leaves 5 for
            // the next session. Both speakers join it as participant id 0, each with their own
            // locale.
            val id = SharedPreferencesModel.SHARED_PREFERENCES.getInt(SOLO_CHAT_ID, 0)
            chatroom = Chatroom(
                    "solo_chat_" + id,
                    Participant().apply { this.id = 0; this.language = lang.locale },
                    true
            )
            SharedPreferencesModel.SHARED_PREFERENCES
                    .edit()
                    .putInt(SOLO_CHAT_ID, id + 1)
                    .apply()

            requestAudioPermissions()

            chatroom?.addUserToRoom(Participant().apply { this.id = 0; this.language = soloLang!!.locale })

            binding.oneDeviceButtons.visibility = VISIBLE
            binding.hostButton.visibility = GONE

            picasso.load(lang.flagAssetPath).into(binding.lang1Img)
            picasso.load(lang.flagAssetPath).into(binding.lang1ImgEarbud)
            picasso.load(soloLang?.flagAssetPath).into(binding.lang2Img)


            if (lang.isGoogleSpeechCapture()) {
                mVoiceRecorderOne = VoiceRecorder(mVoiceCallbackOne)
            }

            if (soloLang!!.isGoogleSpeechCapture()) {
                mVoiceRecorderTwo = VoiceRecorder(mVoiceCallbackTwo)
            }

            binding.pttLang1.setOnTouchListener(PushToTalkTouchListener())
            binding.pttLang2.setOnTouchListener(PushToTalkTouchListener())

            // The help overlay is added only for an empty conversation, with 20sdp side margins.
            // ChatActivitySoloHelpRunnable is posted to the button container so it runs after
            // layout.
            if (chatAdapter.itemCount == 0) {
                layoutInflater.inflate(R.layout.solo_chat_help, binding.root as ViewGroup, false).apply {
                    val params = this.layoutParams as ViewGroup.MarginLayoutParams
                    with(resources) {
                        params.leftMargin = getDimensionPixelSize(R.dimen._20sdp)
                        params.rightMargin = getDimensionPixelSize(R.dimen._20sdp)
                    }

                    (binding.root as ViewGroup).addView(this)

                    binding.bottomButtonsContainer
                            .post(ChatActivitySoloHelpRunnable(this@ChatActivity, this))
                }
            }

            // Each speaker whose capture is not Google gets their own translator socket. Google
            // speakers use their VoiceRecorder instead.
            if (lang.speech_capture != "Google") {
                setupSoloSockets(USER.HOST.userNumber)
            }

            if (soloLang!!.speech_capture != "Google") {
                setupSoloSockets(USER.GUEST.userNumber)
            }

            binding.backgroundImage.post {
                generateBackground(soloLang!!)
            }

        }
    }

    private fun initialiseFromIntent() {
        // Casts the intent extras. lang_2 is absent for host and join, so soloLang stays null
        // there and the background render below runs only for one-device.
        chatType = intent.getSerializableExtra("chat_type") as ChatType
        lang = intent.getSerializableExtra("lang") as Language
        soloLang = intent.getSerializableExtra("lang_2") as Language?

        soloLang?.let {
            binding.backgroundImage.post {
                generateBackground(soloLang!!)
            }
        }
    }

    /**
     * Pauses every worker and socket, and unregisters the two receivers that onResume registers.
     * These calls must stay paired, because unregistering a receiver that is not registered
     * throws. Recorders are stopped only if they were created, since both are lateinit.
     */
    override fun onPause() {
        super.onPause()
        waitForUserControl?.pause()
        messagePollingControl?.pause()
        webSocketHostJoin?.forcePause()
        webSocketSoloOne?.forcePause()
        webSocketSoloTwo?.forcePause()
        unregisterReceiver(internetConnectionReceiver)
        unregisterReceiver(bluetoothConnectivityBroadcast)
        audioManager.stopBluetoothSco()
        endRecordVoice()
        if (::mVoiceRecorderOne.isInitialized) mVoiceRecorderOne.stop()
        if (::mVoiceRecorderTwo.isInitialized) mVoiceRecorderTwo.stop()
    }

    /**
     * Mirrors onPause. The token check runs only for server-backed chats. The earbud icon is
     * hidden first and shown again only once setupGAIA reaches registerClikPTT on a connected
     * link.
     */
    override fun onResume() {
        super.onResume()
        waitForUserControl?.resume()
        messagePollingControl?.resume()
        webSocketHostJoin?.forceResume()
        webSocketSoloOne?.forceResume()
        webSocketSoloTwo?.forceResume()

        if (chatType != ChatType.ONE_DEVICE) {
            runTokenRefreshCheck()
        }

        registerReceiver(internetConnectionReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        IntentFilter().apply {
            addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            registerReceiver(bluetoothConnectivityBroadcast, this)
        }
        setupAudioIO()
        showClikEarbudIconOnFlag(false)
        Session.instance.isUsingHeadset.also {
            if (it) {
                setupGAIA()
            }
        }
    }

    /**
     * Back removes the QR fragment only when it was brought back through the share button.
     * Otherwise, back leaves the activity as usual.
     */
    override fun onBackPressed() {
        val newFragmentIfExists = fragmentManager.findFragmentByTag(QR_TAG)

        if (newFragmentIfExists != null && isRedisplayingQR) {
            fragmentManager
                    .beginTransaction()
                    .remove(newFragmentIfExists)
                    .commitAllowingStateLoss()
            isRedisplayingQR = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Handles both request codes (1 and 2) together. Permissions missing from the result count as
     * granted, so a RECORD_AUDIO-only request never raises the camera dialog. An empty result is a
     * cancelled request (e.g. one made while another was open) and is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return

        var microphoneGranted = true
        var cameraGranted = true

        val builder = AlertDialog.Builder(this)

        var counter = 0

        // counter walks permissions in step with grantResults, so counter - 1 is the index of the
        // result just matched. Other permissions are skipped.
        for (ignored in grantResults) {
            when (permissions[counter++]) {
                Manifest.permission.RECORD_AUDIO -> {
                    microphoneGranted = grantResults[counter - 1] == PackageManager.PERMISSION_GRANTED
                }
                Manifest.permission.CAMERA -> {
                    cameraGranted = grantResults[counter - 1] == PackageManager.PERMISSION_GRANTED
                }
            }
        }

        if (microphoneGranted) {
            // The recorder thread is created only here, so until the microphone is granted
            // startRecordVoice finds it null and records nothing.
            audioRecorderThread = AudioRecorderThread(translatorRecorder)
        } else {
            builder.setMessage(getString(R.string.this_application_requires_access_to_the_microphone_to_function_correctly))
                .setPositiveButton(getString(R.string.ok)) { _, _ -> showAppSettings() }
                .show()
        }

        // A granted camera repeats the join routing of onCreate, minus the invite case. For host
        // and one-device there is nothing to do.
        if (cameraGranted) {
            if (chatType == ChatType.JOIN) {
                if ((Session.instance.currentChatroom?.chatroomCode ?: "") != "") {
                    onRetrievedResult(Session.instance.currentChatroom?.chatroomCode!!)
                    Session.instance.currentChatroom?.removeChatroomCode()
                } else {
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.fragment_container, qrCodeScannerFragment, QR_TAG)
                            .commitAllowingStateLoss()
                }
            }
        } else {
            builder.setMessage(getString(R.string.this_application_requires_access_to_the_camera_to_function_correctly))
                    .setPositiveButton(getString(R.string.ok)) { _, _ -> showAppSettings() }
                    .setCancelable(false)
                    .show()
        }
    }

    /**
     * Stops the polling and user-wait threads and closes all three sockets. It ends the token
     * thread by clearing isRunning and interrupting its 30-second sleep. Because the player is
     * released here, the speech callback in playNext checks isDestroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        messagePollingControl?.stop()
        waitForUserControl?.stop()
        webSocketSoloOne?.close()
        webSocketSoloTwo?.close()
        webSocketHostJoin?.close()

        if (chatType != ChatType.ONE_DEVICE) {
            isRunning = false
            refreshThread.interrupt()
        }
        mediaPlayer.release()

        Session.instance.currentChatroom?.removeChatroomCode()
    }

    override fun showToolbarLogo() = true

    /**
     * Sharing is offered only to the host, whose generator fragment is set once createRoom
     * succeeds.
     */
    override fun showToolbarShare() = chatType == ChatType.HOST

    /**
     * Shows the QR again and marks it as redisplayed, so onBackPressed removes it instead of
     * closing the chat.
     */
    override fun getToolbarShareListener(): View.OnClickListener {
        return View.OnClickListener {
            isRedisplayingQR = true
            qrCodeGeneratorFragment.setupForReDisplay()
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, qrCodeGeneratorFragment, QR_TAG)
                    .commitAllowingStateLoss()
        }
    }
    //endregion

    //region -- Events --------------------------------------------------------------------------------
    private fun actionPttButtonPressed(hostPressed: Boolean) {
        // One-device: with a headset, a press is refused with the playback snackbar while feedback
        // is awaited or clips are playing. A host press while SCO is reported disconnected
        // restarts SCO first. Group: presses count only with always-on off, and a headset is
        // switched to earpiece routing before recording.
        if (chatType == ChatType.ONE_DEVICE) {
            if ((expectedFeedback || isGoingThroughPlaylist) && isBluetoothHeadsetConnected()) {
                showPlaybackSnackbar(true)
                return
            } else if (
                    isBluetoothHeadsetConnected() &&
                    hostPressed &&
                    scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                audioManager.stopBluetoothSco()
                setupAudioIO()
            }

            soloChatPushToTalkButtonPressed(hostPressed)

        } else if (!binding.switchAlwaysOn.isChecked && isBluetoothHeadsetConnected() && chatType != ChatType.ONE_DEVICE) {
            setupAudioIO()
            switchAudioIO(true)
            groupChatPushToTalkButtonPressed()
        } else if (!binding.switchAlwaysOn.isChecked) {
            groupChatPushToTalkButtonPressed()
        }
    }

    /**
     * Group releases are ignored while always-on is on, matching the ignored presses.
     */
    private fun actionPttButtonReleased(hostPressed: Boolean) {
        if (chatType == ChatType.ONE_DEVICE) {
            // Only a release whose press was refused (both buttons still enabled) is refused too;
            // a press that took effect is always ended.
            if (isGoingThroughPlaylist && isBluetoothHeadsetConnected() &&
                    binding.pttLang1.isEnabled && binding.pttLang2.isEnabled) {
                showPlaybackSnackbar(true)
                return
            }
            soloChatPushToTalkButtonReleased(hostPressed)
        } else if (!binding.switchAlwaysOn.isChecked) {
            groupChatPushToTalkButtonReleased()
        }
    }

    /**
     * Both screen paths pass through here. Nothing happens while any snackbar is shown, so the
     * indefinite playback snackbar blocks presses until playNext dismisses it. hostPressed is true
     * only for the ptt_lang_1 view. The group button passes false, which group handling ignores.
     */
    fun onPttButtonPressed(view: View?) {
        if (snackbar == null) {
            isDeviceButtonPressed = true
            actionPttButtonPressed(view != null && view.id == R.id.ptt_lang_1)

            // VibrationEffect exists from API 26. Older devices use the deprecated millisecond
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(100)
            }
        }
    }

    /**
     * Also dropped while a snackbar is shown, so a press that raised the playback snackbar has its
     * release ignored too.
     */
    fun onPttButtonReleased(view: View?) {
        if (snackbar == null) {
            isDeviceButtonPressed = false
            actionPttButtonReleased(view != null && view.id == R.id.ptt_lang_1)
        }
    }

    /**
     * Beeps on the headset, dims the button, checks the token thread and reopens the socket if
     * needed. It then records through Google or the socket; on the socket path with no socket,
     * nothing records.
     */
    private fun groupChatPushToTalkButtonPressed() {
        if (isBluetoothHeadsetConnected()) {
            playBeep()
        }
        binding.pttButton.alpha = 0.2f

        runTokenRefreshCheck()

        webSocketHostJoin?.startIfClosed()
        if (lang.isGoogleSpeechCapture()) {
            isGroup = true
            startVoiceRecorder(USER.HOST.userNumber)
        } else if (webSocketHostJoin != null) {
            webSocketHostJoin?.let { startRecordVoice(it) }
        }
    }

    /**
     * Capture stops 150 ms after the finger lifts, so the last moment of speech is still sent.
     */
    private fun groupChatPushToTalkButtonReleased() {
        binding.pttButton.alpha = 1f
        binding.fragmentContainer.postDelayed({
            if (lang.isGoogleSpeechCapture()) {
                stopVoiceRecorder(USER.HOST.userNumber)
            } else {
                endRecordVoice()
            }
        }, 150)
    }

    /**
     * With a headset and no pending feedback, host presses route audio to the headset and beep,
     * while guest presses route to the speaker. expectedFeedback is then set only if this speaker
     * captures through Google. The other button is disabled while this one records.
     */
    private fun soloChatPushToTalkButtonPressed(hostPressed: Boolean) {
        animatePTTButton(true, hostPressed)

        if (isBluetoothHeadsetConnected() && !expectedFeedback) {
            switchAudioIO(hostPressed)
            if (hostPressed) {
                playBeep()
                expectedFeedback = lang.isGoogleSpeechCapture()
            } else {
                expectedFeedback = soloLang!!.isGoogleSpeechCapture()
            }
        }

        if (hostPressed) {
            binding.pttLang2.isEnabled = false
            if (lang.isGoogleSpeechCapture()) {
                startVoiceRecorder(USER.HOST.userNumber)
            } else {
                webSocketSoloOne?.startIfClosed()
                startRecordVoice(webSocketSoloOne!!)
            }
        } else {
            binding.pttLang1.isEnabled = false
            if (soloLang!!.isGoogleSpeechCapture()) {
                startVoiceRecorder(USER.GUEST.userNumber)
            } else {
                webSocketSoloTwo?.startIfClosed()
                startRecordVoice(webSocketSoloTwo!!)
            }
        }
    }

    /**
     * After 150 ms it stops the Google recorders of the languages that use them, ends socket
     * recording and re-enables both buttons. When feedback is expected, it turns audio toward the
     * listener: host speech goes to the speaker, guest speech to the headset. It then starts the
     * playlist if idle.
     */
    private fun soloChatPushToTalkButtonReleased(hostPressed: Boolean) {
        animatePTTButton(false, hostPressed)
        binding.fragmentContainer.postDelayed({
            if (lang.isGoogleSpeechCapture()) {
                stopVoiceRecorder(USER.HOST.userNumber)
            }
            if (soloLang!!.isGoogleSpeechCapture()) {
                stopVoiceRecorder(USER.GUEST.userNumber)
            }
            endRecordVoice()
            enableSoloChatButtons()
            if (expectedFeedback) {
                switchAudioIO(!hostPressed)
            }
            if (!isGoingThroughPlaylist) {
                playNext()
            }
        }, 150)
    }

    private fun enableSoloChatButtons() {
        binding.pttLang1.isEnabled = true
        binding.pttLang2.isEnabled = true
    }

    private fun disableSoloChatButtons() {
        binding.pttLang1.isEnabled = false
        binding.pttLang2.isEnabled = false
    }

    /**
     * Shrinks the pressed button to 0.6 scale over 150 ms and back to 1.0 on release. From API 23
     * it also fades to half alpha, and fillAfter keeps that until the release animation.
     */
    private fun animatePTTButton(animateToPressed: Boolean, hostPressed: Boolean) {
        val button = if (hostPressed) binding.pttLang1 else binding.pttLang2

        val scaleValue = if (animateToPressed) 0.6f else 1.0f

        AnimatorSet().apply {
            val animatorX = ObjectAnimator.ofFloat(button, "scaleX", scaleValue)
            val animatorY = ObjectAnimator.ofFloat(button, "scaleY", scaleValue)
            animatorX.duration = 150
            animatorY.duration = 150
            this.play(animatorX).with(animatorY)
            this.start()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val animation = if (animateToPressed)
                AlphaAnimation(1f, 0.5f)
            else
                AlphaAnimation(0.5f, 1.0f)
            animation.duration = 150
            animation.fillAfter = true
            button.startAnimation(animation)
        }
    }
    //endregion

    //region -- Snackbar ----------------------------------------------------------------
    /**
     * call this function from your activity to display a snackbar in the current activity
     *
     * @param snackBarMessage        - THE TEXT CONTENT INSIDE THE SNACKBAR
     * @param snackBarLength         - EITHER Snackbar.LENGTH_SHORT, Snackbar.LENGTH_INDEFINITE or SnackBar.LENGTH_LONG
     */
    fun displaySnackbar(snackBarMessage: String, snackBarLength: Int) {
        // Only one snackbar exists at a time, and a message arriving while one is shown is
        // dropped. onDismissed clears the field so the next one can appear.
        if (snackbar == null) {
            snackbar = Snackbar.make(binding.root, snackBarMessage, snackBarLength)

            snackbar?.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)

                    snackbar = null
                }
            })

            snackbar?.show()
        }
    }

    /**
     * Call this to dismiss an existing snackbar currently being displayed
     */
    fun dismissSnackbar() {
        // Clears the field at once instead of waiting for onDismissed, so push-to-talk responds
        // again right away.
        if (snackbar != null) {
            snackbar!!.dismiss()
            snackbar = null
        }
    }

    private fun showPlaybackSnackbar(show: Boolean) {
        if (show) {
            val playbackString = getString(R.string.playback_in_progresscom_please_wait)
            displaySnackbar(playbackString, Snackbar.LENGTH_INDEFINITE)
        } else {
            dismissSnackbar()
        }
    }

    /**
     * Non-null means a snackbar is on screen. Both screen push-to-talk handlers ignore touches
     * while it is set.
     */
    var snackbar: Snackbar? = null

    /**
     * Marshals onto the UI thread, so socket, polling and translation callbacks may call it from
     * any thread.
     */
    @Synchronized
    fun handleConnectionIssues(
            snackBarMessage: String,
            actionCallback: (() -> Unit)? = null,
            actionTitle: String = "",
            snackBarLength: Int = Snackbar.LENGTH_INDEFINITE
    ) {
        runOnUiThread(
                ChatActivityConnectionIssuesRunnable(
                        this,
                        snackBarMessage,
                        snackBarLength,
                        actionCallback,
                        actionTitle
                )
        )
    }

    var snackbarHasAction = false

    /**
     * Dismisses whatever snackbar is shown, the playback one included, not only a connection
     * warning.
     */
    @Synchronized
    fun onInternetConnectionRepaired() {
        dismissSnackbar()
    }

    /**
     * On Wi-Fi the always-on holder fades in and the switch is enabled; otherwise both are hidden
     * and disabled. The warning with an OK action appears once per activity. Only that first time
     * is the switch also unchecked, which runs its stop branch.
     */
    fun checkIfConnectedToWifi(context: Context?) {
        val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo

        if (activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
            if (binding.alwaysOnHolder.alpha != 1.0f) {
                binding.alwaysOnHolder.animate().alpha(1.0f).setDuration(500)
                binding.switchAlwaysOn.isEnabled = true
            }
        } else {
            binding.alwaysOnHolder.animate().alpha(0.0f).setDuration(500)
            binding.switchAlwaysOn.isEnabled = false

            if (!hasShownAlwaysOnWifi) {
                val snackBarMessage = getString(R.string.you_need_to_be_connected_to_wifi_to_use_the_always_on_feature)
                val actionText = getString(R.string.ok)
                handleConnectionIssues(
                        snackBarMessage,
                        { dismissSnackbar() },
                        actionText
                )

                hasShownAlwaysOnWifi = true
                binding.switchAlwaysOn.isChecked = false
            }
        }
    }

    private var hasShownAlwaysOnWifi = false

    private var internetConnectionReceiver: BroadcastReceiver = ChatActivityInternetConnectionReceiver(this)

    //endregion


    //region -- create / join room -----------------------------------------------------------------
    fun createRoom() {
        // Creates the room on the server with the host's language and the stored user, falling
        // back to an empty id and name. On success it shows the QR for the returned id and builds
        // the local Chatroom, with legacy set when the response says "1". It then starts polling
        // and raises the success flag. Failures go to ChatActivityCreateRoomAction.
        chatServiceImplementation.createRoom(
                lang.locale,
                UserStore().getUser()?.userId ?: "",
                UserStore().getUser()?.userName ?: "",
                {       // on success
                    response: ChatroomCreateJoinResponse ->

                    qrCodeGeneratorFragment = QRCodeGeneratorFragment.create(response.chatroomId)

                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.fragment_container, qrCodeGeneratorFragment, QR_TAG)
                            .commitAllowingStateLoss()

                    chatroomId = response.chatroomId
                    chatroom = Chatroom(chatroomId, response.participant!!, response.legacy == "1")

                    startMessagePollingThread(chatroomId)

                    hasSuccessfullyCreatedOrJoined = true
                },
                ChatActivityCreateRoomAction(this),  // on failure
                false
        )
    }

    /**
     * Joins the room whose id onRetrievedResult has just stored. The third callback drops the
     * pending code, brings the home screen to the top with CHATROOM_FULL_KEY set, and finishes
     * this activity.
     */
    fun joinRoom() {
        chatServiceImplementation.joinRoom(
                lang.locale,
                chatroomId,
                UserStore().getUser()?.userId ?: "",
                UserStore().getUser()?.userName ?: "",
                {      // on success

                    response: ChatroomCreateJoinResponse ->

                    chatroom = Chatroom(chatroomId, response.participant!!, response.legacy == "1")
                    startMessagePollingThread(chatroomId)

                    hasSuccessfullyCreatedOrJoined = true
                },
                ChatActivityJoinRoomAction(this),
                {
                    Session.instance.currentChatroom?.removeChatroomCode()
                    val intent = Intent(this, HomeActivity::class.java)
                    intent.putExtra(HomeActivity.CHATROOM_FULL_KEY, true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }
        )
    }
    //endregion

    //region -- polling & receiving translations --------------------------------------------------------------------------------
    private fun generateBackground(lang: Language) {
        // Draws the flag on white into a band 40% of the view's height, across its full width and
        // centred vertically. It then blurs the image with radius 200 and shows it at 0.3 alpha.
        // For a 1000 px tall view, the band is 400 px high, from y 300 to 700. It needs the view's
        // measured size, hence every caller posts it to the view. A failed load leaves the
        // background unchanged.
        picasso
                .load(lang.flagAssetPath)
                .into(object : Target {
                    override fun onBitmapLoaded(bmp: Bitmap, from: Picasso.LoadedFrom?) {
                        val canvasBitmap = Bitmap.createBitmap(binding.backgroundImage.width, binding.backgroundImage.height, Bitmap.Config.ARGB_4444)
                        val canvas = Canvas(canvasBitmap)
                        val bmpRect = Rect(0, 0, bmp.width, bmp.height)
                        val topHeightPercent = 0.4f
                        val targetHeight = (canvasBitmap.height * topHeightPercent).toInt()
                        val topOffset = (canvasBitmap.height / 2) - (targetHeight / 2)
                        val canvasRect = Rect(0, topOffset, canvasBitmap.width, topOffset + targetHeight)
                        canvas.drawColor(Color.WHITE)
                        canvas.drawBitmap(bmp, bmpRect, canvasRect, null)
                        binding.backgroundImage.alpha = 0.3f
                        val blurredBitmap = NativeStackBlur.process(canvasBitmap, 200)
                        binding.backgroundImage.setImageBitmap(blurredBitmap)
                    }

                    override fun onBitmapFailed(errorDrawable: Drawable?) {}

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                })
    }
    /**
     * The returned control is kept for pause, resume and stop across the lifecycle. Polled
     * messages go to MessagePollingResponseHandler, and a failure shows the connection warning.
     */
    private fun startMessagePollingThread(chatroomId: String) {
        messagePollingControl = chatServiceImplementation.pollForMessages(
                chatroom!!.deviceHost!!,
                -1,
                chatroomId,
                MessagePollingResponseHandler(this),
                { handleConnectionIssues(getString(R.string.please_check_your_internet_connection)) }
        )
    }


    /**
     * Cuts at the first hyphen, except for zh and pt, which keep their region: fr-FR gives fr,
     * zh-CN stays zh-CN. Every other locale must contain a hyphen.
     */
    fun getFormattedLocale(language: String): String {
        var s = language

        if (!s.startsWith("zh") && !s.startsWith("pt")) {
            s = s.substring(0, s.indexOf("-"))
        }

        return s
    }
    //endregion

    //region - MP3 translation playback
    fun displayAndPlayMessage(sender: ChatroomUser?, translatedString: String, playbackLang: Language) {
        addMessageToChatAdapter(sender, translatedString)

        playlist.add(playbackLang to translatedString)
        if (!isGoingThroughPlaylist) {
            if (!isListeningToUser || isListeningToUser && binding.switchAlwaysOn.isChecked) {
                playNext()
            }
        }
    }


    /**
     * Builds a recognition result handler. Group chats (null userId) send recognition and
     * translation to the room and show the speaker's own words. One-device results set
     * expectedFeedback and route audio toward the listener: host speech to the speaker, guest
     * speech to the headset. In China they speak the returned translation directly; elsewhere they
     * retranslate the recognised text through soloChatTranslation. Every result first dismisses
     * any snackbar.
     */
    fun createOnRetrievedRecognitionResponse(userId: Int?): (TextRecognitionResponse?) -> Unit =
            { response ->
                onInternetConnectionRepaired()
                if (userId == null) {
                    if (response != null) {
                        chatServiceImplementation.sendMessage(
                                chatroom?.deviceHost!!, chatroomId,
                                response.recognition,
                                response.translation
                        ) { handleConnectionIssues(getString(R.string.please_check_your_internet_connection)) }
                        addMessageToChatAdapter(null, response.recognition)
                    }
                } else {
                    if (response != null) {
                        expectedFeedback = true

                        if (isBluetoothHeadsetConnected()) {
                            if (userId != null && userId == USER.HOST.userNumber) {
                                switchAudioIO(false)
                            } else {
                                switchAudioIO(true)
                            }
                        }
                        // localLang is the listener's language: host speech plays in soloLang,
                        // guest speech in lang.
                        if (Session.instance.isInChina) {
                            val isHost = userId == USER.HOST.userNumber
                            val localLang = if (isHost) soloLang!! else lang

                            // fromHtml turns markup and entities in the translation into plain
                            // text. The flagged overload needs API 24.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                this.displayAndPlayMessage(
                                        chatroom?.getChatroomUserByParticipantId(userId),
                                        Html.fromHtml(response.translation, Html.FROM_HTML_MODE_LEGACY).toString(),
                                        localLang
                                )
                            } else {
                                displayAndPlayMessage(
                                        chatroom?.getChatroomUserByParticipantId(userId),
                                        Html.fromHtml(response.translation).toString(),
                                        localLang
                                )
                            }
                        } else {
                            soloChatTranslation(response.recognition, userId)
                        }
                    }
                }
            }


    /**
     * Adds queued lines in arrival order, scrolls to the last one and empties the queue. With
     * nothing queued, it does not scroll.
     */
    private fun addQueuedMessagesToChatAdapter() {
        if (!chatMessagesToAdd.isEmpty()) {
            for ((first, second) in chatMessagesToAdd) {
                chatAdapter.addChat(first, second)
            }

            binding.recycler.scrollToPosition(chatAdapter.itemCount - 1)
            chatMessagesToAdd.clear()
        }
    }

    private lateinit var picasso: Picasso

    /**
     * Group chats show a line at once. One-device keeps it queued until the player reports its
     * clip prepared.
     */
    fun addMessageToChatAdapter(chatroomUser: ChatroomUser?, translatedString: String) {
        chatMessagesToAdd.add(chatroomUser to translatedString)

        if (chatType != ChatType.ONE_DEVICE) {
            addQueuedMessagesToChatAdapter()
        }
    }

    /**
     * One socket per direction. The host socket translates lang to soloLang with lang's voice, and
     * the guest socket does the reverse. The error callback clears expectedFeedback as well as
     * warning, so solo presses with a headset are accepted again.
     */
    private fun setupSoloSockets(userId: Int) {
        if (chatType == ChatType.ONE_DEVICE) {
             when (userId) {
                USER.HOST.userNumber -> {
                    webSocketSoloOne = TranslatorWebSocket(
                            translator,
                            translatorRecorder.wavHeader,
                            lang.locale,
                            soloLang!!.locale,
                            lang.voice,
                            createOnRetrievedRecognitionResponse(userId),
                            ChatActivitySoloSocketIgnore,
                            {
                                handleConnectionIssues(
                                        getString(R.string.please_check_your_internet_connection)
                                )
                                expectedFeedback = false
                            },
                            myWebSocketLogger,
                            false
                    )
                }
                USER.GUEST.userNumber -> {
                    webSocketSoloTwo = TranslatorWebSocket(
                            translator,
                            translatorRecorder.wavHeader,
                            soloLang!!.locale,
                            lang.locale,
                            soloLang!!.voice,
                            createOnRetrievedRecognitionResponse(userId),
                            ChatActivitySoloSocketIgnore,
                            {
                                handleConnectionIssues(
                                        getString(R.string.please_check_your_internet_connection)
                                )
                                expectedFeedback = false
                            },
                            myWebSocketLogger,
                            false
                    )
                }
            }
        }
    }

    //endregion

    //region -- QR Code join room -------------------------------------------------------------------------
    private lateinit var qrCodeScannerFragment: QRCodeScannerFragment
    /**
     * Reached from the scanner, from a room code left in the session, and after camera permission.
     * Because of the lock, when two results arrive together only the first one sets the id and
     * starts a join.
     */
    override fun onRetrievedResult(barcodeResult: String) {
        synchronized(this) {
            if (chatroomId == "")
            // ignores further results once a room id is set
            {
                chatroomId = barcodeResult
                joinRoom()
            }
        }

    }

    /**
     * One tag names both the generator and the scanner fragment, so onBackPressed finds whichever
     * is showing.
     */
    val QR_TAG = "QR"

    /**
     * Opens this app's system details page, where denied permissions can be granted, and keeps
     * that page out of recents.
     */
    private fun showAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse("package:" + packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        startActivity(intent)
    }
    //endregion

    //region -- Audio --------------------------------------------------------------------------------
    val translatorRecorder = TranslatorRecorder()
    val translator = Translator(
            "YOUR_MICROSOFT_SUBSCRIPTION_KEY",
            "YOUR_MICROSOFT_AUTHORIZATION_KEY"
    )
    val chatServiceImplementation = ChatServiceImplementation()
    private val chatAdapter = ChatAdapter()

    private lateinit var audioManager: AudioManager
    /**
     * Controls for the polling and user-wait threads, paused, resumed and stopped with the
     * activity.
     */
    private var messagePollingControl: ThreadControl? = null
    private var waitForUserControl: ThreadControl? = null

    /**
     * Host/join translator socket. The token watcher sets it to null after 480000 ms, and group
     * presses skip socket recording while it stays null.
     */
    var webSocketHostJoin: TranslatorWebSocket? = null

    private lateinit var mediaPlayer: MediaPlayer

    lateinit var progressDialog: ProgressDialog

    /**
     * Lines waiting to be added to the adapter, each paired with its sender: null for the local
     * user's own words.
     */
    private var chatMessagesToAdd: MutableList<Pair<ChatroomUser?, String>> = mutableListOf()
    /**
     * Queue of clips to speak, taken from the front. The language picks the voice locale and
     * gender, and the string is the text.
     */
    private var playlist: MutableList<Pair<Language, String>> = mutableListOf()
    /**
     * Set by createRoom's success callback or by onRetrievedResult, which accepts a code only
     * while this is still unset.
     */
    var chatroomId: String = ""

    val myWebSocketLogger: WebSocketListener = ChatActivityWebSocketLogger(this)

    /**
     * Both requests use code 1. onRequestPermissionsResult tells them apart by the permissions
     * returned, not by the code.
     */
    private fun requestAudioPermissions() {
        ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                1)
    }

    private fun requestAudioAndCameraPermissions() {
        ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                1)
    }

    /**
     * Starts SCO when a headset is connected. It puts the player on the voice-call stream and the
     * manager in communication mode, where switchAudioIO's SCO and speakerphone flags choose the
     * output.
     */
    private fun setupAudioIO() {
        if (isBluetoothHeadsetConnected()) {
            audioManager.startBluetoothSco()
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    /**
     * true routes to the headset over SCO only when one is connected. Anything else falls back to
     * the loudspeaker, so switchAudioIO(true) without a headset still plays on the speaker.
     */
    private fun switchAudioIO(toEarpiece: Boolean) {
        if (toEarpiece && isBluetoothHeadsetConnected()) {
            audioManager.isBluetoothScoOn = true
            audioManager.isSpeakerphoneOn = false
        } else {
            audioManager.isBluetoothScoOn = false
            audioManager.isSpeakerphoneOn = true
        }
    }

    var timeRef: Long = 0
    /**
     * 8.toLong() binds before the multiplications, so the value is 1000 * 60 * 8 = 480000 ms as a
     * Long.
     */
    val EIGHT_MINUTES = 1000 * 60 * 8.toLong()

    var isRunning = false
    /**
     * Holds an unstarted thread until runTokenRefreshCheck assigns a running one, so onDestroy's
     * interrupt always has a target.
     */
    var refreshThread = Thread(ChatActivityRefreshRunnable)

    /**
     * Starts one watcher thread at a time, guarded by isRunning; further calls while it runs do
     * not reset timeRef. It wakes every 30 s. Once 480000 ms have passed since it started, it
     * clears webSocketHostJoin and stops, so the next press or resume starts a new watch. An
     * interrupt only cuts the sleep; the loop ends when isRunning is false.
     */
    private fun runTokenRefreshCheck() {
        if (!isRunning) {
            isRunning = true
            timeRef = System.currentTimeMillis()
            refreshThread = thread(start = true, name = "tokenRefreshThread") {
                while (isRunning) {
                    if (System.currentTimeMillis() - timeRef >= EIGHT_MINUTES) {
                        webSocketHostJoin = null
                        isRunning = false
                        refreshThread.interrupt()
                        Log.d("ch_token", "8 minutes lapsed.  Thread interrupted. --> Setting socket null to force re-creation.  " +
                                "--> isRunning is :: " + isRunning)

                    } else {
                        Log.d("ch_token", "sleeping 30 seconds")
                        try {
                            Thread.sleep(30000)
                        } catch (ex: InterruptedException) {
                        }
                    }
                }
            }
        }
    }


    /**
     * Marks the user as speaking, which holds back playback in displayAndPlayMessage. It streams
     * recorder bytes to the socket through TranslatorBytesHandler; with no recorder thread yet,
     * the control stays null.
     */
    fun startRecordVoice(translatorWebSocket: TranslatorWebSocket) {
        isListeningToUser = true
        audioRecordingThreadControl =
            audioRecorderThread?.startRecording(TranslatorBytesHandler(translatorWebSocket))
    }

    /**
     * Clears the speaking flag and stops the current recording. With no recording started, the
     * call only clears the flag.
     */
    fun endRecordVoice() {
        isListeningToUser = false
        audioRecordingThreadControl?.stop()
    }



    /**
     * Takes the head of the playlist and asks Bing for 16 kHz mono MP3 speech in its language,
     * with a male voice when gender is "Male" and female otherwise. An empty playlist ends the
     * run, and in one-device mode the playback snackbar is then dismissed.
     */
    private fun playNext() {
        if (!playlist.isEmpty()) {
            // Set before the asynchronous request, so displayAndPlayMessage does not start a
            // second clip meanwhile.
            isGoingThroughPlaylist = true
            val next = playlist.removeAt(0)
            Bing.getSpeech(
                    next.second,
                    next.first.locale,
                    if (next.first.gender == "Male") Bing.Gender.MALE else Bing.Gender.FEMALE,
                    Bing.Quality.QUALITY_16KHZ_16BIT_MONO_MP3_128KBPS,
                    this,
                    {
                        // expectedFeedback is cleared and the snackbar dismissed even when no
                        // audio came back. This unblocks the solo push-to-talk buttons. Without
                        // audio the playlist moves on; audio that comes after the screen is gone
                        // (its player released) is not played.
                        if (it == null) playNext() else if (!isDestroyed) playMp3(it, this)
                        expectedFeedback = false
                        dismissSnackbar()
                    })
        } else {
            isGoingThroughPlaylist = false
        }

        if (!isGoingThroughPlaylist && chatType == ChatType.ONE_DEVICE) {
            showPlaybackSnackbar(false)
        }
    }


    /**
     * Every clip is written to the same file in the first external files directory, replacing the
     * previous one. On an IOException that clip produces no sound: the player is reset and the
     * playlist moves on.
     */
    private fun playMp3(mp3SoundByteArray: ByteArray, context: Context) {
        try {
            // create a temp file that will hold byte array
            val tempMp3 = File(ContextCompat.getExternalFilesDirs(context, "tmp")[0].path + "/musicfile.3gp")
            val fos = FileOutputStream(tempMp3)
            fos.write(mp3SoundByteArray)
            fos.close()
            val mp3 = FileInputStream(tempMp3)
            mediaPlayer.setDataSource(tempMp3.path)
            mp3.close()
            // prepare() blocks until the player is ready. After start(), the completion listener
            // resets the player and plays the next clip.
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (ex: IOException) {
            ex.printStackTrace()
            mediaPlayer.reset()
            playNext()
        }

    }



    /**
     * Created only for speakers that capture through Google. startVoiceRecorder and
     * stopVoiceRecorder must be called only for such a speaker, since reading an unset lateinit
     * throws.
     */
    private lateinit var mVoiceRecorderOne: VoiceRecorder // host speaker
    private lateinit var mVoiceRecorderTwo: VoiceRecorder // guest speaker

    /**
     * Feeds host speech to the speech service. Recognition starts with this recorder's sample rate
     * in lang's language, and each chunk is tagged with the host number so results are attributed.
     * Speech end finishes the request. Chunks are dropped while the service is unbound, and a
     * failure to start is swallowed.
     */
    private val mVoiceCallbackOne: VoiceRecorder.Callback = object : VoiceRecorder.Callback() {
        override fun onVoiceStart() {
            try {

                if (mSpeechService != null) {
                    mSpeechService?.startRecognizing(mVoiceRecorderOne.sampleRate, lang.language)
                }

            } catch (e: Exception) {

            }
        }

        override fun onVoice(data: ByteArray, size: Int) {
            if (mSpeechService != null) {
                mSpeechService?.recognize(data, USER.HOST.userNumber)
            }
        }

        override fun onVoiceEnd() {
            if (mSpeechService != null) {
                mSpeechService?.finishRecognizing()
            }
        }

    }

    /**
     * Guest counterpart of the callback above, using soloLang and the guest number.
     */
    private val mVoiceCallbackTwo: VoiceRecorder.Callback = object : VoiceRecorder.Callback() {
        override fun onVoiceStart() {
            try {

                if (mSpeechService != null) {
                    mSpeechService?.startRecognizing(mVoiceRecorderTwo.sampleRate, soloLang!!.language)
                }
            } catch (e: Exception) {
            }
        }

        override fun onVoice(data: ByteArray, size: Int) {
            if (mSpeechService != null) {
                mSpeechService?.recognize(data, USER.GUEST.userNumber)
            }
        }

        override fun onVoiceEnd() {
            if (mSpeechService != null) {
                mSpeechService?.finishRecognizing()
            }
        }

    }

    /**
     * Reuses the recorder when it is ready. Otherwise it builds a fresh one with the same callback
     * before starting it.
     */
    private fun startVoiceRecorder(user: Int) {

        if (user == USER.HOST.userNumber) {
            if (mVoiceRecorderOne.isRecorderReady()) {
                mVoiceRecorderOne.start()
            } else {
                // recorder not ready, so recreate it
                mVoiceRecorderOne = VoiceRecorder(mVoiceCallbackOne)
                mVoiceRecorderOne.start()
            }
        } else {
            if (mVoiceRecorderTwo.isRecorderReady()) {
                mVoiceRecorderTwo.start()
            } else {
                // recorder not ready, so recreate it
                mVoiceRecorderTwo = VoiceRecorder(mVoiceCallbackTwo)
                mVoiceRecorderTwo.start()
            }
        }
    }

    private fun stopVoiceRecorder(user: Int) {
        if (user == USER.HOST.userNumber) {
            mVoiceRecorderOne.stop()
        } else {
            mVoiceRecorderTwo.stop()
        }
    }

    //endregion

    //region - Google Speech Setup
    private var mSpeechService: GoogleSpeechToText? = null

    private val mSpeechServiceListener = ChatActivitySpeechServiceListener(this)
    /**
     * Sets mSpeechService and its listener when the bound service connects, and clears it on
     * disconnect. The voice callbacks skip their work while it is null.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
                componentName: ComponentName,
                binder: IBinder) {
            mSpeechService = GoogleSpeechToText.from(binder)
            mSpeechService?.setListener(mSpeechServiceListener)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            mSpeechService = null
        }

    }

    //endregion

    //region - Solo chat

    private val SOLO_CHAT_ID = "solo_chat_id"
    lateinit var binding: ChatBinding
    private lateinit var chatType: ChatType
    private lateinit var vibrator: Vibrator
    /**
     * Built by the create or join success callback, or locally for one-device.
     */
    var chatroom: Chatroom? = null
    private var soloLang: Language? = null
    lateinit var lang: Language
    /**
     * True from a solo recognition result until the Bing request for the next clip returns or a
     * socket error arrives. While it is true with a headset, solo presses are refused, and a press
     * does not reroute audio.
     */
    var expectedFeedback = false
    /**
     * True between startRecordVoice and endRecordVoice. Google capture does not touch it.
     */
    private var isListeningToUser = false
    /**
     * True from the moment playNext picks a clip until the playlist runs dry or the player errors.
     */
    private var isGoingThroughPlaylist = false

    private var webSocketSoloOne: TranslatorWebSocket? = null
    private var webSocketSoloTwo: TranslatorWebSocket? = null

    var isGroup: Boolean = false
    var hasSuccessfullyCreatedOrJoined = false
    var isRedisplayingQR = false

    private lateinit var qrCodeGeneratorFragment: QRCodeGeneratorFragment

    /**
     * Last SCO state from the broadcast receiver, -1 until one arrives. Only
     * SCO_AUDIO_STATE_DISCONNECTED triggers a restart in the press handler.
     */
    private var scoState = -1

    /**
     * Translates a solo recognition from the speaker's language to the listener's with Google
     * Translate, then queues it for display and playback in the listener's language. When both
     * formatted codes match, for example en-US and en-GB both giving en, the text passes through
     * untranslated. Only the first translation in the reply is used. A failed call shows a short
     * snackbar and queues nothing.
     */
    fun soloChatTranslation(text: String, userId: Int) {
        var langA: String
        var langB: String
        var localLang: Language
        val userTo: ChatroomUser? = chatroom?.getChatroomUserByParticipantId(userId)

        if (userId == USER.HOST.userNumber) {
            langA = getFormattedLocale(lang.locale)
            langB = getFormattedLocale(soloLang!!.locale)
            localLang = soloLang!!
        } else {
            langA = getFormattedLocale(soloLang!!.locale)
            langB = getFormattedLocale(lang.locale)
            localLang = lang
        }

        if (langA != langB) {
            googleTranslate.translate(text, langA, langB,
                    { result: GoogleTranslateResponse ->
                        Log.d(TAGAUDIO,
                                "Translated1.")
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            displayAndPlayMessage(
                                    userTo,
                                    Html.fromHtml(
                                            result.data.translations[0].translationText,
                                            Html.FROM_HTML_MODE_LEGACY
                                    ).toString(),
                                    localLang
                            )
                        } else {
                            displayAndPlayMessage(
                                    userTo,
                                    Html.fromHtml(
                                            result.data.translations[0].translationText
                                    ).toString(),
                                    localLang
                            )
                        }
                    },
                    {
                        Log.e("Clik", "googleTranslateError")
                        displaySnackbar(getString(R.string.unable_to_contact_translation_server), Snackbar.LENGTH_SHORT)
                    }
            )
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                displayAndPlayMessage(
                        userTo,
                        Html.fromHtml(
                                text, Html.FROM_HTML_MODE_LEGACY
                        ).toString(),
                        localLang
                )
            } else {
                displayAndPlayMessage(
                        userTo,
                        Html.fromHtml(
                                text
                        ).toString(),
                        localLang
                )
            }
        }
    }

    //endregion

    //region - Headset and GAIA

    private val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    private enum class ChatType {
        HOST,
        JOIN,
        ONE_DEVICE
    }

    /**
     * userNumber tags audio chunks and results, and selects the socket, recorder and languages: -1
     * is the host side (lang), 0 the guest side (soloLang).
     */
    private enum class USER(val userNumber: Int) {
        HOST(-1),
        GUEST(0)
    }

    /**
     * Routes touch down and up to the screen handlers unless the headset button is held. It
     * consumes every event, so the view gets no click handling.
     */
    inner class PushToTalkTouchListener : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (!isHeadsetPTTPressed) {
                    onPttButtonPressed(view)
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                if (!isHeadsetPTTPressed) {
                    onPttButtonReleased(view)
                }
            }
            return true
        }
    }

    /**
     * Counts only a connected HEADSET profile on an enabled adapter. An audio-only A2DP connection
     * does not count.
     */
    private fun isBluetoothHeadsetConnected(): Boolean {
        return bluetoothAdapter.isEnabled && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
    }

    /**
     * SCO updates are stored for the press handler. An A2DP connection change restarts SCO when a
     * headset is now connected, and tries GAIA either way.
     */
    private val bluetoothConnectivityBroadcast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                    val state =
                            intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
                    scoState = state
                }
                BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                    if (isBluetoothHeadsetConnected()) {
                        setupAudioIO()
                    }
                    setupGAIA()
                }
            }
        }
    }

    /**
     * Scans bonded devices whose name contains the filter string. The last match wins, and with no
     * match the previous device is kept.
     */
    private fun findPairedClikDevice() {
        for (device in bluetoothAdapter.bondedDevices.filter { it.bondState == BluetoothDevice.BOND_BONDED && it.name.contains("CLIK") }) {
            bluetoothDevice = device
        }
    }

    /**
     * Sends the beep command 250 ms later, after the press handling has started.
     */
    private fun playBeep() {
        binding.fragmentContainer.postDelayed({
            sendGaiaPacket(521, 3)
        }, 250)
    }

    private fun showClikEarbudIconOnFlag(show: Boolean) {
        if (show) {
            binding.lang1WithClikEarbud.visibility = VISIBLE
            binding.lang1Img.visibility = GONE
        } else {
            binding.lang1Img.visibility = VISIBLE
            binding.lang1WithClikEarbud.visibility = GONE
        }
    }

    /**
     * Once the link is up, the button notification and the earbud icon are set up.
     */
    override fun onGAIAConnected() {
        registerClikPTT()
    }

    /**
     * Hides the earbud icon, looks up the paired device only if none is known, and re-attaches the
     * link's receive handler to this activity. An unconnected link connects and then registers
     * through onGAIAConnected; a connected one registers now. With no device found, nothing
     * connects.
     */
    fun setupGAIA() {
        showClikEarbudIconOnFlag(false)

        if (bluetoothDevice == null) {
            findPairedClikDevice()
        }

        gaiaLink = GaiaLink.getInstance()
        gaiaLink.setReceiveHandler(GaiaHandler.getGaiaHandler(this))

        if (!gaiaLink.isConnected()) {
            bluetoothDevice?.let { gaiaLink.connect(bluetoothDevice, GaiaLink.Transport.BT_GAIA) }
        } else {
            registerClikPTT()
        }
    }

    /**
     * Losing the headset link closes it and ends the chat screen.
     */
    override fun onGAIADisconnected() {
        closeGAIA()
        finish()
    }

    /**
     * Cancels the button notification only while connected, then disconnects and forgets the
     * device, so the next setupGAIA searches again.
     */
    private fun closeGAIA() {
        if (gaiaLink.isConnected()) {
            gaiaLink.cancelNotification(Gaia.EventId.USER_ACTION)
        }

        gaiaLink.disconnect()
        bluetoothDevice = null
    }

    /**
     * On a connected link, it shows the earbud icon, sends command 768 and registers for
     * USER_ACTION events, which handlePacket turns into push-to-talk. Otherwise it retries the
     * connection if a device is known.
     */
    private fun registerClikPTT() {
        if (gaiaLink.isConnected()) {
            showClikEarbudIconOnFlag(true)
            sendGaiaPacket(768)
            gaiaLink.registerNotification(Gaia.EventId.USER_ACTION)
        } else {
            if (bluetoothDevice != null) {
                gaiaLink.connect(bluetoothDevice, GaiaLink.Transport.BT_GAIA)
            }
        }
    }

    /**
     * Both overloads send with the same first argument, 10. The second overload adds a
     * single-value payload.
     */
    private fun sendGaiaPacket(commandId: Int) {
        gaiaLink.sendCommand(10, commandId)
    }

    private fun sendGaiaPacket(commandId: Int, payload: Int) {
        gaiaLink.sendCommand(
            10,
            commandId,
            intArrayOf(payload)
        )
    }

    /**
     * Only event notifications act; the other listed commands are accepted without action. A
     * USER_ACTION payload is hex-encoded and matched by suffix, ignoring case, with one suffix
     * meaning press and two meaning release. Headset events are dropped while the screen button is
     * held; otherwise they press or release as the host button.
     */
    override fun handlePacket(packet: GaiaPacket) {
        when (packet.command) {
            521 -> {
            }
            768 -> {
            }
            16385 -> {
            }
            // event notification packet
            16387 -> {
                if (packet.event == Gaia.EventId.USER_ACTION) {
                    Log.d(TAGGAIA, "Received \"COMMAND_EVENT_NOTIFICATION\" packet.")
                    val payload = PrimitiveUtils.bytesToHex(packet.payload)

                    if (payload.endsWith("4070", true)) {
                        //Pressed
                        if (isDeviceButtonPressed) return
                        isHeadsetPTTPressed = true

                        actionPttButtonPressed(true)
                    } else if (payload.endsWith("40ca", true) || payload.endsWith("40c9", true)) {
                        //Released
                        if (isDeviceButtonPressed) return
                        isHeadsetPTTPressed = false

                        actionPttButtonReleased(true)
                    }
                }

            }
        }
    }

    /**
     * A failed send is not acted on. A failed connection while a headset is connected re-scans
     * bonded devices. If the known device's name contains the filter string, the chat ends through
     * onGAIADisconnected.
     */
    override fun handleError(error: GaiaError) {
        when (error.type) {
            GaiaError.TypeException.SENDING_FAILED -> {
                if (error.command > 0) {
                    val message = "Send command " + error.command + " failed"
                }
            }
            GaiaError.TypeException.CONNECTION_FAILED -> {
                if (isBluetoothHeadsetConnected()) {
                    findPairedClikDevice()
                    val isClikDevice = bluetoothDevice?.name?.contains("CLIK")
                    if (bluetoothDevice != null && bluetoothDevice?.name != null) {
                        if (isClikDevice!!) {
                            onGAIADisconnected()
                        }
                    }
                }
            }
        }
    }

    //endregion

    val googleTranslate = GoogleTranslateApi().newInstance(null)
}
