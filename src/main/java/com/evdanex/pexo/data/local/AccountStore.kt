/*
 * Keeps a device-side list of accounts and the signed-in session in private SharedPreferences, and
 * runs sign-up, code checks, Google and phone sign-in and password login against the remote
 * service. Each auth method calls ApiClient.service first and turns a thrown error into a null
 * response, so most flows can continue offline. errorMessage then decides whether the server's
 * reply ends the flow with an Error. Every account change goes through accounts() and save(),
 * which read and rewrite the whole list as one JSON string. Session state is three keys written by
 * openSession and cleared by logout.
 */
package com.evdanex.pexo.data.local

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evdanex.pexo.data.model.ApiResponse
import com.evdanex.pexo.data.model.AppUser
import com.evdanex.pexo.data.model.AuthPayload
import com.evdanex.pexo.data.model.AuthRequest
import com.evdanex.pexo.data.remote.ApiClient
import retrofit2.Response
import java.lang.reflect.Type
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Every method reads preferences afresh, and the file comes from the application context, so
 * instances built from any Context see the same stored data.
 */
class AccountStore(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val gson: Gson = Gson()
    /**
     * Gson needs the full generic type to rebuild LocalAccount objects instead of plain maps, and
     * this token carries that element type.
     */
    private val listType: Type = object : TypeToken<List<LocalAccount>>() {}.type

    /**
     * A session opened with remember = false still saves the email, but this then returns false.
     */
    fun isLoggedIn(): Boolean =
        prefs.getBoolean(KEY_REMEMBER, false) && !prefs.getString(KEY_EMAIL, null).isNullOrBlank()

    fun loggedInName(): String = prefs.getString(KEY_NAME, "") ?: ""

    fun loggedInEmail(): String = prefs.getString(KEY_EMAIL, "") ?: ""

    /**
     * An unverified account shows its pending code, so one holding code 482913 reads "OTP 482913".
     */
    fun directory(): List<AppUser> =
        accounts().map { AppUser(name = it.name, email = it.email, phone = it.phone,
            status = if (it.verified) "Verified" else "OTP ${it.otp}") }

    /** Free handle suggested by the server, or an empty string. */
    suspend fun suggestUsername(base: String): String = try {
        val response = ApiClient.service.suggestUsername(base)
        // A non-ok body, missing data and a network failure all collapse to an empty string, so
        // callers can't tell no suggestion from no server.
        if (response.body()?.ok == true) response.body()?.data?.handle.orEmpty() else ""
    } catch (e: Throwable) {
        ""
    }

    /** True when the handle is still free. Null when the server gives no answer. */
    suspend fun usernameAvailable(handle: String): Boolean? = try {
        val response = ApiClient.service.checkUsername(handle)
        val body = response.body()
        // A missing data object also yields null, so it reads the same as no answer.
        if (body != null && body.ok) body.data?.available else null
    } catch (e: Throwable) {
        null
    }

    suspend fun register(
        name: String,
        email: String,
        phone: String,
        password: String,
        handle: String = "",
        birthDate: String = "",
        bio: String = "",
        about: String = "",
        location: String = ""
    ): AuthOutcome {
        val cleanEmail = email.trim().lowercase()
        if (accounts().any { it.email == cleanEmail }) {
            return AuthOutcome.Error("This email is already registered")
        }
        val salt = randomSalt()
        // This is a var because a six-character code from the server replaces it.
        var otp = randomOtp()

        // The account is kept locally even when the server can't be reached.
        val response = try {
            ApiClient.service.registerAccount(
                AuthRequest(
                    name = name.trim(),
                    email = cleanEmail,
                    phone = phone.trim(),
                    password = password,
                    handle = handle.trim().ifBlank { null },
                    bio = bio.trim(),
                    about = about.trim(),
                    location = location.trim(),
                    birthDate = birthDate.trim()
                )
            )
        } catch (e: Throwable) {
            // A thrown error yields null, and errorMessage(null) is null, so the account is still
            // stored with the locally made code.
            null
        }
        // A not-ok body or a failed HTTP status stops registration before anything is stored.
        errorMessage(response)?.let { return AuthOutcome.Error(it) }
        val serverCode = response?.body()?.data?.otp
        // Only a code of exactly six characters replaces the local one.
        if (serverCode != null && serverCode.length == 6) otp = serverCode
        // Prefer the handle the server assigned.
        val finalHandle = response?.body()?.data?.handle?.ifBlank { null } ?: handle.trim()

        val account = LocalAccount(
            name = name.trim(),
            email = cleanEmail,
            phone = phone.trim(),
            salt = salt,
            passwordHash = hash(password, salt),
            verified = false,
            otp = otp
        )
        // filterNot drops any earlier record with the same email before appending, so this email
        // ends up with one record.
        save(accounts().filterNot { it.email == cleanEmail } + account)
        return AuthOutcome.NeedOtp(cleanEmail, otp, finalHandle)
    }

    suspend fun resend(email: String): AuthOutcome {
        val cleanEmail = email.trim().lowercase()
        var otp = randomOtp()
        val response = try {
            ApiClient.service.resendAccountCode(AuthRequest(email = cleanEmail))
        } catch (e: Throwable) {
            null
        }
        val serverCode = response?.body()?.data?.otp
        // A server code also serves an account that this device has no record of.
        if (serverCode != null && serverCode.length == 6) otp = serverCode
        else if (accounts().none { it.email == cleanEmail }) return AuthOutcome.Error("Account was not found")

        // When the email has no local record, map changes nothing, so a server code is returned
        // but not stored.
        save(accounts().map { if (it.email == cleanEmail) it.copy(otp = otp) else it })
        return AuthOutcome.NeedOtp(cleanEmail, otp)
    }

    suspend fun verify(email: String, code: String): AuthOutcome {
        val cleanEmail = email.trim().lowercase()
        val account = accounts().firstOrNull { it.email == cleanEmail }

        val response = try {
            ApiClient.service.verifyAccount(AuthRequest(email = cleanEmail, code = code))
        } catch (e: Throwable) {
            null
        }
        // Server success needs a response, a successful HTTP status and an ok body.
        val serverOk = response != null && response.isSuccessful && response.body()?.ok == true
        // This device's copy of the code counts only when the server can't be reached.
        val localOk = response == null && account != null && code == account.otp
        // The server's message wins. Otherwise the error is chosen locally: for example, offline
        // with stored code 123456 and entered 123465, localOk is false, errorMessage(null) is
        // null, and the result is "The code is wrong".
        if (!serverOk && !localOk) {
            return AuthOutcome.Error(errorMessage(response) ?: if (account == null) "Account was not found" else "The code is wrong")
        }
        // This marks the account verified and clears its code. With no local record the list is
        // unchanged, yet Verified is still returned when the server confirmed.
        save(accounts().map {
            if (it.email == cleanEmail) it.copy(verified = true, otp = "") else it
        })
        return AuthOutcome.Verified(
            name = response?.body()?.data?.name?.ifBlank { null } ?: account?.name.orEmpty(),
            email = cleanEmail,
            profile = response?.body()?.data?.profile
        )
    }

    suspend fun signInWithGoogle(idToken: String): AuthOutcome {
        val response = try {
            ApiClient.service.googleAccount(AuthRequest(idToken = idToken))
        } catch (e: Throwable) {
            // Unlike the other flows, an unreachable server ends Google sign-in with an error.
            return AuthOutcome.Error(e.message ?: "Could not reach the server")
        }
        val body = response.body()
        val data = body?.data
        if (body?.ok == true && data != null && data.needsPhone) {
            val accountName = data.name.orEmpty()
            val accountEmail = data.email.orEmpty()
            if (accountEmail.isNotBlank()) {
                // The placeholder has an empty phone and password hash and is unverified, so
                // sendPhoneCode later finds and updates it.
                save(accounts().filterNot { it.email == accountEmail } +
                    LocalAccount(accountName, accountEmail, "", randomSalt(), "", false))
            }
            return AuthOutcome.NeedPhone(accountName, accountEmail)
        }
        val email = data?.email
        if (body?.ok == true && data != null && email != null) {
            val accountName = data.profile?.name?.ifBlank { null } ?: data.name.orEmpty()
            // Google sign-in always remembers the session.
            openSession(accountName, email, true)
            return AuthOutcome.LoggedIn(accountName, email, data.profile)
        }
        return AuthOutcome.Error(errorMessage(response) ?: "Google sign-in failed")
    }

    suspend fun sendPhoneCode(email: String, phone: String): AuthOutcome {
        val cleanEmail = email.trim().lowercase()
        val cleanPhone = phone.trim()
        val response = try {
            ApiClient.service.phoneAccount(AuthRequest(email = cleanEmail, phone = cleanPhone))
        } catch (e: Throwable) {
            null
        }
        errorMessage(response)?.let { return AuthOutcome.Error(it) }
        var otp = response?.body()?.data?.otp
        // A missing or wrong-length server code is replaced by a local one, so the phone step
        // continues offline.
        if (otp == null || otp.length != 6) otp = randomOtp()

        val existing = accounts().firstOrNull { it.email == cleanEmail }
            ?: LocalAccount("", cleanEmail, cleanPhone, randomSalt(), "", false)
        val updated = existing.copy(phone = cleanPhone, verified = false, otp = otp)
        save(accounts().filterNot { it.email == cleanEmail } + updated)
        return AuthOutcome.NeedOtp(cleanEmail, otp)
    }

    suspend fun login(identity: String, password: String, remember: Boolean): AuthOutcome {
        // The same normalized key serves as the email sent to the server and as the email or name
        // in the local lookup.
        val key = identity.trim().lowercase()
        // Ask the server first.
        val response = try {
            ApiClient.service.loginAccount(AuthRequest(email = key, password = password))
        } catch (e: Throwable) {
            null
        }
        val body = response?.body()
        val data = body?.data
        // needsOtp is checked before ok, so the server can demand a code even with ok false. The
        // returned code may be empty.
        if (body != null && data != null && data.needsOtp) {
            return AuthOutcome.NeedOtp(data.email ?: key, data.otp ?: "")
        }
        if (body?.ok == true && data?.email != null) {
            val accountName = data.profile?.name?.ifBlank { null } ?: data.name.orEmpty()
            openSession(accountName, data.email.orEmpty(), remember)
            return AuthOutcome.LoggedIn(accountName, data.email.orEmpty(), data.profile)
        }

        // Local fallback, so the app still works without a server.
        val account = accounts().firstOrNull { it.email == key || it.name.lowercase() == key }
        // Records made by the Google or phone flows store an empty hash, which a 64-character hex
        // digest never equals, so they can't log in here.
        if (account != null && account.passwordHash == hash(password, account.salt)) {
            // Correct credentials on an unverified account send the user to the code step with the
            // stored code.
            if (!account.verified) return AuthOutcome.NeedOtp(account.email, account.otp)
            openSession(account.name, account.email, remember)
            return AuthOutcome.LoggedIn(account.name, account.email)
        }
        return AuthOutcome.Error(errorMessage(response) ?: "Email or password is wrong")
    }

    fun openSession(name: String, email: String, remember: Boolean) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new values.
        prefs.edit()
            .putString(KEY_NAME, name)
            .putString(KEY_EMAIL, email)
            .putBoolean(KEY_REMEMBER, remember)
            .apply()
    }

    fun logout() {
        // Only the session keys change, and the stored account list stays.
        prefs.edit()
            .remove(KEY_NAME)
            .remove(KEY_EMAIL)
            .putBoolean(KEY_REMEMBER, false)
            .apply()
    }

    private fun accounts(): List<LocalAccount> {
        // A missing key and unparseable JSON both give an empty list, and the next save then
        // overwrites the stored text.
        val raw = prefs.getString(KEY_ACCOUNTS, null) ?: return emptyList()
        return try {
            gson.fromJson<List<LocalAccount>>(raw, listType) ?: emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }

    private fun save(list: List<LocalAccount>) {
        prefs.edit().putString(KEY_ACCOUNTS, gson.toJson(list)).apply()
    }

    /**
     * nextInt(900000) gives 0 to 899999, so the code runs from 100000 to 999999 and always has six
     * digits.
     */
    private fun randomOtp(): String = (100000 + SecureRandom().nextInt(900000)).toString()

    private fun randomSalt(): String {
        val bytes = ByteArray(8)
        SecureRandom().nextBytes(bytes)
        // Eight bytes become sixteen hex characters, and a negative byte such as -1 formats as
        // "ff".
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun hash(password: String, salt: String): String {
        // The digest covers the salt, a colon, then the password, and its 32 bytes become 64 hex
        // characters.
        val bytes = MessageDigest.getInstance("SHA-256")
            .digest("$salt:$password".toByteArray(Charsets.UTF_8))
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Null means nothing to report: no response, a successful ok reply, or a needsOtp reply.
     * Otherwise the server message is used. Without a message, a successful status with ok false
     * gives null, while HTTP 500 with no body gives "Could not reach the server".
     */
    private fun errorMessage(response: Response<ApiResponse<AuthPayload>>?): String? {
        if (response == null) return null
        val body = response.body()
        if (response.isSuccessful && body?.ok == true) return null
        if (body?.data?.needsOtp == true) return null
        return body?.message ?: if (response.isSuccessful) null else "Could not reach the server"
    }

    companion object {
        /**
         * Changing any of these strings loses access to data already stored under the old names.
         */
        private const val PREFS = "pexo_accounts"
        private const val KEY_ACCOUNTS = "accounts"
        private const val KEY_NAME = "name"
        private const val KEY_EMAIL = "email"
        private const val KEY_REMEMBER = "remember"
    }
}
