// Stand-in for the OPPO push SDK's SptDataMessage: a pass-through message; carries nothing here.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
}
