// Stand-in for the Meizu push SDK's PushSwitchStatus: the push switch states; carries nothing here.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
