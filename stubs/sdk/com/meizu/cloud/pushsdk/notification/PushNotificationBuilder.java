// Stand-in for the Meizu (Flyme) push SDK (not served by any registry): only the members this app calls.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
