/*
 * Wraps one map from string keys to status strings.
 */
package com.evdanex.pexo.data.model

data class FriendsUpdateRequest(val statuses: Map<String, String>)
