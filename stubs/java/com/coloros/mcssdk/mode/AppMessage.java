// Stand-in for the OPPO push SDK's AppMessage: a notification message; carries nothing here.
package com.coloros.mcssdk.mode;

public class AppMessage {
}
