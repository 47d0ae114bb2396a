// Stand-in for the Meizu push SDK's SubTagsStatus: the result of a tag subscription; carries nothing here.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
