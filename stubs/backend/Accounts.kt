// Stand-in for Pexo's backend (stubs/): an in-memory server doing the work of every endpoint the app
// calls, for tests and the start command. This file: the accounts and the app/auth/* endpoints.
package com.evdanex.pexo.stubs.backend

import com.evdanex.pexo.data.model.ApiResponse
import com.evdanex.pexo.data.model.AppUser
import com.evdanex.pexo.data.model.AuthPayload
import com.evdanex.pexo.data.model.AuthRequest
import com.evdanex.pexo.data.model.RemoteProfile
import com.evdanex.pexo.data.model.UsernameCheck
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/** An account: registered with a password, or started by Google sign-in or a phone code (no password). */
internal class Account(
    val email: String,
    var profile: RemoteProfile,
    var phone: String = "",
    val salt: String = "",
    val passwordHash: String = "",
    var verified: Boolean = false,
    var otp: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
)

/** The accounts by email. Not thread-safe: PexoBackend calls it under its lock. */
internal class Accounts {
    private val byEmail = LinkedHashMap<String, Account>()
    private val random = SecureRandom()

    /** The account each device last verified or signed in to, by device id. */
    private val byDevice = HashMap<String, Account>()

    val size: Int get() = byEmail.size

    fun users(): List<AppUser> = byEmail.values.map {
        AppUser(it.profile.name, it.profile.handle, it.email, it.phone,
            if (it.verified) "Verified" else "Pending", it.createdAt)
    }

    /** The account [device] has signed in to, if any. */
    fun of(device: String): Account? = byDevice[device]

    /** The account holding [handle] (case-insensitive, a leading @ ignored), if any. */
    fun owner(handle: String): Account? = cleanHandle(handle).takeIf { it.isNotEmpty() }
        ?.let { h -> byEmail.values.firstOrNull { it.profile.handle.equals(h, ignoreCase = true) } }

    fun register(req: AuthRequest): ApiResponse<AuthPayload> {
        val email = cleanEmail(req.email)
        val password = req.password.orEmpty()
        if ('@' !in email) return fail("Enter a valid email")
        if (password.isEmpty()) return fail("Enter a password")
        if (email in byEmail) return fail("This email is already registered")
        val name = req.name.orEmpty().trim()
        val asked = cleanHandle(req.handle.orEmpty())
        if (asked.isNotEmpty() && owner(asked) != null) return fail("This username is taken")
        val handle = asked.ifEmpty { freeHandle(name.ifBlank { email.substringBefore('@') }) }
        val salt = hex(8)
        val profile = RemoteProfile(name, handle, req.bio.orEmpty().trim(), req.about.orEmpty().trim(),
            req.location.orEmpty().trim())
        val account = Account(email, profile, req.phone.orEmpty().trim(), salt, hash(password, salt), otp = newOtp())
        byEmail[email] = account
        return ok(AuthPayload(email = email, name = name, handle = handle, otp = account.otp, needsOtp = true))
    }

    fun resend(req: AuthRequest): ApiResponse<AuthPayload> {
        val account = byEmail[cleanEmail(req.email)] ?: return fail("Account was not found")
        account.otp = newOtp()
        return ok(AuthPayload(email = account.email, otp = account.otp, needsOtp = true))
    }

    fun phone(req: AuthRequest): ApiResponse<AuthPayload> {
        val email = cleanEmail(req.email)
        val phone = req.phone.orEmpty().trim()
        if ('@' !in email) return fail("Enter a valid email")
        if (phone.isEmpty()) return fail("Enter a phone number")
        val account = byEmail.getOrPut(email) { newAccount(email, "") }
        account.phone = phone
        account.otp = newOtp()
        return ok(AuthPayload(email = email, phone = phone, otp = account.otp, needsOtp = true))
    }

    fun verify(req: AuthRequest, device: String): ApiResponse<AuthPayload> {
        val account = byEmail[cleanEmail(req.email)] ?: return fail("Account was not found")
        val code = req.code.orEmpty().trim()
        if (account.otp == null || code != account.otp) return fail("The code is wrong")
        account.verified = true
        account.otp = null
        return signedIn(account, device)
    }

    /** [AuthRequest.email] holds an email or a handle. */
    fun login(req: AuthRequest, device: String): ApiResponse<AuthPayload> {
        val key = cleanEmail(req.email)
        val account = byEmail[key] ?: owner(key)
        if (account == null || account.passwordHash.isEmpty() ||
            hash(req.password.orEmpty(), account.salt) != account.passwordHash
        ) return fail("Email or password is wrong")
        if (!account.verified) {
            account.otp = newOtp()
            return ok(AuthPayload(email = account.email, otp = account.otp, needsOtp = true))
        }
        return signedIn(account, device)
    }

    /** Reads email and name from the payload of a JWT-shaped id token; the signature is not checked. */
    fun google(req: AuthRequest, device: String): ApiResponse<AuthPayload> {
        val claims = runCatching {
            val parts = req.idToken.orEmpty().trim().split('.')
            require(parts.size == 3)
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]), Charsets.UTF_8)).asJsonObject
        }.getOrNull()
        fun claim(key: String) = claims?.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()
        val email = cleanEmail(claim("email"))
        if ('@' !in email) return fail("The Google sign-in token is not valid")
        val name = claim("name").ifBlank { email.substringBefore('@') }
        val account = byEmail.getOrPut(email) { newAccount(email, name) }
        if (account.profile.name.isBlank()) account.profile = account.profile.copy(name = name)
        account.verified = true
        if (account.phone.isNotBlank()) return signedIn(account, device)
        return ok(AuthPayload(email = email, name = account.profile.name, needsPhone = true))
    }

    fun check(handle: String): ApiResponse<UsernameCheck> =
        ok(UsernameCheck(handle, cleanHandle(handle).isNotEmpty() && owner(handle) == null))

    fun suggest(base: String): ApiResponse<UsernameCheck> = ok(UsernameCheck(freeHandle(base), true))

    fun cleanHandle(handle: String) = handle.trim().removePrefix("@")

    /** Lowercase letters, digits and underscores from [base], numbered when taken. */
    private fun freeHandle(base: String): String {
        val stem = base.trim().lowercase().replace(Regex("[\\s.\\-]+"), "_")
            .replace(Regex("[^a-z0-9_]"), "").trim('_').take(20).ifEmpty { "user" }
        if (owner(stem) == null) return stem
        return generateSequence(1) { it + 1 }.map { "$stem$it" }.first { owner(it) == null }
    }

    private fun signedIn(account: Account, device: String): ApiResponse<AuthPayload> {
        byDevice[device] = account
        return ok(AuthPayload(email = account.email, name = account.profile.name,
            handle = account.profile.handle, phone = account.phone.ifEmpty { null }, profile = account.profile))
    }

    private fun newAccount(email: String, name: String) =
        Account(email, RemoteProfile(name, freeHandle(name.ifBlank { email.substringBefore('@') })))

    private fun cleanEmail(email: String) = email.trim().lowercase()

    private fun newOtp() = (100000 + random.nextInt(900000)).toString()

    private fun hex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun hash(password: String, salt: String) = MessageDigest.getInstance("SHA-256")
        .digest("$salt:$password".toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}

internal fun <T> ok(data: T?) = ApiResponse(ok = true, data = data)

internal fun <T> fail(message: String) = ApiResponse<T>(ok = false, message = message)
