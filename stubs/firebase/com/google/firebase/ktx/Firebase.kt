// Stand-in for com.google.firebase:firebase-common-ktx (not served): the `Firebase` entry object that the
// Kotlin extensions of the Firebase libraries hang on (see remoteconfig/ktx).
package com.google.firebase.ktx

object Firebase
