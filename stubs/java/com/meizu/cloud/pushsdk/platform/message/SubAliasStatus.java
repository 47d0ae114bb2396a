// Stand-in for the Meizu push SDK's SubAliasStatus: the result of an alias subscription; carries nothing here.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
