// Stand-in for Firebase's Kotlin entry point (firebase-common-ktx): the object that the
// services' extension properties, such as Firebase.remoteConfig, hang on.
package com.google.firebase.ktx

object Firebase
