package judi.com.kottlinbase.model

data class OtherApp(var title: String = "", var thumb: String = "", var packageName: String = "")
