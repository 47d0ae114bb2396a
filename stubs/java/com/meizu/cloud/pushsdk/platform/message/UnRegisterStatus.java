// Stand-in for the Meizu push SDK's UnRegisterStatus: the result of an unregistration; carries nothing here.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
