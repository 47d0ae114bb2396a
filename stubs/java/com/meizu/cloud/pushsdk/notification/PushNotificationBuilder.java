// Stand-in for the Meizu push SDK's PushNotificationBuilder: how notifications look; carries nothing here.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
