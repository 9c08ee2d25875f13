/*
 * Holds the app's screen state as Compose snapshot state and turns each user action into local and
 * remote updates. Most fields start from a read of their local store. A change is usually saved to
 * the store, then assigned to state, then pushed to the server in a background coroutine on the IO
 * dispatcher. refreshFromServer runs once from init and again after sign-in; it pulls config,
 * wallet, admin stats, social data, users and pages, and merges the server's social data into both
 * stores and state. Overlapping syncs share the syncsRunning counter behind isSyncing, and files
 * the user picks are copied into subfolders of filesDir.
 */
package com.evdanex.pexo.ui.app

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.evdanex.pexo.PexoApplication
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.local.FriendStore
import com.evdanex.pexo.data.local.ProfileStore
import com.evdanex.pexo.data.local.ReceiveNumberStore
import com.evdanex.pexo.data.local.ReceiveRequest
import com.evdanex.pexo.data.local.ReceiveRequestStore
import com.evdanex.pexo.data.local.StarterVideoStore
import com.evdanex.pexo.data.local.StoryStore
import com.evdanex.pexo.data.local.UserPost
import com.evdanex.pexo.data.local.UserPostStore
import com.evdanex.pexo.data.model.AdminStatsData
import com.evdanex.pexo.data.model.AppUser
import com.evdanex.pexo.data.model.ProfileUpdateRequest
import com.evdanex.pexo.data.model.RemoteComment
import com.evdanex.pexo.data.model.RemotePage
import com.evdanex.pexo.data.remote.ApiClient
import com.evdanex.pexo.data.repository.AppSocialSync
import com.evdanex.pexo.ui.friends.FriendStatus
import com.evdanex.pexo.ui.friends.friendPeople
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PexoAppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast needs the Application to be a PexoApplication; any other application class throws
     * ClassCastException when the view model is built.
     */
    private val repository = (application as PexoApplication).adminRepository

    // Pushes local social and profile changes to the server.
    internal val socialSync = AppSocialSync(application)

    internal val accountStore = AccountStore(application)

    internal val starterStore = StarterVideoStore(application)
    /**
     * After every save this is set from starterStore.read(), not from the list that was passed in,
     * so state shows exactly what the store kept.
     */
    var starterVideos by mutableStateOf(starterStore.read())
        internal set

    private val storyStore = StoryStore(application)
    var myStoryPhotos by mutableStateOf(storyStore.read())
        internal set

    /**
     * Null means no story viewer is open; openStory also closes the sidebar so the two never show
     * together.
     */
    var openStoryId by mutableStateOf<String?>(null)
        internal set

    internal val userPostStore = UserPostStore(application)
    var userPosts by mutableStateOf(userPostStore.read())
        internal set

    var composingPost by mutableStateOf(false)
        internal set
    /**
     * A one-shot flag: openComposer sets it, and consumeComposerPick clears it once the picker has
     * been launched, so the picker does not open again on recomposition.
     */
    var composerPickImage by mutableStateOf(false)
        internal set
    /** True while a post is being published. */
    var isPublishingPost by mutableStateOf(false)
        internal set

    private val friendStore = FriendStore(application)
    /**
     * Maps a person id to a FriendStatus name. An entry here wins over that person's
     * defaultStatus. Only setFriendStatus and applySocialMerge replace it.
     */
    var friendOverrides by mutableStateOf(friendStore.read())
        private set

    private val profileStore = ProfileStore(application)
    var profile by mutableStateOf(profileStore.read())
        internal set
    var editingProfile by mutableStateOf(false)
    /**
     * An empty string means no error. It is cleared by openEditProfile and at the start of each
     * saveProfile run.
     */
    var profileSaveError by mutableStateOf("")
    var profileSaving by mutableStateOf(false)
        private set

    /**
     * This value is not kept in a local store. It starts at DEFAULT_COINS (1250) each time the
     * view model is created, and fetchWallet or syncWallet replace it with the server's value when
     * they succeed.
     */
    var pekoCoins by mutableIntStateOf(DEFAULT_COINS)
        private set
    var buttonsEnabled by mutableStateOf(true)
        private set

    private val receiveNumberStore = ReceiveNumberStore(application)
    /**
     * Holds digits only, at most 11, as enforced by updateReceiveNumber.
     */
    var receiveNumber by mutableStateOf(receiveNumberStore.read())
        private set

    internal val receiveRequestStore = ReceiveRequestStore(application)
    var receiveRequests by mutableStateOf(receiveRequestStore.read())
        internal set

    var googleSignup by mutableStateOf(true)
        private set

    var googleClientId by mutableStateOf("")
        private set

    var isApiConnected by mutableStateOf(false)
        private set
    var isSyncing by mutableStateOf(false)
        private set
    // Syncs may overlap (start-up and sign-in): isSyncing holds until the last one ends.
    private var syncsRunning = 0
    var apiStatusMessage by mutableStateOf("Connecting to server...")
        private set
    /**
     * Starts from the repository's saved login and is kept in step by adminLogin and adminLogout.
     */
    var isAdminLoggedIn by mutableStateOf(repository.isAdminLoggedIn())
        private set
    var adminStats by mutableStateOf<AdminStatsData?>(null)
        private set
    var adminEmail by mutableStateOf(repository.getAdminEmail() ?: "")
        private set
    var registeredUsers by mutableStateOf<List<AppUser>>(emptyList())
        private set

    var pages by mutableStateOf<List<RemotePage>>(emptyList())
        private set
    var activePage by mutableStateOf<RemotePage?>(null)
        private set

    /**
     * After setReaction or a merge, this always equals the key set of postReactions, so a post
     * with any reaction counts as liked.
     */
    var likedPostIds by mutableStateOf<Set<String>>(emptySet())
        private set
    var postReactions by mutableStateOf<Map<String, PostReaction>>(emptyMap())
        private set
    var postComments by mutableStateOf<Map<String, List<PostComment>>>(emptyMap())
        private set
    var commentReplies by mutableStateOf<Map<String, List<PostComment>>>(emptyMap())
        private set
    /**
     * A per-post count of shares made in this session. It is held only in memory and is never
     * pushed or stored.
     */
    var extraShares by mutableStateOf<Map<String, Int>>(emptyMap())
        private set
    /** The post whose comments are open, as a state object that the comment sheet holds. */
    val commentPostIdState = mutableStateOf<String?>(null)
    /**
     * Delegates to commentPostIdState, so the sheet and this view model read and write the same
     * state object; null means the sheet is closed.
     */
    var commentPostId by commentPostIdState
        private set
    var sidebarOpen by mutableStateOf(false)
        private set

    /**
     * Only people in friendPeople are counted; an override for an id outside that list never adds
     * to the total. The count is recomputed on every read.
     */
    val friendCount: Int
        get() = friendPeople.count { friendStatus(it.id) == FriendStatus.FRIENDS }

    /**
     * Resolution order: a saved override that parses as an enum name; then an override that does
     * not parse, which gives NONE rather than the default; then, with no override, the person's
     * defaultStatus; an unknown id gives NONE. For example, override "FRIENDS" gives FRIENDS, and
     * an unparsable override gives NONE even for someone whose default is INCOMING.
     */
    fun friendStatus(id: String): FriendStatus =
        friendOverrides[id]?.let { saved ->
            runCatching { FriendStatus.valueOf(saved) }.getOrDefault(FriendStatus.NONE)
        } ?: friendPeople.find { it.id == id }?.defaultStatus ?: FriendStatus.NONE

    fun addFriend(id: String) = setFriendStatus(id, FriendStatus.REQUESTED)
    /**
     * Cancel, delete and unfriend all write NONE as an explicit override, so the person no longer
     * falls back to a default status of REQUESTED or INCOMING.
     */
    fun cancelFriendRequest(id: String) = setFriendStatus(id, FriendStatus.NONE)
    fun confirmFriend(id: String) = setFriendStatus(id, FriendStatus.FRIENDS)
    fun deleteFriendRequest(id: String) = setFriendStatus(id, FriendStatus.NONE)
    fun unfriend(id: String) = setFriendStatus(id, FriendStatus.NONE)
    fun dismissFriend(id: String) = setFriendStatus(id, FriendStatus.REMOVED)

    /** Advances none → requested, requested → none, incoming → friends. */
    fun onPostFriendClick(id: String) {
        // FRIENDS and REMOVED are left unchanged, so a REMOVED person cannot be re-added from a
        // post.
        when (friendStatus(id)) {
            FriendStatus.NONE -> addFriend(id)
            FriendStatus.REQUESTED -> cancelFriendRequest(id)
            FriendStatus.INCOMING -> confirmFriend(id)
            FriendStatus.FRIENDS, FriendStatus.REMOVED -> Unit
        }
    }

    private fun setFriendStatus(id: String, status: FriendStatus) {
        // Adding the pair replaces any earlier entry for the same id. The store is written before
        // state is assigned, and the whole map is pushed, not just the single change.
        val updated = friendOverrides + (id to status.name)
        friendStore.save(updated)
        friendOverrides = updated
        viewModelScope.launch(Dispatchers.IO) { socialSync.pushFriends(updated) }
    }

    fun updateReceiveNumber(value: String) {
        // Non-digits are dropped first, then the result is cut to 11 characters; for example
        // "12-34 5678 901 23" becomes "12345678901".
        val clean = value.filter(Char::isDigit).take(11)
        receiveNumberStore.save(clean)
        receiveNumber = clean
    }

    /** Saves a Receive top-up request with its payment proof screenshot. */
    fun submitReceiveProof(
        amount: Int,
        method: String,
        trxId: String,
        fromNumber: String,
        screenshot: Uri
    ) {
        // Invalid input returns silently with no error state. fromNumber must be exactly 11
        // characters, the same length updateReceiveNumber allows.
        if (amount <= 0 || trxId.isBlank() || fromNumber.length != 11) return
        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<Application>()
            val dir = File(app.filesDir, "receive-proofs").apply { mkdirs() }
            val dest = File(dir, "proof-${System.currentTimeMillis()}.jpg")
            // ok is false only when the resolver gives no stream. In that case the request is
            // still saved, but with an empty screenshotPath. An exception thrown while copying
            // ends the coroutine, and nothing is saved.
            val ok = app.contentResolver.openInputStream(screenshot)?.use { input ->
                dest.outputStream().use { output -> input.copyTo(output) }
            } != null
            // The id, the file name and createdAt each come from their own currentTimeMillis call,
            // so they can differ by a millisecond.
            val request = ReceiveRequest(
                id = "rx-${System.currentTimeMillis()}",
                amount = amount,
                method = method,
                trxId = trxId.trim(),
                fromNumber = fromNumber,
                screenshotPath = if (ok) dest.absolutePath else "",
                status = ReceiveRequestStore.PENDING,
                createdAt = System.currentTimeMillis()
            )
            // Populated on the main thread so Compose sees the change.
            val updated = listOf(request) + receiveRequestStore.read()
            // The new request goes first, ahead of a fresh read from the store rather than the
            // in-memory list. The store write happens before the state update.
            receiveRequestStore.save(updated)
            withContext(Dispatchers.Main) { receiveRequests = updated }
        }
    }

    fun approveReceiveRequest(id: String) {
        // Only a PENDING request matches. A missing id or an already decided request returns here,
        // so each request credits coins at most once.
        val request = receiveRequests.firstOrNull { it.id == id && it.status == ReceiveRequestStore.PENDING } ?: return
        val updated = receiveRequests.map { if (it.id == id) it.copy(status = ReceiveRequestStore.APPROVED) else it }
        receiveRequestStore.save(updated)
        receiveRequests = updated
        // addCoins credits the amount and starts a wallet sync to the server.
        addCoins(request.amount)
    }

    fun rejectReceiveRequest(id: String) {
        // Requests that are not pending are left as they are. The store is saved and state
        // reassigned even when nothing matched.
        val updated = receiveRequests.map {
            if (it.id == id && it.status == ReceiveRequestStore.PENDING) it.copy(status = ReceiveRequestStore.REJECTED) else it
        }
        receiveRequestStore.save(updated)
        receiveRequests = updated
    }

    init {
        // A sync starts as soon as the view model is created.
        refreshFromServer()
    }

    fun refreshFromServer() {
        viewModelScope.launch {
            // Each sync increments the counter on entry and decrements it on exit, and isSyncing
            // stays true while any sync is running. Example: the init sync makes it 1, a sign-in
            // sync makes it 2, the first one ending leaves 1 (still true), and the second ending
            // gives 0 (false). viewModelScope runs on the main dispatcher, so the counter is not
            // updated from two threads.
            isSyncing = ++syncsRunning > 0
            // The config step always sets isApiConnected, either way, so the flag reflects this
            // run before the social merge checks it.
            repository.fetchAppConfig()
                .onSuccess { config ->
                    buttonsEnabled = config.buttonsEnabled
                    googleSignup = config.googleSignup
                    googleClientId = config.googleClientId.orEmpty()
                    isApiConnected = true
                    apiStatusMessage = "Connected to Pexo API"
                }
                .onFailure {
                    isApiConnected = false
                    apiStatusMessage = it.message ?: "API offline — using local data"
                }

            // On success this marks the API connected even if config failed. On failure, the
            // status message is overwritten only if config also failed, so a "Connected" message
            // stays.
            repository.fetchWallet()
                .onSuccess {
                    pekoCoins = it
                    isApiConnected = true
                }
                .onFailure {
                    if (!isApiConnected) {
                        apiStatusMessage = it.message ?: "API offline — using local data"
                    }
                }

            // loadAdminStats starts its own coroutine, and this sync does not wait for it.
            if (repository.isAdminLoggedIn()) {
                loadAdminStats()
            }

            if (isApiConnected) {
                // Pull the server's social data and merge it into local state.
                val merged = withContext(Dispatchers.IO) { mergeSocialData() }
                applySocialMerge(merged)
            }

            // Both calls launch their own coroutines, so isSyncing can turn false before users and
            // pages arrive.
            loadRegisteredUsers()
            loadPages()

            isSyncing = --syncsRunning > 0
        }
    }

    /** Loads registered accounts from the server and from this device. */
    fun loadRegisteredUsers() {
        viewModelScope.launch {
            // The local load and the remote load run one after the other, not at the same time.
            val local = withContext(Dispatchers.IO) { localUsersLoad() }
            // Merges the server's accounts with this device's.
            val remote = withContext(Dispatchers.IO) { remoteUsersLoad() }
            val body = remote?.body()
            // The server list is used only on an HTTP success with body.ok true. No response, or a
            // failed response, leaves just the local accounts.
            val server = if (remote?.isSuccessful == true && body?.ok == true) {
                body.data.orEmpty()
            } else null
            registeredUsers = if (server != null) {
                // Accounts are de-duplicated by lower-cased email, and the server copy wins. If a
                // server entry and a local entry differ only in letter case, only the server entry
                // is kept, and local accounts with new emails are appended after the server list.
                val seen = server.map { it.email.lowercase() }.toSet()
                server + local.filter { it.email.lowercase() !in seen }
            } else {
                local
            }
        }
    }

    fun saveStarterVideos(urls: List<String>) {
        starterStore.save(urls)
        starterVideos = starterStore.read()
    }

    /** Adds a starter reel; at 5 or more reels the oldest is removed and its local file deleted. */
    fun addStarterVideo(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<Application>()
            val dir = File(app.filesDir, "starter-videos").apply { mkdirs() }
            val dest = File(dir, "reel-${System.currentTimeMillis()}.mp4")
            val ok = app.contentResolver.openInputStream(uri)?.use { input ->
                dest.outputStream().use { output -> input.copyTo(output) }
            } != null
            // When no stream is returned, dest was never opened, and nothing is added.
            if (!ok) return@launch

            val updated = starterVideos.filter { it.isNotBlank() }.toMutableList()
            // Blank slots were dropped first, so they never count toward SLOT_COUNT. Only the
            // entry at index 0 is removed, and its file is deleted only if its path lies in the
            // starter-videos folder; remote URLs just leave the list.
            if (updated.size >= StarterVideoStore.SLOT_COUNT) {
                val oldest = updated.removeAt(0)
                if (oldest.startsWith(dir.absolutePath)) File(oldest).delete()
            }
            updated.add(dest.absolutePath)
            starterStore.save(updated)
            withContext(Dispatchers.Main) {
                // The list is re-read on the main thread so state matches what the store kept.
                starterVideos = starterStore.read()
            }
        }
    }

    fun openStory(id: String) {
        sidebarOpen = false
        openStoryId = id
    }

    fun closeStory() {
        openStoryId = null
    }

    fun openComposer(pickImage: Boolean) {
        composerPickImage = pickImage
        composingPost = true
    }

    fun consumeComposerPick() {
        composerPickImage = false
    }

    fun closeComposer() {
        // Closing is ignored while a publish is running, so the composer stays open until
        // runPublishPost clears the flag.
        if (isPublishingPost) return
        composingPost = false
        composerPickImage = false
    }

    /** Creates a page, then refreshes the page list. */
    fun createPage(name: String, category: String, about: String, onResult: (String?) -> Unit) {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) { createPageCall(name, category, about) }
            // Three outcomes: no response gives "Server did not respond"; a failure gives the
            // server's message or a default; success gives null. onResult runs on the main thread
            // in every case.
            val message = when {
                response == null -> "Server did not respond"
                !response.isSuccessful || response.body()?.ok != true ->
                    response.body()?.message ?: "Could not create the page"
                else -> null
            }
            if (message == null) loadPages()
            onResult(message)
        }
    }

    /** Fetches registered pages from the server. */
    fun loadPages() {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) { loadPagesCall() }
            // On failure the previous page list is kept. A success whose data is null clears the
            // list.
            if (response?.isSuccessful == true && response.body()?.ok == true) {
                pages = response.body()?.data ?: emptyList()
            }
        }
    }

    fun showPage(page: RemotePage) { activePage = page }
    fun clearActivePage() { activePage = null }

    /**
     * Publishes a post: saved on the device and shown at once, then pushed to the server with its
     * image.
     */
    fun publishPost(text: String, imageUri: Uri?) {
        val clean = text.trim()
        // Text alone, an image alone, or both are accepted; blank text with no image returns. The
        // flag is set on the main thread before the launch, so a second tap while publishing is
        // ignored.
        if (clean.isEmpty() && imageUri == null) return
        if (isPublishingPost) return
        isPublishingPost = true
        viewModelScope.launch(Dispatchers.IO) { runPublishPost(imageUri, clean) }
    }

    fun openEditProfile() {
        profileSaveError = ""
        editingProfile = true
    }

    fun closeEditProfile() {
        editingProfile = false
    }

    fun applySignedInAccount(
        name: String,
        email: String,
        handle: String = "",
        bio: String = "",
        location: String = "",
        about: String = "",
        link: String = "",
        fromServer: Boolean = false
    ) {
        // Handle order: the given handle, else the part of the email before "@", else the current
        // handle. For example, a blank handle with email "user1@host" gives "user1". An email with
        // nothing before "@" keeps profile.handle, and an email without "@" is used whole.
        val newHandle = handle.ifBlank { email.substringBefore("@") }
            .ifBlank { profile.handle }
        // A backend profile is taken as is; only a blank name falls back to the
        // local one. Otherwise every blank field keeps its local value.
        val updated = if (fromServer) {
            profile.copy(
                name = name.ifBlank { profile.name },
                handle = newHandle,
                bio = bio,
                about = about,
                location = location,
                link = link
            )
        } else {
            profile.copy(
                name = name.ifBlank { profile.name },
                handle = newHandle,
                bio = bio.ifBlank { profile.bio },
                about = about.ifBlank { profile.about },
                location = location.ifBlank { profile.location },
                link = link.ifBlank { profile.link }
            )
        }
        // The merged profile is saved and shown before any network call, so sign-in shows at once
        // even when offline.
        profileStore.save(updated)
        profile = updated
        // Pulling from the server must not push back to it (would ping-pong).
        viewModelScope.launch(Dispatchers.IO) {
            signedInAccountSync(fromServer, updated)
        }
        // This starts another sync, alongside any that is still running. The syncsRunning counter
        // keeps isSyncing true until both end.
        refreshFromServer()
    }

    /** True when [handle] is unused by anyone other than the current account. */
    suspend fun usernameAvailable(handle: String): Boolean =
        withContext(Dispatchers.IO) { checkUsernameAvailable(handle) }

    fun saveProfile(name: String, bio: String, about: String, location: String, link: String, handle: String) {
        // Characters other than letters, digits and underscore are dropped, the result is cut to
        // 24, and then it must have at least 3 characters. For example, "@sam.k" becomes "samk"
        // and is accepted, while "a-b" becomes "ab" and is rejected. isLetterOrDigit also accepts
        // non-Latin letters.
        val cleanHandle = handle.filter { it.isLetterOrDigit() || it == '_' }.take(24)
        if (cleanHandle.length < 3) {
            profileSaveError = "Username must be 3 to 24 letters, numbers, or underscore"
            return
        }
        val updated = profile.copy(
            name = name,
            handle = cleanHandle,
            bio = bio,
            about = about,
            location = location,
            link = link
        )
        // The check is made against the sanitized handle, so typing only dropped characters does
        // not count as a change.
        val handleChanged = cleanHandle != profile.handle

        viewModelScope.launch {
            profileSaving = true
            profileSaveError = ""

            // Only a username change needs a pre-save availability check.
            if (handleChanged) {
                // The block yields null to go on to the local save, or an error text to stop. A
                // taken handle gives the "already taken" text. Any exception gives null, so the
                // handle is saved locally without being confirmed by the server.
                val claimError = withContext(Dispatchers.IO) {
                    try {
                        if (checkUsernameAvailable(updated.handle)) {
                            // Claim it on the server first, then persist.
                            val response = ApiClient.service.updateProfile(
                                ProfileUpdateRequest(
                                    name = updated.name,
                                    handle = updated.handle,
                                    bio = updated.bio,
                                    about = updated.about,
                                    location = updated.location,
                                    link = updated.link,
                                    following = updated.following,
                                )
                            )
                            val ok = response.isSuccessful && response.body()?.ok == true
                            if (ok) null else (response.body()?.message ?: "Could not save")
                        } else {
                            "That username is already taken — please choose another"
                        }
                    } catch (e: Exception) {
                        // Server didn't respond — don't lock the profile; keep a
                        // local save with the requested handle.
                        null
                    }
                }
                // On error, neither the store nor profile is touched, and the editor stays open to
                // show the message.
                if (claimError != null) {
                    profileSaveError = claimError
                    profileSaving = false
                    return@launch
                }
            }

            profileStore.save(updated)
            profile = updated
            editingProfile = false
            profileSaving = false

            // When the handle changed, the full profile was already sent in the claim step, so no
            // second push is made. This also means nothing is pushed after a claim that fell back
            // on an exception. Unchanged-handle edits are pushed in a child coroutine.
            if (!handleChanged) {
                // Display-name/bio edit: sync in the background.
                launch(Dispatchers.IO) { pushProfileToServer(updated) }
            }
        }
    }

    fun toggleFollow() {
        // The flag flips locally first, and the whole profile is then pushed.
        val updated = profile.copy(following = !profile.following)
        profileStore.save(updated)
        profile = updated
        viewModelScope.launch(Dispatchers.IO) { socialSync.pushProfile(updated) }
    }

    /** Persists a chosen photo to app storage and uses it as the avatar. */
    fun setProfilePhoto(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<Application>()
            val dir = File(app.filesDir, "profile").apply { mkdirs() }
            val dest = File(dir, "avatar-${System.currentTimeMillis()}.jpg")
            // The copy counts only when a stream opened and the file is non-empty. Otherwise the
            // empty or partial file is deleted and the current avatar is kept.
            val copied = app.contentResolver.openInputStream(uri)?.use { input ->
                dest.outputStream().use { output -> input.copyTo(output) }
            } != null && dest.length() > 0

            if (!copied) {
                dest.delete()
                return@launch
            }

            // Delete the previous local avatar file (only ones we own).
            profile.photoPath?.let { old ->
                val oldFile = File(old)
                // The old avatar file is deleted only when its path lies under filesDir, so a path
                // outside the app's storage is never deleted here.
                if (oldFile.absolutePath.startsWith(app.filesDir.absolutePath)) {
                    oldFile.delete()
                }
            }

            // The store is saved on IO before switching to the main thread to update state. The
            // push then runs back on IO.
            val updated = profile.copy(photoPath = dest.absolutePath)
            profileStore.save(updated)
            withContext(Dispatchers.Main) { profile = updated }
            socialSync.pushProfile(updated)
        }
    }

    /** Adds a story photo, persisting it to the app's private files directory. */
    fun addStoryPhoto(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<Application>()
            val dir = File(app.filesDir, "stories").apply { mkdirs() }
            val dest = File(dir, "story-${System.currentTimeMillis()}.jpg")
            val copied = app.contentResolver.openInputStream(uri)?.use { input ->
                dest.outputStream().use { output -> input.copyTo(output) }
            } != null && dest.length() > 0

            if (!copied) {
                dest.delete()
                return@launch
            }

            // Paths whose files no longer exist are dropped first. Then the oldest entries are
            // removed, and their files deleted, until there is room, so the list never goes over
            // StoryStore.MAX after the add.
            val updated = myStoryPhotos.filter { path ->
                File(path).exists()
            }.toMutableList()
            while (updated.size >= StoryStore.MAX) {
                File(updated.removeAt(0)).delete()
            }
            updated.add(dest.absolutePath)
            storyStore.save(updated)
            withContext(Dispatchers.Main) { myStoryPhotos = updated }
            // Only the new photo's path is pushed, not the whole list.
            socialSync.pushStory(dest.absolutePath)
        }
    }

    fun removeStarterVideo(path: String) {
        val file = File(path)
        // The file is deleted only if it lies under filesDir; a remote URL is only taken off the
        // list. saveStarterVideos then re-reads the store into state.
        if (file.absolutePath.startsWith(getApplication<Application>().filesDir.absolutePath)) {
            file.delete()
        }
        saveStarterVideos(starterVideos.filter { it != path })
    }

    /** Deletes a user post locally and from the server. */
    fun deleteUserPost(id: String) {
        val app = getApplication<Application>()
        // A post that is missing, or has no imagePath, skips the file step. The post is still
        // filtered out and the delete is still sent to the server.
        userPosts.firstOrNull { it.id == id }?.imagePath?.let { path ->
            val file = File(path)
            if (file.absolutePath.startsWith(app.filesDir.absolutePath)) file.delete()
        }
        val remaining = userPosts.filter { it.id != id }
        userPostStore.save(remaining)
        userPosts = remaining
        viewModelScope.launch(Dispatchers.IO) { socialSync.deletePost(id) }
    }

    /** Removes a single story photo locally and from the server. */
    fun deleteStoryPhoto(path: String) {
        val file = File(path)
        if (file.absolutePath.startsWith(getApplication<Application>().filesDir.absolutePath)) {
            file.delete()
        }
        val remaining = myStoryPhotos.filter { it != path }
        storyStore.save(remaining)
        myStoryPhotos = remaining
        viewModelScope.launch(Dispatchers.IO) { socialSync.deleteStory(path) }
    }

    fun updatePekoCoins(value: Int, syncRemote: Boolean = true) {
        // Negative values are clamped to 0. syncRemote false keeps the change local, and it can
        // then be overwritten by the next server wallet value.
        pekoCoins = value.coerceAtLeast(0)
        if (syncRemote) syncWalletToServer()
    }

    fun addCoins(amount: Int) {
        // Zero or negative amounts are ignored; to lower the balance, use deductCoins or
        // updatePekoCoins.
        if (amount <= 0) return
        pekoCoins += amount
        syncWalletToServer()
    }

    /** Deducts coins; returns false if the wallet is too low. */
    fun deductCoins(amount: Int): Boolean {
        // A zero or negative amount counts as success with no change. For example, with pekoCoins
        // 100, deducting 150 returns false and leaves 100.
        if (amount <= 0) return true
        if (pekoCoins < amount) return false
        pekoCoins -= amount
        syncWalletToServer()
        return true
    }

    fun updateButtonsEnabled(enabled: Boolean, syncRemote: Boolean = true) {
        buttonsEnabled = enabled
        // The local flag always changes. The server is updated only for a logged-in admin, and its
        // reply replaces adminStats.
        if (syncRemote && repository.isAdminLoggedIn()) {
            viewModelScope.launch {
                repository.updateRemoteConfig(enabled)
                    .onSuccess { adminStats = it }
            }
        }
    }

    fun resetDemo() {
        pekoCoins = DEFAULT_COINS
        buttonsEnabled = true
        // The local reset is synced first. For an admin, config and then wallet are written in
        // order in one coroutine, and stats are reloaded after both.
        syncWalletToServer()
        if (repository.isAdminLoggedIn()) {
            viewModelScope.launch {
                repository.updateRemoteConfig(true, DEFAULT_COINS)
                repository.setRemoteWallet(DEFAULT_COINS).onSuccess { pekoCoins = it }
                loadAdminStats()
            }
        }
    }

    fun syncWalletToServer() {
        viewModelScope.launch {
            // On success the server's returned balance replaces the local one. A failure is
            // ignored, and the local value stays.
            repository.syncWallet(pekoCoins).onSuccess {
                pekoCoins = it
                isApiConnected = true
            }
        }
    }

    fun adminLogin(email: String, password: String, onResult: (error: String?) -> Unit) {
        viewModelScope.launch {
            isSyncing = ++syncsRunning > 0
            // onResult runs on the main thread in both cases. On success, stats load in a separate
            // coroutine after onResult is called.
            repository.adminLogin(email, password)
                .onSuccess {
                    isAdminLoggedIn = true
                    adminEmail = repository.getAdminEmail() ?: ""
                    apiStatusMessage = "Admin logged in"
                    loadAdminStats()
                    onResult(null)
                }
                .onFailure { onResult(it.message ?: "Login failed") }
            isSyncing = --syncsRunning > 0
        }
    }

    fun adminLogout() {
        // Logout is local: the repository clears its session, and the admin fields here are reset
        // with no server call.
        repository.adminLogout()
        isAdminLoggedIn = false
        adminEmail = ""
        adminStats = null
        apiStatusMessage = "Admin logged out"
    }

    fun adjustCoinsRemote(delta: Int) {
        viewModelScope.launch {
            isSyncing = ++syncsRunning > 0
            // An admin adjusts the wallet on the server; if that fails, the delta is applied
            // locally and a sync is tried. A non-admin changes only the local value. Either path
            // clamps at 0, so 30 with delta -50 gives 0.
            if (repository.isAdminLoggedIn()) {
                repository.adjustRemoteWallet(delta)
                    .onSuccess { pekoCoins = it }
                    .onFailure {
                        // Fall back to local ledger if API unavailable
                        updatePekoCoins((pekoCoins + delta).coerceAtLeast(0), syncRemote = true)
                    }
            } else {
                updatePekoCoins((pekoCoins + delta).coerceAtLeast(0), syncRemote = false)
            }
            // Stats are reloaded whether or not an admin is logged in; the result is applied only
            // on success.
            loadAdminStats()
            isSyncing = --syncsRunning > 0
        }
    }

    fun openSidebar() {
        sidebarOpen = true
        // The page list is refetched every time the sidebar opens.
        loadPages()
    }
    fun closeSidebar() { sidebarOpen = false }

    /** Toggles the default Like reaction. */
    fun toggleLike(postId: String) = setReaction(postId, PostReaction.LIKE)

    /** Chooses an emoji reaction; tapping the active one again undoes it. */
    fun setReaction(postId: String, reaction: PostReaction) {
        // Tapping the reaction a post already has removes it; tapping a different one replaces it.
        // For example, LIKE tapped twice leaves no reaction, and LIKE followed by another value
        // keeps only the new value.
        postReactions = if (postReactions[postId] == reaction) {
            postReactions - postId
        } else {
            postReactions + (postId to reaction)
        }
        // The liked set follows the reaction map, so any reaction counts as a like.
        likedPostIds = if (postReactions[postId] == null) likedPostIds - postId else likedPostIds + postId
        viewModelScope.launch(Dispatchers.IO) {
            // An empty name is sent when the reaction was removed.
            socialSync.pushReaction(postId, postReactions[postId]?.name.orEmpty())
        }
    }

    fun openComments(postId: String) { commentPostId = postId }
    fun closeComments() { commentPostId = null }

    fun addComment(postId: String, text: String) {
        val clean = text.trim()
        if (clean.isEmpty()) return
        // Comments are appended in order. The id "c-" plus millis is reused as the server id for
        // the push.
        val updated = (postComments[postId].orEmpty()) +
            PostComment(author = "You", text = clean, id = "c-${System.currentTimeMillis()}")
        postComments = postComments + (postId to updated)
        val added = updated.last()
        viewModelScope.launch(Dispatchers.IO) {
            socialSync.pushComment(
                RemoteComment(
                    id = added.id, postId = postId,
                    author = added.author, text = added.text,
                    createdAt = System.currentTimeMillis()
                )
            )
        }
    }

    fun addReply(commentId: String, text: String) {
        val clean = text.trim()
        if (clean.isEmpty() || commentId.isBlank()) return
        // Reply ids use "r-" plus millis, so they do not share the "c-" prefix of top-level
        // comment ids.
        val reply = PostComment(author = "You", text = clean, id = "r-${System.currentTimeMillis()}")
        val updated = commentReplies[commentId].orEmpty() + reply
        commentReplies = commentReplies + (commentId to updated)
        // Finds the post that owns the parent comment.
        val parentPostId = postComments.entries
            .firstOrNull { (_, list) -> list.any { it.id == commentId } }
            ?.key ?: commentId
        // When no top-level comment has that id, for example when replying to a reply, the
        // commentId itself is sent as postId.
        viewModelScope.launch(Dispatchers.IO) {
            socialSync.pushComment(
                RemoteComment(
                    id = reply.id, postId = parentPostId, parentId = commentId,
                    author = reply.author, text = reply.text,
                    createdAt = System.currentTimeMillis()
                )
            )
        }
    }

    /** Deletes the app's cached files. */
    fun clearCache() {
        // Only entries in cacheDir are removed; copies under filesDir are left in place. A null
        // listing deletes nothing.
        getApplication<Application>().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    fun sharePost(postId: String) {
        // A missing key counts as 0, so the first share gives 1.
        extraShares = extraShares + (postId to ((extraShares[postId] ?: 0) + 1))
    }

    fun pushConfigToServer() {
        viewModelScope.launch {
            // The check comes before the counter changes, so a non-admin call never touches
            // isSyncing.
            if (!repository.isAdminLoggedIn()) return@launch
            isSyncing = ++syncsRunning > 0
            repository.updateRemoteConfig(buttonsEnabled, pekoCoins).onSuccess { adminStats = it }
            // The server's echoed wallet value replaces the local balance.
            repository.setRemoteWallet(pekoCoins).onSuccess { pekoCoins = it }
            isSyncing = --syncsRunning > 0
        }
    }

    private fun loadAdminStats() {
        viewModelScope.launch {
            // On success, the server's buttonsEnabled also overwrites the local flag.
            repository.fetchAdminStats().onSuccess {
                adminStats = it
                buttonsEnabled = it.buttonsEnabled
            }
        }
    }

    companion object {
        const val DEFAULT_COINS = 1250
    }

    /** Flattens the comment maps into the server sync payload shape. */
    internal fun commentSnapshot(): List<RemoteComment> {
        // Every entry gets the same snapshot time, not the time its comment was written.
        val now = System.currentTimeMillis()
        val top = postComments.flatMap { (postId, list) ->
            list.map { RemoteComment(id = it.id, postId = postId, author = it.author, text = it.text, createdAt = now) }
        }
        val replies = commentReplies.flatMap { (parentId, list) ->
            // Resolve the owning post from the parent comment, falling back to
            // the parent id.
            val postId = postComments.entries
                .firstOrNull { (_, l) -> l.any { it.id == parentId } }?.key
                ?: parentId
            // Positional order: id, postId, parentId, author, text, createdAt.
            list.map { RemoteComment(it.id, postId, parentId, it.author, it.text, now) }
        }
        return top + replies
    }

    /** Writes server-merged social data into local state + local stores. */
    private fun applySocialMerge(merged: AppSocialSync.Merge) {
        // A null part of the merge leaves that field and its store untouched. A non-null part
        // replaces it entirely. The profile is skipped while the editor is open.
        merged.profile?.let {
            // Don't clobber an edit the user is making right now.
            if (!editingProfile) {
                profileStore.save(it)
                profile = it
            }
        }
        merged.posts?.let {
            userPostStore.save(it); userPosts = it
        }
        merged.stories?.let {
            storyStore.save(it); myStoryPhotos = it
        }
        merged.friends?.let {
            friendStore.save(it); friendOverrides = it
        }
        merged.comments?.let { comments ->
            val top = mutableMapOf<String, MutableList<PostComment>>()
            val replies = mutableMapOf<String, MutableList<PostComment>>()
            comments.forEach { c ->
                val node = PostComment(id = c.id, author = c.author, text = c.text)
                if (c.parentId.isNullOrBlank()) {
                    top.getOrPut(c.postId) { mutableListOf() }.add(node)
                } else {
                    replies.getOrPut(c.parentId) { mutableListOf() }.add(node)
                }
            }
            postComments = top
            commentReplies = replies
        }
        merged.reactions?.let { reactions ->
            postReactions = reactions
                .mapNotNull { (postId, name) ->
                    runCatching { PostReaction.valueOf(name) }.getOrNull()?.let { postId to it }
                }.toMap()
            likedPostIds = postReactions.keys
        }
    }
}
