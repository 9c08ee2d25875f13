/*
 * Page-creation body with three required string fields and no defaults.
 */
package com.evdanex.pexo.data.model

data class PageCreateRequest(val name: String, val category: String, val about: String)
