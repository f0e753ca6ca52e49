// Stand-in for Firebase (com.google.firebase.ktx): the entry object the Kotlin extensions hang on.
package com.google.firebase.ktx

object Firebase
