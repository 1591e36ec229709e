package judi.com.kottlinbase.model

data class BgCategory(var name: String = "", var selected: Boolean = false)
