/*
 * Stand-in for RemoteMessage of com.google.firebase:firebase-messaging (no Firebase project or
 * push server here; see FirebaseMessagingService): a push message with its data payload.
 */
package com.google.firebase.messaging

/**
 * Carries only a data map, unlike Firebase's RemoteMessage.
 */
class RemoteMessage(val data: Map<String, String>)
