/*
 * Lists the supported ad providers, each with a lowercase string code.
 */
package com.kk.movie.base

enum class AdProviderType(val type: String) {
    GDT("gdt"),
    CSJ("csj"),
    BAIDU("baidu")
}
