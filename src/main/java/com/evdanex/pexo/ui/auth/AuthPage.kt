/*
 * Defines nine fixed page constants; their declaration order sets each constant's ordinal.
 */
package com.evdanex.pexo.ui.auth

enum class AuthPage { Google, Phone, Login, Signup, Profile, Otp, Verified, Terms, Privacy }
