/*
 * Stand-in for FirebaseMessaging of com.google.firebase:firebase-messaging. There is no Firebase
 * project here to register with, so the push token is made on the device: a random id, made once
 * per process, handed out as an already completed Play services task.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.UUID

class FirebaseMessaging private constructor() {

    private val localToken: String by lazy { UUID.randomUUID().toString().replace("-", "") }

    val token: Task<String>
        get() = TaskCompletionSource<String>().apply { setResult(localToken) }.task

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
