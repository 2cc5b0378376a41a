/*
 * Declares a messaging service subclass that adds no behavior of its own.
 */
package com.ralvonia.ralvonia.service;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseIDService extends FirebaseMessagingService {
}
